/*
 * Mutable carrier with no logic for trade date and time, code fields, entrust and report numbers,
 * occurred and posted amounts and balances, several fare values, flags, a remark and a position
 * string. Each field has a plain getter and setter, and no value is computed.
 */
package com.zx.datamodels.trade.common.vo;

public class DeliverInfoVo {
	
	private String serialNo;
	private int tradeDate;
	private String otcexchType;
	private String otcAccount;
	private String otcCode;
	private String otcName;
	private double businessPrice;
	private int businessTime;
	/**
	 * businessStatus and businessType are Strings here, while DealInfoVo holds them as ints, so
	 * moving data between the two classes needs conversion.
	 */
	private String businessStatus;
	private int businessTimes;
	/**
	 * entrustNo and reportNo are longs here but Strings in DealInfoVo, and parsing drops leading
	 * zeros: "007" becomes 7 and does not round-trip.
	 */
	private long entrustNo;
	private long reportNo;
	/**
	 * Amounts are long counts and balances are doubles; a long amount above 2^53 cannot be held
	 * exactly once converted to double for balance arithmetic.
	 */
	private long occurAmount;
	private double occurBalance;
	/**
	 * postAmount and postBalance are stored as given, and nothing here derives them from the occur
	 * values, so any consistency between them is up to the caller.
	 */
	private long postAmount;
	private double postBalance;
	private double businessBalance;
	/**
	 * The five fare fields are independent doubles with no stored total. A caller needing the sum,
	 * for example 1.5 + 0.5 + 0 + 0 + 0.25 = 2.25, must add them itself.
	 */
	private double fare0;
	private double fare1;
	private double fare2;
	private double fare3;
	private double farex;
	/**
	 * Stored as given; null when never set.
	 */
	private String remark;
	/**
	 * businessFlag is an int, so an unset flag reads as 0.
	 */
	private int businessFlag;
	private String businessType;
	private String businessName;
	/**
	 * Free-form String that this class neither parses nor checks.
	 */
	private String positionStr;
	
	public String getPositionStr() {
		return positionStr;
	}

	public void setPositionStr(String positionStr) {
		this.positionStr = positionStr;
	}

	public int getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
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

	public double getBusinessPrice() {
		return businessPrice;
	}

	public void setBusinessPrice(double businessPrice) {
		this.businessPrice = businessPrice;
	}

	public int getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(int businessTime) {
		this.businessTime = businessTime;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public int getBusinessTimes() {
		return businessTimes;
	}

	public void setBusinessTimes(int businessTimes) {
		this.businessTimes = businessTimes;
	}

	public long getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(long entrustNo) {
		this.entrustNo = entrustNo;
	}

	public long getReportNo() {
		return reportNo;
	}

	public void setReportNo(long reportNo) {
		this.reportNo = reportNo;
	}

	public long getOccurAmount() {
		return occurAmount;
	}

	public void setOccurAmount(long occurAmount) {
		this.occurAmount = occurAmount;
	}

	public double getPostBalance() {
		return postBalance;
	}

	public void setPostBalance(double postBalance) {
		this.postBalance = postBalance;
	}

	public double getBusinessBalance() {
		return businessBalance;
	}

	public void setBusinessBalance(double businessBalance) {
		this.businessBalance = businessBalance;
	}

	public double getOccurBalance() {
		return occurBalance;
	}

	public void setOccurBalance(double occurBalance) {
		this.occurBalance = occurBalance;
	}

	public long getPostAmount() {
		return postAmount;
	}

	public void setPostAmount(long postAmount) {
		this.postAmount = postAmount;
	}

	public double getFare0() {
		return fare0;
	}

	public void setFare0(double fare0) {
		this.fare0 = fare0;
	}

	public double getFare1() {
		return fare1;
	}

	public void setFare1(double fare1) {
		this.fare1 = fare1;
	}

	public double getFare2() {
		return fare2;
	}

	public void setFare2(double fare2) {
		this.fare2 = fare2;
	}

	public double getFare3() {
		return fare3;
	}

	public void setFare3(double fare3) {
		this.fare3 = fare3;
	}

	public double getFarex() {
		return farex;
	}

	public void setFarex(double farex) {
		this.farex = farex;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getBusinessFlag() {
		return businessFlag;
	}

	public void setBusinessFlag(int businessFlag) {
		this.businessFlag = businessFlag;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

}
