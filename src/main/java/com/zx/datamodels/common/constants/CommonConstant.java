/*
 * Shared constants: the front-end page size, the attribute names used to pass request parameters
 * (REQUEST_PARAM and REQUEST_ATTRIBUTE share the value "param"), and the name strings for Android
 * and iOS.
 */
package com.zx.datamodels.common.constants;

/**
 * 静态变量定义
 *
 */
public class CommonConstant {
	/**
	 * 前台页面中显示数据的数量
	 */
	public static final int WEB_FRONTEND_PAGE_SIZE = 10;

	/**
	 * 该RequestBody中参数
	 */
	public static final String REQUEST_PARAM = "param";

	/**
     * 该Model中的param作为Request的出入参数属性名称.
     */
    public final static String REQUEST_ATTRIBUTE = "param";

    /**
     * 在前台页面中需要跳转多页面传递参数时，参数定义属性名
     */
    public final static String MODEL_ATTRIBUTE = "request";

    public static final String OS_ANDROID = "Android";
    public static final String OS_IOS = "iPhone OS";
}
