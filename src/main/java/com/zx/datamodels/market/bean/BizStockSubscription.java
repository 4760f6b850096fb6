/*
 * Groups one exchange's new-stock notice for a subscription day: the exchange name, the notice id,
 * the stocks subscribed that day, and whether the current user turned on the reminder.
 */
package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.io.Serializable;
import java.util.List;

/**
 * 新股申购：一个交易所在某申购日的新股公告，以及当前用户是否开启了提醒
 */
public class BizStockSubscription implements Serializable {
	private static final long serialVersionUID = -7905279516018520311L;

	/** 交易所名称 */
	private String exchangeName;

	/** 新股公告ID */
	private Long noticeId;

	/** 是否已开启申购提醒 */
	private boolean alertOpen;

	/** 该公告在申购日的新股 */
	private List<SubscriptionStock> stocks;

	public String getExchangeName() {
		return exchangeName;
	}

	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	/**
	 * The same notice id that CalculationRequest.noticeId and each SubscriptionStock.noticeId
	 * take.
	 */
	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}

	/**
	 * A primitive boolean, so it reads false when never set.
	 */
	public boolean isAlertOpen() {
		return alertOpen;
	}

	public void setAlertOpen(boolean alertOpen) {
		this.alertOpen = alertOpen;
	}

	/**
	 * Null until set; no empty list is made by default.
	 */
	public List<SubscriptionStock> getStocks() {
		return stocks;
	}

	public void setStocks(List<SubscriptionStock> stocks) {
		this.stocks = stocks;
	}
}
