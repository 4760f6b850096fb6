/*
 * Integer type codes 0 to 3 for a hosted stock product; nothing here checks that a stored value
 * falls in this range.
 */
package com.zx.datamodels.store.constants;

public class HostStockProductTypeDef {

	public static final int NEAR_SUBSCRIPTION 	= 0;
	public static final int IN_SUBSCRIPTION		= 1;
	public static final int IN_HOSTING			= 2;
	public static final int NOT_FINISH_YET		= 3;
}
