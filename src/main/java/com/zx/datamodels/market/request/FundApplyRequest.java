package com.zx.datamodels.market.request;

import com.zx.datamodels.user.request.VCodeCheckRequest;

/**
 * 单一主题基金预约. The phone number travels in idText and is checked against vCode, as in
 * VCodeCheckRequest; userName and fundId say who books which fund.
 */
public class FundApplyRequest extends VCodeCheckRequest {
	private static final long serialVersionUID = 8095063418457212968L;

	private String userName;

	private Long fundId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getFundId() {
		return fundId;
	}

	public void setFundId(Long fundId) {
		this.fundId = fundId;
	}
}
