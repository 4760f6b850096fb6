/*
 * Holds two fixed string constants for trade systems: "hs" and "zd".
 */
package com.velnorel.trade.utils;

public interface TradeSys {

    public static final String TYPE_HS = "hs";
    public static final String TYPE_ZD = "zd";
}
