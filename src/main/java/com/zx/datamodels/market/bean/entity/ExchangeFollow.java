package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * One followed exchange of a user. MarketUtils.convertExchangeFollowToString joins the ids of a
 * list of them with commas.
 */
public class ExchangeFollow implements Serializable {
	private static final long serialVersionUID = -6046541457212379410L;

	private Integer exchangeId;

	public Integer getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}
}
