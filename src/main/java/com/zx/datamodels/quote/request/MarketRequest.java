package com.zx.datamodels.quote.request;

import com.zx.datamodels.common.request.Request;

/**
 * A request about one market. An unset marketId reads as 0.
 */
public class MarketRequest extends Request {

	private static final long serialVersionUID = 1L;

	private int marketId;

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

}
