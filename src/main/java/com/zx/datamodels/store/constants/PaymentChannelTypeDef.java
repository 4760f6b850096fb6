/*
 * Integer codes 1 to 3 for payment channels; no channel uses 0.
 */
package com.zx.datamodels.store.constants;

public class PaymentChannelTypeDef {
	public static final int ALIPAY = 1;
	public static final int WECHAT = 2;
	public static final int BANK   = 3;
}
