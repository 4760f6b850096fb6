/*
 * Trade request that names the code and the entrust number of an order to revoke. It adds no
 * checks of its own, so neither field is validated here.
 */
package com.zx.datamodels.trade.request;

public class RevocableOrderRequest extends TradeRequest {

	private static final long serialVersionUID = 7470786419684645350L;
	private String otcCode;
	private String entrustNo; // 撤单编号

	public String getOtcCode() {
		return otcCode;
	}

	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}

}
