/*
 * Gathers blog defaults and codes: recommendation levels 1, 5 and 10, a default "N" repost flag,
 * default type, status and push flag, and push states 2 and 3. DEFAULT_RECOMMEND and RECOMMEND_NO
 * share the value 1, so they cannot be told apart by value.
 */
package com.zx.datamodels.content.constants;

public class BlogDef {

	/**
	 * 默认推荐度
	 */
	public static final Integer DEFAULT_RECOMMEND = 1;
	
	/**
	 * 不推荐
	 */
	public static final Integer RECOMMEND_NO = 1;
	
	/**
	 * Middle recommendation level, numerically between RECOMMEND_NO (1) and RECOMMEND_TOP (10).
	 */
	public static final Integer RECOMMEND_NORMAL = 5;
	
	/**
	 * 置顶推荐度
	 */
	public static final Integer RECOMMEND_TOP = 10;

	/**
	 * 默认文章是否为转载的文章
	 */
	public static final String DEFAULT_IS_REF = "N";

	/**
	 * 默认blog类型
	 */
	public static final Integer DEFAULT_BLOG_TYPE = 1;

	/**
	 * 默认blog状态
	 */
	public static final Integer DEFAULT_BLOG_STATUS = 1;

	/**
	 * 默认blog推送状态
	 */
	public static final Integer DEFAULT_PUSH_FLAG = 1;

	/**
	 * blog推送状态-打开后推送
	 */
	public static final Integer PUSH_AFTER_OPEN = 2;

	/**
	 * blog推送状态-已推送
	 */
	public static final Integer PUSHED = 3;
	
	/**
	 * 邮币圈App
	 */
	public static final String YOUBIQUAN_APP = "邮币圈";
}
