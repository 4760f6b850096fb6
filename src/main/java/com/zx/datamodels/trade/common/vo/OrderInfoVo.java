/*
 * Holds one order as a flat record: account and product identifiers, price and quantity, status as
 * both a code and a text, dates and times, cancellation details, fill quantity and price, report
 * number and batch. Unlike EntrustInfoVo it does not inherit from OtcInfo and declares its own
 * product fields, so Java serialization writes all of its fields. Every method is a getter or
 * setter for one field.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class OrderInfoVo implements Serializable {
	/**
	 * Changing this value makes previously serialized OrderInfoVo data unreadable by this class.
	 */
	private static final long serialVersionUID = -2553173325920475877L;
	/** OTC资金账号 **/
	private String fundAccount;
	/** OTC股东编码 **/
	private String otcAccount;
	/** 交易市场 **/
	private String otcexchType;
	/** OTC产品代码 **/
	private String otcCode;
	/** OTC产品名称 **/
	private String otcName;
	/** OTC产品属性**/
	private String otcProp;
	/** 委托价格 **/
	private double entrustPrice;
	/** 委托数量 **/
	private long entrustAmount;
	/** 委托状态类型 **/
	private String entrustStatus;
	/**委托状态 */
	private String entrustStatusStr;
	/** 委托日期 **/
	private int entrustDate;
	/** 委托时间 **/
	private int entrustTime;
	/**撤单标志 */
	private String withdrawFlag;
	
	/**撤单原因 */
	private String cancelInfo;
	/**成交日期**/
	private int tradeDate;
	
	/** 业务类型 **/
	private int businessType;
	/** 业务名称 **/
	private String businessName;
	/**成交数量**/
	private long businessAmount;
	/**成交价格**/
	private double businessPrice;
	/**申报编号 **/
	private String reportNo;
	/**上报时间 **/
	private int reportTime;
	/** 委托批号 **/
	private String batchNo;
	
	
	public int getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getFundAccount() {
		return fundAccount;
	}
	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	/**
	 * The entrustNo field is declared below these accessors; its position has no effect, and like
	 * the other String fields it defaults to null.
	 */
	public String getEntrustNo() {
		return entrustNo;
	}
	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}
	/** 委托编号 **/
	private String entrustNo;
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
	public String getOtcName() {
		return otcName;
	}
	public void setOtcName(String otcName) {
		this.otcName = otcName;
	}
	public String getOtcCode() {
		return otcCode;
	}
	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}
	public String getOtcProp() {
		return otcProp;
	}
	public void setOtcProp(String otcProp) {
		this.otcProp = otcProp;
	}
	/**
	 * entrustPrice and businessPrice are doubles, so exact equality between an order price and a
	 * fill price coming from separate sources is unreliable; compare them within a tolerance.
	 */
	public double getEntrustPrice() {
		return entrustPrice;
	}
	public void setEntrustPrice(double entrustPrice) {
		this.entrustPrice = entrustPrice;
	}
	public long getEntrustAmount() {
		return entrustAmount;
	}
	public void setEntrustAmount(long entrustAmount) {
		this.entrustAmount = entrustAmount;
	}
	/**
	 * entrustStatus and entrustStatusStr are independent; setting one leaves the other unchanged,
	 * so a caller that changes the code must also update the text if it is shown.
	 */
	public String getEntrustStatus() {
		return entrustStatus;
	}
	public String getEntrustStatusStr() {
		return entrustStatusStr;
	}
	public void setEntrustStatusStr(String entrustStatusStr) {
		this.entrustStatusStr = entrustStatusStr;
	}
	public void setEntrustStatus(String entrustStatus) {
		this.entrustStatus = entrustStatus;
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
	/**
	 * businessAmount is not bounded by entrustAmount here: an order of 1000 with 400 filled keeps
	 * both values as set, and the remaining 600 must be computed by the caller.
	 */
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
	public int getReportTime() {
		return reportTime;
	}
	public void setReportTime(int reportTime) {
		this.reportTime = reportTime;
	}
	/**
	 * withdrawFlag and cancelInfo are independent; setting the flag fills in no reason, and
	 * nothing clears cancelInfo when the flag changes.
	 */
	public String getWithdrawFlag() {
		return withdrawFlag;
	}
	public void setWithdrawFlag(String withdrawFlag) {
		this.withdrawFlag = withdrawFlag;
	}
	public String getCancelInfo() {
		return cancelInfo;
	}
	public void setCancelInfo(String cancelInfo) {
		this.cancelInfo = cancelInfo;
	}
	
	
	

}
