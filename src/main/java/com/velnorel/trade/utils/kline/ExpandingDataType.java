/*
 * Constants for portrait, landscape, buy and sell kinds, valued 1, 2, 3 and 4.
 */
package com.velnorel.trade.utils.kline;

public interface ExpandingDataType {

	int TYPE_PORTRAIT = 0x01;
	int TYPE_LANDSCAPE = 0x01 << 1;
	int TYPE_TRADE_BUY = 0x03;
	int TYPE_TRADE_SELL = 0x04;

}
