/*
 * Bit-flag constants, each a distinct power of two, naming the kinds of trends lists.
 */
package com.velnorel.youbiquan.ui.trends.utils;

public class TrendsListType {
    /**
     * 普通的资讯的一般列表类型
     */
    public static int TYPE_COMMON = 1;
    /**
     * 专门给用户动态列表返回的【我的动态】
     */
    public static int TYPE_USER_PROFILES = 1 << 1;
    /**
     * 专门是搜索资讯展示的
     */
    public static int TYPE_SEARCH = 1 << 2;

}
