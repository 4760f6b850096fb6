/*
 * Holds one new stock's subscription details for its subscription day: its notice, name, price,
 * and the winning texts for subscribing by market value and by capital. A status of 0 marks those
 * texts as estimates. Lists of them are carried by BizStockSubscription and
 * NoticeStockSubscription.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * 新股申购：一只新股在申购日的申购信息
 */
public class SubscriptionStock implements Serializable {
	private static final long serialVersionUID = 6655706000812542787L;

	/** 公告ID */
	private Long noticeId;

	/** 股票名称 */
	private String stockName;

	/** 申购价 */
	private Double subscribePrice;

	/** 市值申购中签信息（已格式化的文本） */
	private String winMarketPriceStr;

	/** 资金申购中签信息（已格式化的文本） */
	private String winMoneyStr;

	/** 状态，0表示中签信息仍为预估 */
	private Integer status;

	/**
	 * Links the stock to its notice, the same id that BizStockSubscription.noticeId carries.
	 */
	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public Double getSubscribePrice() {
		return subscribePrice;
	}

	public void setSubscribePrice(Double subscribePrice) {
		this.subscribePrice = subscribePrice;
	}

	/**
	 * Preformatted text, so show it as is; nothing here parses numbers back out of it.
	 */
	public String getWinMarketPriceStr() {
		return winMarketPriceStr;
	}

	public void setWinMarketPriceStr(String winMarketPriceStr) {
		this.winMarketPriceStr = winMarketPriceStr;
	}

	public String getWinMoneyStr() {
		return winMoneyStr;
	}

	public void setWinMoneyStr(String winMoneyStr) {
		this.winMoneyStr = winMoneyStr;
	}

	/**
	 * An Integer: test with status != null && status == 0, since unboxing null throws.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
