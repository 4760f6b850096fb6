/*
 * Integer order-state codes 0 to 4, with ALL holding 0 ahead of the four specific states 1 to 4.
 */
package com.zx.datamodels.store.constants;

public class OrderStateDef {
	public static final int ALL = 0;
	public static final int UN_PAID = 1;
	public static final int TO_DELIVER = 2;
	public static final int TO_CONFIRM = 3;
	public static final int TO_COMMENT = 4;
	
}
