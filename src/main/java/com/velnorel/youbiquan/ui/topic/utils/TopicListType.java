package com.velnorel.youbiquan.ui.topic.utils;

/**
 * 话题选择列表类型
 * 
 */
public interface TopicListType {

	/**
	 * 常规模式
	 */
	public static final int TYPE_COMMON = 0x01;

	/**
	 * 前往选项
	 */
	public static final int TYPE_FRONT_OPTION = 0x01 << 1;

	/**
	 * 后往选项
	 */
	public static final int TYPE_REAR_OPTION = 0x01 << 2;

	/**
	 * 选项
	 */
	public static final int TYPE_OPTIONS = 0x01 << 3;

	/**
	 * 检索模式
	 */
	public static final int TYPE_SEARCH = 0x01 << 4;

}
