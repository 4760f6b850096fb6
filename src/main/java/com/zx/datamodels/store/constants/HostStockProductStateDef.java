/*
 * Integer state codes 0 to 2 for a hosted stock product, as plain constants with no range check.
 */
package com.zx.datamodels.store.constants;

public class HostStockProductStateDef {
	public static final int UN_KAIBAN = 0;
	public static final int KAIBAN	  = 1;
	public static final int UN_PUBLISHED = 2;
}
