/*
 * Display-style flags for user lists; each is a distinct power of two (1, 2, 4, 8, 16, 32), so
 * styles can be combined with | and tested with &.
 */
package com.velnorel.youbiquan.ui.user.utils;

/**
 * 在显示user的列表的时候，对于会存在的几种类型的显示样式的说明
 * 
 * 
 */
public interface UserListType {
	/**
	 * 普通的显示方式
	 */
	public static final int TYPE_COMMON = 1;

	/**
	 * 搜索显示方式
	 */
	public static final int TYPE_SEARCH = 1 << 1;

	/**
	 * 私有消息显示方式
	 */
	public static final int TYPE_CHATTING = 1 << 2;
	/**
	 * @提醒
	 */
	public static final int TYPE_AT = 1 << 3;
	/**
	 * 邀请加入群成员
	 */
	public static final int TYPE_INVITE_GROUP_MEMBER=1<<4;
	public static final int TYPE_SEARCH_MORE = 1 << 5;
}
