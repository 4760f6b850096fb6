/*
 * Mutable carrier that groups branch, account and code identifiers with price, amount and balance
 * figures. Every field has a plain getter and setter, and nothing is computed or checked.
 */
package com.zx.datamodels.trade.common.vo;

public class CodeConfirmVo {
	
	private String branchNo;
	private String fundAccount;
	private String otcexchType;
	private String otcAccount;
	private String otcCode;
	private String otcName;
	private String otcType;
	private String moneyType;
	/**
	 * Prices are primitive doubles, so an unset price reads as 0.0 and cannot be told apart from a
	 * real zero.
	 */
	private double lastPrice;
	/**
	 * No rule here keeps downPrice at or below upPrice, or lastPrice between them.
	 */
	private double upPrice;
	private double downPrice;
	private double costPrice;
	/**
	 * Kept as a free String; no allowed values are enforced.
	 */
	private String handFlag;
	/**
	 * Amounts are doubles rather than integer counts, so fractional values are accepted as given.
	 */
	private double enableAmount;
	private double transmitAmount;
	/**
	 * Binary doubles cannot hold most decimal fractions exactly, for example 0.1 + 0.2 gives
	 * 0.30000000000000004, so sums of balances need rounding before display or comparison.
	 */
	private double enableBalance;
	

	public String getBranchNo() {
		return branchNo;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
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

	public String getOtcName() {
		return otcName;
	}

	public void setOtcName(String otcName) {
		this.otcName = otcName;
	}

	public String getOtcType() {
		return otcType;
	}

	public void setOtcType(String otcType) {
		this.otcType = otcType;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public double getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}

	public double getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(double upPrice) {
		this.upPrice = upPrice;
	}

	public double getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(double downPrice) {
		this.downPrice = downPrice;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

	public String getHandFlag() {
		return handFlag;
	}

	public void setHandFlag(String handFlag) {
		this.handFlag = handFlag;
	}

	public double getEnableAmount() {
		return enableAmount;
	}

	public void setEnableAmount(double enableAmount) {
		this.enableAmount = enableAmount;
	}

	public double getTransmitAmount() {
		return transmitAmount;
	}

	public void setTransmitAmount(double transmitAmount) {
		this.transmitAmount = transmitAmount;
	}

	public double getEnableBalance() {
		return enableBalance;
	}

	public void setEnableBalance(double enableBalance) {
		this.enableBalance = enableBalance;
	}

}
