/*
 * Holds the clearing totals for one merchant over one settlement period: the period label, its
 * start and end dates, trade type, state, money totals kept as BigDecimal, and a trade count. Only
 * getters and setters exist. Nothing here computes a total or checks how the totals relate, so
 * every value is whatever the caller set. All fields are object types, so an unset value reads as
 * null rather than zero.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 周期清算统计
 */
public class PeriodClearingSummary implements Serializable{
	
	
	private static final long serialVersionUID = 4202332182054965096L;
	/**
	 * The merchant object is stored by reference as passed, not copied.
	 */
	private Merchant merchant;//商户
	private String period;//周期
	private Byte tradeType;//交易类型
	/**
	 * The setters store the Date object as passed, so later changes to that object show up here.
	 * No check ensures the start date falls before the end date.
	 */
	private Date sumStartDate;//统计开始时间
	private Date sumEndDate;//统计结束时间
	private Integer state;//状态
	/**
	 * BigDecimal keeps exact decimal amounts. Code that adds these totals must handle null for any
	 * total that was never set.
	 */
	private BigDecimal serviceChargesTotal;//服务费合计
	private BigDecimal debtAmountTotal;//欠费金额合计
	private BigDecimal tradeTurnoverTotal;//交易流水合计
	private BigDecimal refundTotal;//退款合计
	private Integer tradeCountTotal;//交易笔数合计
	private BigDecimal revenueTotal;//营收合计
	
	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
	public Byte getTradeType() {
		return tradeType;
	}
	public void setTradeType(Byte tradeType) {
		this.tradeType = tradeType;
	}
	public Date getSumStartDate() {
		return sumStartDate;
	}
	public void setSumStartDate(Date sumStartDate) {
		this.sumStartDate = sumStartDate;
	}
	public Date getSumEndDate() {
		return sumEndDate;
	}
	public void setSumEndDate(Date sumEndDate) {
		this.sumEndDate = sumEndDate;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getTradeCountTotal() {
		return tradeCountTotal;
	}
	public void setTradeCountTotal(Integer tradeCountTotal) {
		this.tradeCountTotal = tradeCountTotal;
	}
	public BigDecimal getTradeTurnoverTotal() {
		return tradeTurnoverTotal;
	}
	public void setTradeTurnoverTotal(BigDecimal tradeTurnoverTotal) {
		this.tradeTurnoverTotal = tradeTurnoverTotal;
	}
	public BigDecimal getServiceChargesTotal() {
		return serviceChargesTotal;
	}
	public void setServiceChargesTotal(BigDecimal serviceChargesTotal) {
		this.serviceChargesTotal = serviceChargesTotal;
	}
	public BigDecimal getRevenueTotal() {
		return revenueTotal;
	}
	public void setRevenueTotal(BigDecimal revenueTotal) {
		this.revenueTotal = revenueTotal;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public BigDecimal getDebtAmountTotal() {
		return debtAmountTotal;
	}
	public void setDebtAmountTotal(BigDecimal debtAmountTotal) {
		this.debtAmountTotal = debtAmountTotal;
	}

	public BigDecimal getRefundTotal() {
		return refundTotal;
	}

	public void setRefundTotal(BigDecimal refundTotal) {
		this.refundTotal = refundTotal;
	}
	
}
