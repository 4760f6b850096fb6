package com.zx.datamodels.common.request;

/**
 * An IDRequest limited to a time range; times are epoch milliseconds, null when not set.
 */
public class DateRangeRequest extends IDRequest {
	private static final long serialVersionUID = 1004370960223377563L;

	private Long startTime;
	private Long endTime;

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
}
