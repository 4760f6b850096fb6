package com.zx.datamodels.quote.request;

/**
 * Minute K bars of one stock. startTime is the time of the last bar the caller already holds
 * (MinK.getTime), so only newer bars are sent; left at 0 the whole day is sent.
 */
public class MinKRequest extends StockRequest {

	private static final long serialVersionUID = 1L;

	private int startTime;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

}
