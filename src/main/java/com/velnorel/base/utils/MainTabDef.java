/*
 * Constant string ids for the main screen's tabs, kept in one place so every user compares against
 * the same values.
 */
package com.velnorel.base.utils;

public interface MainTabDef {
    public static final String TAB_ID_MAIN = "main";
    public static final String TAB_ID_ELECTIVE = "elective";
    public static final String TAB_ID_TRADE = "trade";
    public static final String TAB_ID_TRENDS = "trends";
    public static final String TAB_ID_MINE = "mine";
    public static final String TAB_ID_MARKET = "market";
}
