package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.io.Serializable;
import java.util.List;

/**
 * 新股申购详情及申购计算结果（subscription/pull/detail 与 subscription/pull/cal 的返回）: one notice's
 * new stocks on its subscription day. After a calculation each stock's winning texts are the
 * estimates for the amounts in the CalculationRequest.
 */
public class NoticeStockSubscription implements Serializable {
	private static final long serialVersionUID = 4390877531240652212L;

	/** 交易所名称 */
	private String exchangeName;

	/** 公告标题 */
	private String noticeTitle;

	/** 公告在申购日的新股 */
	private List<SubscriptionStock> stocks;

	public String getExchangeName() {
		return exchangeName;
	}

	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public List<SubscriptionStock> getStocks() {
		return stocks;
	}

	public void setStocks(List<SubscriptionStock> stocks) {
		this.stocks = stocks;
	}
}
