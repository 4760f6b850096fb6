/*
 * Groups market info, stock info, a snapshot and the minute bars into one object. No field is
 * initialized, so any of them may be null. Unlike MinK1Day and the quote entities, the class does
 * not implement Serializable.
 */
package com.zx.datamodels.quote.entity;

import java.util.List;

public class QuoteAll {

	private MarketInfo marketInfo;

	private QuoteStockInfo stockInfo;

	private QuoteSnap snap;
	
	/**
	 * Minute bars held as the list passed to the setter, with no copy.
	 */
	private List<MinK> minKs;
	


	public MarketInfo getMarketInfo() {
		return marketInfo;
	}

	public void setMarketInfo(MarketInfo marketInfo) {
		this.marketInfo = marketInfo;
	}

	public QuoteStockInfo getStockInfo() {
		return stockInfo;
	}

	public void setStockInfo(QuoteStockInfo stockInfo) {
		this.stockInfo = stockInfo;
	}

	public QuoteSnap getSnap() {
		return snap;
	}

	public void setSnap(QuoteSnap snap) {
		this.snap = snap;
	}
	
	public List<MinK> getMinKs() {
		return minKs;
	}

	public void setMinKs(List<MinK> minKs) {
		this.minKs = minKs;
	}
 
}
