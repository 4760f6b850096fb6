/*
 * Integer codes for buy (1) and sell (2), which TradeEntrustUtils branches on.
 */
package com.velnorel.trade.utils;

public interface TradeType {

    // 买
    public static final int TYPE_BUY = 1;
    // 卖
    public static final int TYPE_SELL = 2;
}
