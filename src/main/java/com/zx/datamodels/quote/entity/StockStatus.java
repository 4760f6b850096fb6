/*
 * Names the int codes for a stock's trading state, from NORMAL at 0 up to STOPT at 10; the class
 * holds only constants.
 */
package com.zx.datamodels.quote.entity;

public class StockStatus {
	public static final int NORMAL	= 0;
	public static final int START	= 1;
	public static final int PRETR	= 2;
	public static final int OCALL	= 3;
	public static final int TRADE	= 4;
	public static final int HALT	= 5;
	public static final int SUSP	= 6;
	public static final int BREAK	= 7;
	public static final int POSIT	= 8;
	public static final int ENDTR	= 9;
	public static final int STOPT	= 10;
}
