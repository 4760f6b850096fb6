package com.zx.datamodels.market.constants;

import com.zx.datamodels.utils.StringUtils;

/**
 * 和市场行情列表排序字段 一一对应
 * 
 * Index 0 is the default order, by the markets' own position; the other names are the ones
 * QuoteSnapSorter sorts by.
 */
public class MarketOrderByDef {

	public static final String POSITION = "position";
	public static final String MARKETZCJJE = "marketzcjje";
	public static final String MARKETZSHZ = "marketzshz";
	public static final String MARKETZDF = "marketzdf";

	/**
	 * An entry's position here is its order index for ORDER_INDEX_OF and ORDER_BY, so reordering
	 * changes what stored indexes mean.
	 */
	private static final String[] ORDERBY_COLUMNS = { POSITION, MARKETZCJJE,
			MARKETZSHZ, MARKETZDF };

	/**
	 * Null, empty or unknown names all give 0, the default position order.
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
	 * Returns null for any index outside 0..3.
	 */
	public static final String ORDER_BY(int index) {
		return (index >= 0 && index <= ORDERBY_COLUMNS.length - 1) ? ORDERBY_COLUMNS[index]
				: null;
	};
}
