package com.zx.datamodels.market.constants;

import com.zx.datamodels.utils.StringUtils;

/**
 * 和股票行情列表排序字段 一一对应
 * 
 * Indexes match QuoteOrderByDef's: 0 code, 1 latest price, 2 total value, 3 change rate.
 */
public class StockOrderByDef {

	public static final String STOCKCODE = "stockCode";
	public static final String STOCKZXJ = "stockzxj";
	public static final String TOTALVALUE = "stock_total_price";
	public static final String STOCKZDF = "stockZdf";

	/**
	 * An entry's position here is its order index for ORDER_INDEX_OF and ORDER_BY, so reordering
	 * changes what stored indexes mean.
	 */
	private static final String[] ORDERBY_COLUMNS = { STOCKCODE, STOCKZXJ,
			TOTALVALUE, STOCKZDF };

	/**
	 * Null, empty or unknown names all give 0, the code column.
	 */
	public static final int ORDER_INDEX_OF(String strOrderBy) {
		if (!StringUtils.isEmpty(strOrderBy)) {
			for (int i = 0; i < ORDERBY_COLUMNS.length; i++) {
				if (strOrderBy.equals(ORDERBY_COLUMNS[i]))
					return i;
			}
			return 0;
		} else
			return 0;

	};

	/**
	 * Returns null for any index outside 0..3, -1 (no sort) included.
	 */
	public static final String ORDER_BY(int index) {
		return (index >= 0 && index <= ORDERBY_COLUMNS.length - 1) ? ORDERBY_COLUMNS[index]
				: null;
	};
}
