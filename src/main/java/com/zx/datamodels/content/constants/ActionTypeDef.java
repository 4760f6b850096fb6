/*
 * Holds int codes for message actions; the values 1, 2 and 4 are distinct powers of two, and 3 is
 * not assigned.
 */
package com.zx.datamodels.content.constants;

public class ActionTypeDef {
    /*
     * 1>推送了umeng
     * 2>查看此版本以前的
     * 4>访问了给出的链接，如活动页，h5等；
     */


    /**
     * 推送了umeng
     */
    public static final int PUSH_UMENG = 1;

    /**
     * 查看此版本以前的消息，点击"新消息"
     */
    public static final int READ = 2;

    /**
     * 访问了给出的链接，如活动页，h5等
     */
    public static final int ACCESS_URL = 4;
}
