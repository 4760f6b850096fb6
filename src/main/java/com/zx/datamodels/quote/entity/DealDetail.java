package com.zx.datamodels.quote.entity;

import java.io.Serializable;

/**
 * 成交明细：一笔成交。A page of them is fetched backwards from a timestamp, the next page starting
 * at the timestamp of the last row.
 */
public class DealDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 成交时间（时分秒，如93005）
	 */
	private int time;

	/**
	 * 成交时间戳（毫秒）
	 */
	private long timestamp;

	/**
	 * 成交价
	 */
	private double currentPrice;

	/**
	 * 成交量
	 */
	private long amount;

	/**
	 * 买卖方向，0为买入
	 */
	private int dealType;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealType) {
		this.dealType = dealType;
	}

}
