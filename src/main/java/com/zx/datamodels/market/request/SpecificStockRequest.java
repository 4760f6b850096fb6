package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.market.bean.entity.SimpleStock;

import java.util.List;

/**
 * Asks for the newest prices of exactly the listed stocks. The list is kept by reference.
 */
public class SpecificStockRequest extends Request {
	private static final long serialVersionUID = -5526040066961848004L;

	private List<SimpleStock> stocks;

	public List<SimpleStock> getStocks() {
		return stocks;
	}

	public void setStocks(List<SimpleStock> stocks) {
		this.stocks = stocks;
	}
}
