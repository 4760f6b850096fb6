/*
 * Orientation constants: landscape is 1 and portrait is 2, each a single bit.
 */
package com.velnorel.trade.utils.kline;

public interface KLineOrientation {

	int TYPE_LANDSCAPE = 0x01; // 横向
	int TYPE_PORTRAIT = 0x01 << 1; // 纵向

}
