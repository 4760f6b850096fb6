/*
 * Pairs an order number with a trade date; the date is an int that defaults to 0, and the number a
 * String that defaults to null.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class NormalEntrustVo implements Serializable{
	private static final long serialVersionUID = 5760519620496471611L;
	private int tradeDate;
	private String entrustNo;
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
