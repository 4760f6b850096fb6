/*
 * Serializable carrier with no logic for serial, entrust, report and business numbers, code
 * fields, a trade date and time as ints, and price, amount, balance, fare and status values. Each
 * field has a plain getter and setter.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class DealInfoVo implements Serializable {
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5644770938891999403L;
	
	private String serialNo;
	/**
	 * Dates and times are ints, so unset ones read as 0, and no format is enforced here.
	 */
	private int tradeDate;
	private String otcexchType;
	private String otcAccount;
	private String otcCode;
	private String otcName;
	private double businessPrice;
	/**
	 * businessAmount is a long count and businessPrice is a double. businessBalance is stored
	 * separately and never computed from the two, so a caller that changes one must set the others
	 * itself.
	 */
	private long businessAmount;
	private int businessTime;
	/**
	 * Status is held twice, as an int and as a String. Setting one never updates the other, so
	 * both must be set together to stay consistent.
	 */
	private int businessStatus;
	private String businessStatusStr;
	private int businessTimes;
	/**
	 * Entrust and report numbers are Strings here while businessNo is a long, so comparing them
	 * with numeric ids needs parsing.
	 */
	private String entrustNo;
	private double businessBalance;
	private int businessType;
	private String businessName;
	private String reportNo;
	private long businessNo;
	/**
	 * A separate double that nothing in this class derives from businessBalance.
	 */
	private double businessBalanceFare;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public int getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getOtcexchType() {
		return otcexchType;
	}

	public void setOtcexchType(String otcexchType) {
		this.otcexchType = otcexchType;
	}

	public String getOtcAccount() {
		return otcAccount;
	}

	public void setOtcAccount(String otcAccount) {
		this.otcAccount = otcAccount;
	}

	public String getOtcCode() {
		return otcCode;
	}

	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	public double getBusinessPrice() {
		return businessPrice;
	}

	public void setBusinessPrice(double businessPrice) {
		this.businessPrice = businessPrice;
	}

	public long getBusinessAmount() {
		return businessAmount;
	}

	public void setBusinessAmount(long businessAmount) {
		this.businessAmount = businessAmount;
	}

	public int getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(int businessTime) {
		this.businessTime = businessTime;
	}

	public int getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(int businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getBusinessStatusStr() {
		return businessStatusStr;
	}

	public void setBusinessStatusStr(String businessStatusStr) {
		this.businessStatusStr = businessStatusStr;
	}

	public long getBusinessTimes() {
		return businessTimes;
	}

	public void setBusinessTimes(int businessTimes) {
		this.businessTimes = businessTimes;
	}

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}

	public double getBusinessBalance() {
		return businessBalance;
	}

	public void setBusinessBalance(double businessBalance) {
		this.businessBalance = businessBalance;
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

	public String getOtcName() {
		return otcName;
	}

	public void setOtcName(String otcName) {
		this.otcName = otcName;
	}

	public String getReportNo() {
		return reportNo;
	}

	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}

	public long getBusinessNo() {
		return businessNo;
	}

	public void setBusinessNo(long businessNo) {
		this.businessNo = businessNo;
	}

	public double getBusinessBalanceFare() {
		return businessBalanceFare;
	}

	public void setBusinessBalanceFare(double businessBalanceFare) {
		this.businessBalanceFare = businessBalanceFare;
	}

}
