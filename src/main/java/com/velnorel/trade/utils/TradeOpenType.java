/*
 * Holds two fixed string constants for open types: "direct" and "app".
 */
package com.velnorel.trade.utils;

public interface TradeOpenType {

    public final static String TYPE_DIRECT = "direct";
    public final static String TYPE_APP = "app";
}
