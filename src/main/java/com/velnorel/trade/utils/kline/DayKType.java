/*
 * Constants for the day K-line kind: 0 for the plain day chart and 1 for all data.
 */
package com.velnorel.trade.utils.kline;

public interface DayKType {

	int TYPE_COMMON = 0x00; // 普通日K
	int TYPE_ALL = 0x01; // 全部

}
