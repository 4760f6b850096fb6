/*
 * Adds a market id and stock code to the fields inherited from IDRequest; marketId defaults to 0
 * and stockCode stays null until set.
 */
package com.zx.datamodels.quote.request;

import com.zx.datamodels.common.request.IDRequest;

public class StockRequest extends IDRequest {

	private static final long serialVersionUID = -2699238281365037232L;

	private int marketId;
	
	private String stockCode;

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}	

}
