package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * A stock named only by its market and code, as sent in SpecificStockRequest.
 */
public class SimpleStock implements Serializable {
	private static final long serialVersionUID = 5283163329475712150L;

	private int market;

	private String stockCode;

	public int getMarket() {
		return market;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
}
