/*
 * Holds one fund's net value figures, with the date already formatted as text; Fund carries it.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * 基金净值及折价率信息, carried by Fund.
 */
public class FundNetpr implements Serializable {
	private static final long serialVersionUID = -1754307016383592853L;

	/**
	 * 净值日期String
	 */
	private String fundNetprDateStr;
	/**
	 * 累计净值
	 */
	private Double fundTotalNetpr;
	/**
	 * 涨幅（百分数，如1.5即1.5%）
	 */
	private Double fundRisePercent;

	/**
	 * Display text only; nothing here parses it back into a date.
	 */
	public String getFundNetprDateStr() {
		return fundNetprDateStr;
	}
	public void setFundNetprDateStr(String fundNetprDateStr) {
		this.fundNetprDateStr = fundNetprDateStr;
	}
	public Double getFundTotalNetpr() {
		return fundTotalNetpr;
	}
	public void setFundTotalNetpr(Double fundTotalNetpr) {
		this.fundTotalNetpr = fundTotalNetpr;
	}
	/**
	 * A percent, not a fraction: 1.5 means 1.5%, so divide by 100 before applying it to a value.
	 */
	public Double getFundRisePercent() {
		return fundRisePercent;
	}
	public void setFundRisePercent(Double fundRisePercent) {
		this.fundRisePercent = fundRisePercent;
	}
}
