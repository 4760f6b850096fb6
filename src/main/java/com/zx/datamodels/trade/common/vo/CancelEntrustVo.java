/*
 * Serializable holder that pairs an entrust number with a trade date, with no logic of its own.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class CancelEntrustVo implements Serializable {

	private static final long serialVersionUID = -8723049501816087790L;
	
	private String entrustNo;
	/**
	 * Primitive int, so an unset date reads as 0, not null.
	 */
	private int tradeDate;

	public int getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}
	
	

}
