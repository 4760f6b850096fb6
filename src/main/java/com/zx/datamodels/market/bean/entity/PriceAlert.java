/*
 * Describes one price alert on a stock named by market id and code. It holds up to four trigger
 * conditions (buy target, sell target, rise percent, fall percent), the device token that receives
 * the push, and an on/off flag kept as text. Two fields, the newest price and the market record,
 * come back from the server and need not be set when sending.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * 股价预警entity. The four conditions are wrappers: null means that condition is not set, so an
 * update can carry only the id and the changed fields.
 */
public class PriceAlert implements Serializable {

	private static final long serialVersionUID = -3419577906614305613L;

	/** 预警ID */
	private Long priceAlertId;

	/** 文交所市场ID */
	private Integer market;

	/** 股票编码 */
	private String stockCode;

	/** 买入目标价 */
	private Double destBuyPrice;

	/** 卖出目标价 */
	private Double destSalePrice;

	/** 涨幅达到（百分数） */
	private Double upPercent;

	/** 跌幅达到（百分数） */
	private Double downPercent;

	/** 推送设备标识 */
	private String devToken;

	/** 是否开启提醒："1"开启，"0"关闭 */
	private String isAlert;

	/** 股票最新价格（服务端返回） */
	private MarketPriceDT newestPrice;

	/** 所属市场信息（服务端返回） */
	private Market marketInfo;

	/**
	 * Null on an alert not yet created; an update carries it so the server knows which alert to
	 * change.
	 */
	public Long getPriceAlertId() {
		return priceAlertId;
	}

	public void setPriceAlertId(Long priceAlertId) {
		this.priceAlertId = priceAlertId;
	}

	/**
	 * A market id, the same kind as Market.marketId; marketInfo holds that market's record.
	 */
	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public Double getDestBuyPrice() {
		return destBuyPrice;
	}

	public void setDestBuyPrice(Double destBuyPrice) {
		this.destBuyPrice = destBuyPrice;
	}

	public Double getDestSalePrice() {
		return destSalePrice;
	}

	public void setDestSalePrice(Double destSalePrice) {
		this.destSalePrice = destSalePrice;
	}

	/**
	 * A percent figure: 5.0 means a rise of 5%, not 0.05.
	 */
	public Double getUpPercent() {
		return upPercent;
	}

	public void setUpPercent(Double upPercent) {
		this.upPercent = upPercent;
	}

	public Double getDownPercent() {
		return downPercent;
	}

	public void setDownPercent(Double downPercent) {
		this.downPercent = downPercent;
	}

	/**
	 * Identifies the device that receives the push for this alert.
	 */
	public String getDevToken() {
		return devToken;
	}

	public void setDevToken(String devToken) {
		this.devToken = devToken;
	}

	/**
	 * A String, not a boolean: test with "1".equals(...), since == on strings compares references,
	 * and null is neither "1" nor "0".
	 */
	public String getIsAlert() {
		return isAlert;
	}

	public void setIsAlert(String isAlert) {
		this.isAlert = isAlert;
	}

	/**
	 * Server data; its values reflect the price when the response was built.
	 */
	public MarketPriceDT getNewestPrice() {
		return newestPrice;
	}

	public void setNewestPrice(MarketPriceDT newestPrice) {
		this.newestPrice = newestPrice;
	}

	public Market getMarketInfo() {
		return marketInfo;
	}

	public void setMarketInfo(Market marketInfo) {
		this.marketInfo = marketInfo;
	}
}
