/*
 * Holds the three strings that identify one trade session: the trade system, the exchange name and
 * the user token. It has no validation, only getters and setters. LogoutAllRequest carries a list
 * of these.
 */
package com.zx.datamodels.trade.request;

/**
 * 基本交易参数，为交易各功能所需参数的基本
 */
public class BasicTradeToken {

	/** 交易系统 */
	private String tradeSys;

	/** 交易文交所 */
	private String tradeName;

	/** 用户token */
	private String userToken;

	/** 交易系统 */
	public String getTradeSys() {
		return tradeSys;
	}

	/** 交易系统 */
	public void setTradeSys(String tradeSys) {
		this.tradeSys = tradeSys;
	}

	/** 交易文交所 */
	public String getTradeName() {
		return tradeName;
	}

	/** 交易文交所 */
	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
