/*
 * Trade request that carries a single code field on top of the inherited fields, with the
 * inherited validation left unchanged.
 */
package com.zx.datamodels.trade.request;

import java.io.Serializable;

public class OrderInfoRequest extends TradeRequest implements Serializable {

	private static final long serialVersionUID = 4920132001087166848L;
	private String otcCode;

	public String getOtcCode() {
		return otcCode;
	}

	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}
}
