/*
 * Trade request that adds a single code field to the inherited token, system and name fields, and
 * keeps the inherited validation unchanged.
 */
package com.zx.datamodels.trade.request;

public class OpenPositionRequest extends TradeRequest {

	private static final long serialVersionUID = 5823563145573810207L;

	private String otcCode;

	public String getOtcCode() {
		return otcCode;
	}

	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}
}
