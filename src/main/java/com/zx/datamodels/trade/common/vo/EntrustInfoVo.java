/*
 * Holds one order record as plain data, such as order number, price, quantity, status, frozen
 * funds, cancelled quantity and fill details, on top of the account and product fields it inherits
 * from OtcInfo. Every method is a getter or setter that reads or replaces one field, with no
 * checks and no link to any other field, so callers may fill it in any order.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class EntrustInfoVo extends OtcInfo implements Serializable {
	/**
	 * Java serialization compares this value with the one in a serialized form, and changing it
	 * makes older forms fail with InvalidClassException. OtcInfo does not implement Serializable,
	 * so its fields are not written; on reading, its no-arg constructor runs and leaves them null.
	 */
	private static final long serialVersionUID = 106886241712625085L;

	/** 委托编号 **/
	private String entrustNo;
	/** 委托价格 **/
	private double entrustPrice;
	/** 委托数量 **/
	private long entrustAmount;
	/** 委托日期 **/
	private int entrustDate;
	/** 委托时间 **/
	private int entrustTime;
	/** 委托状态类型 **/
	private String entrustStatus;
	/** 上报时间 **/
	private int reportTime;
	/** 冻结资金 **/
	private double frozenBalance;
	/** 委托批号 **/
	private String batchNo;
	/** 撤单数量 **/
	private long withdrawAmount;
	/** 席位编号 **/
	private String seatNo;
	/** 业务名称 **/
	private String businessName;
	/** 成交均价／发生金额 **/
	private double businessBalance;
	/**
	 * Stored and returned exactly as given; nothing in this class builds or parses it.
	 */
	private String positionStr;
	/** 业务类型 **/
	private int businessType;
	/**成交数量**/
	private long businessAmount;
	/**成交价格**/
	private double businessPrice;
	/**申报编号 **/
	private String reportNo;
	
	/**请求时间 **/
	private long currMilltime;
	
	/**申报时间 **/
	private long reportMilltime;
	
	
	public String getEntrustNo() {
		return entrustNo;
	}
	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}
	/**
	 * Prices and balances are doubles and hold binary approximations: 0.1 + 0.2 gives
	 * 0.30000000000000004, so sums may need rounding before display or comparison.
	 */
	public double getEntrustPrice() {
		return entrustPrice;
	}
	public void setEntrustPrice(double entrustPrice) {
		this.entrustPrice = entrustPrice;
	}
	/**
	 * Quantities are longs here, while OpenPositionVo uses ints; casting a value above 2147483647
	 * into those fields wraps it.
	 */
	public long getEntrustAmount() {
		return entrustAmount;
	}
	public void setEntrustAmount(long entrustAmount) {
		this.entrustAmount = entrustAmount;
	}
	public int getBusinessType() {
		return businessType;
	}
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public long getBusinessAmount() {
		return businessAmount;
	}
	public void setBusinessAmount(long businessAmount) {
		this.businessAmount = businessAmount;
	}
	public double getBusinessPrice() {
		return businessPrice;
	}
	public void setBusinessPrice(double businessPrice) {
		this.businessPrice = businessPrice;
	}
	public String getReportNo() {
		return reportNo;
	}
	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}
	public int getEntrustDate() {
		return entrustDate;
	}
	public void setEntrustDate(int entrustDate) {
		this.entrustDate = entrustDate;
	}
	public int getEntrustTime() {
		return entrustTime;
	}
	public void setEntrustTime(int entrustTime) {
		this.entrustTime = entrustTime;
	}
	public int getReportTime() {
		return reportTime;
	}
	public void setReportTime(int reportTime) {
		this.reportTime = reportTime;
	}
	public String getEntrustStatus() {
		return entrustStatus;
	}
	public void setEntrustStatus(String entrustStatus) {
		this.entrustStatus = entrustStatus;
	}
	public String getPositionStr() {
		return positionStr;
	}
	public void setPositionStr(String positionStr) {
		this.positionStr = positionStr;
	}
	public double getFrozenBalance() {
		return frozenBalance;
	}
	public void setFrozenBalance(double frozenBalance) {
		this.frozenBalance = frozenBalance;
	}
	/**
	 * The cancelled quantity is stored on its own and is not checked against entrustAmount, so a
	 * caller needing the difference computes it: 1000 minus 300 gives 700.
	 */
	public long getWithdrawAmount() {
		return withdrawAmount;
	}
	public void setWithdrawAmount(long withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}
	public String getSeatNo() {
		return seatNo;
	}
	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}
	public double getBusinessBalance() {
		return businessBalance;
	}
	public void setBusinessBalance(double businessBalance) {
		this.businessBalance = businessBalance;
	}
	/**
	 * currMilltime and reportMilltime are longs while entrustTime and reportTime are ints; no
	 * setter converts one into the other, so each is filled separately.
	 */
	public long getCurrMilltime() {
		return currMilltime;
	}
	public void setCurrMilltime(long currMilltime) {
		this.currMilltime = currMilltime;
	}
	public long getReportMilltime() {
		return reportMilltime;
	}
	public void setReportMilltime(long reportMilltime) {
		this.reportMilltime = reportMilltime;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	
}
