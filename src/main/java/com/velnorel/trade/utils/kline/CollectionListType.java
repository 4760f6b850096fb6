/*
 * Bit-flag constants for list kinds. Each is a distinct power of two, 1, 2, 4 and 8, so they can
 * be OR-ed together.
 */
package com.velnorel.trade.utils.kline;

public interface CollectionListType {

	int TYPE_COMMON = 0x01; // 普通列表
	int TYPE_ELECTIVE = 0x01 << 1; // 自选
	int TYPE_SEARCH = 0x01 << 2; // 搜索
	int TYPE_SEARCH_DOLLAR = 0x01 << 3; // 搜索

}
