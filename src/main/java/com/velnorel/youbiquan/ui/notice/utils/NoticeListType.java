/*
 * Two public integer type codes, 1 and 2, for notice lists.
 */
package com.velnorel.youbiquan.ui.notice.utils;

public class NoticeListType {
	
	public static final int TYPE_COMMON = 1;
	
	public static final int TYPE_SEARCH = 2;

	

}
