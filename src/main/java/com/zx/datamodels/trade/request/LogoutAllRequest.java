/*
 * Request to log out of several trade sessions at once, listing one BasicTradeToken per session.
 */
package com.zx.datamodels.trade.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 登出所有交易
 */
public class LogoutAllRequest extends TradeRequest {

	/** 版本标识符 */
	private static final long serialVersionUID = 7447575069815519494L;

	/** 要登出的交易token */
	private List<BasicTradeToken> tradeTokens = new ArrayList<BasicTradeToken>();

	@Override
	public String validate() {
		// This skips super.validate(). It fails when the list is null or empty, which is the
		// default state since the field starts as an empty list. The tokens inside are not
		// inspected.
		return tradeTokens == null || tradeTokens.isEmpty() ? HSMsgUtils.NO_USABLE_TRADE_TOKEN : "";
	}

	/** 要登出的交易token */
	public List<BasicTradeToken> getTradeTokens() {
		return tradeTokens;
	}

	/** 要登出的交易token */
	public void setTradeTokens(List<BasicTradeToken> tradeTokens) {
		this.tradeTokens = tradeTokens;
	}
}
