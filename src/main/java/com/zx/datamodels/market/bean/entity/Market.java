package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * Market record: one quote market of an exchange. Its id is what MarketFollow, MarketPriceHD and
 * MarketPriceDT refer to; MarketUtils groups market ids by exchangeId.
 */
public class Market implements Serializable {
	private static final long serialVersionUID = 2457164378815304437L;
	private Integer marketId;
	private Integer exchangeId;
	private String name;
	private String shortName;
	private String logo;
	/**
	 * 1为热门市场，其它值或null均不是
	 */
	private Integer popularFlag;

	public Integer getMarketId() {
		return marketId;
	}
	public void setMarketId(Integer marketId) {
		this.marketId = marketId;
	}
	public Integer getExchangeId() {
		return exchangeId;
	}
	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public Integer getPopularFlag() {
		return popularFlag;
	}
	public void setPopularFlag(Integer popularFlag) {
		this.popularFlag = popularFlag;
	}
}
