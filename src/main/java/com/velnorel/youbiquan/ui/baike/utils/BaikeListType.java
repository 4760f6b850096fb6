/*
 * Integer codes: 1 for an ordinary baike list, 2 for search results.
 */
package com.velnorel.youbiquan.ui.baike.utils;

public interface BaikeListType {

	public static final int TYPE_COMMON = 1;
	public static final int TYPE_SEARCH = 2;
}
