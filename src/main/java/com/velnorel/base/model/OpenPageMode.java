/*
 * Int constants for how a page opens: edit 0, view 1, confirm 2, comment 4.
 */
package com.velnorel.base.model;

public class OpenPageMode {

    /**
     * 编辑模式
     */
    public static final int EDIT = 0;

    /**
     * 查看模式
     */
    public static final int VIEW = 1;

    /**
     * 审核模式
     */
    public static final int CONFIRM = 2;

    /**
     * 评论模式
     */
    public static final int COMMENT = 4;
}
