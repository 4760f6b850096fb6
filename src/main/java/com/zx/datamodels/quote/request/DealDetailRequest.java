package com.zx.datamodels.quote.request;

/**
 * Deal details of one stock: up to count deals before endTimestamp (milliseconds).
 */
public class DealDetailRequest extends StockRequest {

	private static final long serialVersionUID = 1L;

	private long endTimestamp;

	private int count;

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
