/*
 * Pairs each activity log type key with a display description: the key constant and its _DESC
 * partner.
 */
package com.zx.datamodels.user.constants;

/**
 * 用户活跃日志类型定义
 */
public class UserLogTypeDef {
    /** 用户登录日志 */
    public final static String USER_LOGIN_LOG = "userTable";
    public final static String USER_LOGIN_LOG_DESC = "用户表";
    /** 打开资讯 **/
    public final static String OPEN_BLOG = "blogTable";
    public final static String OPEN_BLOG_DESC = "资讯";
}
