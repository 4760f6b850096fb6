/*
 * Holds the latest quote of one market: the latest index value, the change rate, turnover and
 * total market value as formatted text, whether it is open, and a short wave the client works out
 * between refreshes. The market is named by its id, with the full Market record alongside.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * 市场行情entity：一个市场的最新指数、涨跌幅、成交额和总市值
 */
public class MarketPriceHD implements Serializable {

	private static final long serialVersionUID = -2771340255398221364L;

	/** 市场ID */
	private Integer market;

	/** 所属市场信息 */
	private Market marketInfo;

	/** 最新价 */
	private Double marketzxj;

	/** 涨跌幅 */
	private Double marketZdf;

	/** 成交金额字符串 */
	private String marketZcjjeStr;

	/** 总市值字符串 */
	private String marketZshzStr;

	/** 开盘状态，1为开盘中 */
	private int openStatus;

	/**
	 * 短波：与上次刷新相比最新价的变化，由客户端计算。A primitive double, so it reads 0.0 when never
	 * set.
	 */
	private double shortWave;

	/**
	 * The bare market id; marketInfo holds the full Market record for that market.
	 */
	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public Market getMarketInfo() {
		return marketInfo;
	}

	public void setMarketInfo(Market marketInfo) {
		this.marketInfo = marketInfo;
	}

	/**
	 * Null when not sent; unboxing it into a double then throws NullPointerException.
	 */
	public Double getMarketzxj() {
		return marketzxj;
	}

	public void setMarketzxj(Double marketzxj) {
		this.marketzxj = marketzxj;
	}

	public Double getMarketZdf() {
		return marketZdf;
	}

	public void setMarketZdf(Double marketZdf) {
		this.marketZdf = marketZdf;
	}

	/**
	 * Already formatted text, so it cannot be sorted or summed as a number.
	 */
	public String getMarketZcjjeStr() {
		return marketZcjjeStr;
	}

	public void setMarketZcjjeStr(String marketZcjjeStr) {
		this.marketZcjjeStr = marketZcjjeStr;
	}

	public String getMarketZshzStr() {
		return marketZshzStr;
	}

	public void setMarketZshzStr(String marketZshzStr) {
		this.marketZshzStr = marketZshzStr;
	}

	/**
	 * Compare with 1 for open; an unset field reads 0.
	 */
	public int getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	public double getShortWave() {
		return shortWave;
	}

	/**
	 * Set by the client, not the server, so it must be written after each refresh is compared with
	 * the one before.
	 */
	public void setShortWave(double shortWave) {
		this.shortWave = shortWave;
	}
}
