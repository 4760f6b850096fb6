/*
 * Maps quote-page sort columns to positions 0 to 3 and back. Two parallel arrays share those
 * positions: one holds column names and one holds field names. This lets a name from one array be
 * turned into the name at the same position in the other.
 */
package com.zx.datamodels.market.constants;

import com.zx.datamodels.utils.StringUtils;

/**
 * 和QUITE页面排序字段 一一对应
 * 
 */
public class QuoteOrderByDef {

	public static final String STOCKCODE = "code";
	public static final String STOCKZXJ = "current_price";
	public static final String TOTALVALUE = "total_amount";
	public static final String STOCKZDF = "wave_rate";

	/**
	 * Position in this array is the sort index returned by ORDER_INDEX_OF and accepted by
	 * ORDER_BY.
	 */
	private static final String[] ORDERBY_COLUMNS = { STOCKCODE, STOCKZXJ,
			TOTALVALUE, STOCKZDF };

	/**
	 * Same order as ORDERBY_COLUMNS, so "total_amount" at index 2 maps to "capital" here.
	 */
	private static final String[] NEW_ORDERBY_COLUMNS = { "code",
			"currentPrice", "capital", "waveRate" };

	/**
	 * Linear exact-match search; null, empty or unknown input all fall back to 0, so a bad value
	 * sorts by code. For example, "wave_rate" gives 3.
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
	 * Inverse of ORDER_INDEX_OF, except that out-of-range input gives null instead of a default;
	 * ORDER_BY(4) and ORDER_BY(-1) both return null.
	 */
	public static final String ORDER_BY(int index) {
		return (index >= 0 && index <= ORDERBY_COLUMNS.length - 1) ? ORDERBY_COLUMNS[index]
				: null;
	};

	/**
	 * Only -1 gives null. Index 0 and every other out-of-range value, such as 7 or -3, fall to
	 * "code"; 2 gives "capital".
	 */
	public static final String GetNewOrderField(int index) {
		if(index == -1){
			return null;
		}
		else if(index > 0 && index < NEW_ORDERBY_COLUMNS.length){
			return NEW_ORDERBY_COLUMNS[index];
		}else{
			return NEW_ORDERBY_COLUMNS[0];
		}
	}
}
