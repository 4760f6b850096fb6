package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * Tradable code of an exchange with its price limits (quote/trade/market/stocks). floatnum is the
 * price step, e.g. 0.01; its digits after the dot give the allowed price decimals.
 */
public class TradeSnapVo implements Serializable {
	private static final long serialVersionUID = -6907145164057095462L;

	/** 市场ID **/
	private int marketId;
	/** 代码 **/
	private String code;
	/** 名称 **/
	private String name;
	/** 价格最小变动单位 **/
	private double floatnum;
	/** 涨停价 **/
	private double maxPrice;
	/** 跌停价 **/
	private double minPrice;

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFloatnum() {
		return floatnum;
	}

	public void setFloatnum(double floatnum) {
		this.floatnum = floatnum;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}
}
