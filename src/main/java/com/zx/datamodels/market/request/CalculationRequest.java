package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.Request;

/**
 * 申购新股计算器的请求（subscription/pull/cal）: the notice and its subscription day, with the amounts
 * the user would subscribe with (yuan; null when not given).
 */
public class CalculationRequest extends Request {
	private static final long serialVersionUID = -3355437716905466398L;

	/** 新股公告ID */
	private Long noticeId;

	/** 申购日（当日0点的毫秒数） */
	private Long startTime;

	/** 持有市值（市值申购） */
	private Double marketValue;

	/** 申购资金（资金申购） */
	private Double capital;

	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Double getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(Double marketValue) {
		this.marketValue = marketValue;
	}

	public Double getCapital() {
		return capital;
	}

	public void setCapital(Double capital) {
		this.capital = capital;
	}
}
