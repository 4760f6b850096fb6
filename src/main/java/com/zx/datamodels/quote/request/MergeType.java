/*
 * Defines codes for merging day candles by week (1) or month (2); isMergeDayK accepts either code.
 */
package com.zx.datamodels.quote.request;

public final class MergeType {
	public static final int WEEK = 1;
	public static final int MONTH = 2;
	public static boolean isMergeDayK(int mergeType){
		return mergeType == WEEK || mergeType == MONTH;
	}
	public static String getName(int merge){
		String name ="";
		switch (merge) {
		case WEEK:
			name = "\u5468K";
			break;
		case MONTH:
			name = "\u6708K";
			break;
		// Any other code, including 0, yields an empty string rather than null.
		default:
			break;
		}
		return name;
	}
}
