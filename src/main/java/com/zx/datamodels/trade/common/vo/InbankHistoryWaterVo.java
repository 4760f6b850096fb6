/*
 * Serializable view of one in-bank transfer record with bare accessors and no checks. It does not
 * extend ErrorInfoVo, so failure text lives in its own bankErrorInfo and cancelInfo fields. Unset
 * primitives read 0 and unset strings read null.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * One in-bank transfer history row, as built by InbankHistoryWaterResp.toVos. Amounts are doubles,
 * dates and times ints; everything else is the row's text.
 */
public class InbankHistoryWaterVo implements Serializable {
	/**
	 * Changing this value breaks deserialization of copies written earlier.
	 */
	private static final long serialVersionUID = 2806351219169253942L;

	/** 营业部编号 **/
	private String branchNo;
	/** 资金账号 **/
	private String fundAccount;
	/** 客户编号 **/
	private String clientId;
	/** 银行代码 **/
	private String bankNo;
	/** 银行名称 **/
	private String bankName;
	/** 银行账户 **/
	private String bankAccount;
	/** 委托编号 **/
	private String entrustNo;
	/** 委托时间 **/
	private int entrustTime;
	/** 委托状态 **/
	private String entrustStatus;
	/** 业务类型 **/
	private String businessType;
	/** 业务名称 **/
	private String businessName;
	/** 发起方向 **/
	private String sourceFlag;
	/** 币种类别 **/
	private String moneyType;
	/** 发生金额 **/
	private double occurBalance;
	/** 后资金额 **/
	private double postBalance;
	/** 撤单原因 **/
	private String cancelInfo;
	/** 银行错误信息 **/
	private String bankErrorInfo;
	/** 定位串 **/
	private String positionStr;
	/** 交易日期 **/
	private int tradeDate;
	/** 备注 **/
	private String remark;

	public String getBranchNo() {
		return branchNo;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	/**
	 * Account and client ids are strings, so leading zeros survive, which they would not as
	 * numbers.
	 */
	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}

	/**
	 * An int, so a time before ten o'clock loses its leading zero; 8:30:00 is held as 83000 and
	 * needs left-padding for display.
	 */
	public int getEntrustTime() {
		return entrustTime;
	}

	public void setEntrustTime(int entrustTime) {
		this.entrustTime = entrustTime;
	}

	public String getEntrustStatus() {
		return entrustStatus;
	}

	public void setEntrustStatus(String entrustStatus) {
		this.entrustStatus = entrustStatus;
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

	public String getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(String sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	/**
	 * Both amounts are doubles; an unset one reads 0.0, which cannot be told apart from a real
	 * zero amount.
	 */
	public double getOccurBalance() {
		return occurBalance;
	}

	public void setOccurBalance(double occurBalance) {
		this.occurBalance = occurBalance;
	}

	public double getPostBalance() {
		return postBalance;
	}

	public void setPostBalance(double postBalance) {
		this.postBalance = postBalance;
	}

	public String getCancelInfo() {
		return cancelInfo;
	}

	public void setCancelInfo(String cancelInfo) {
		this.cancelInfo = cancelInfo;
	}

	/**
	 * Independent of cancelInfo; the setters allow either, both or neither to be filled.
	 */
	public String getBankErrorInfo() {
		return bankErrorInfo;
	}

	public void setBankErrorInfo(String bankErrorInfo) {
		this.bankErrorInfo = bankErrorInfo;
	}

	/**
	 * Kept as an opaque string; nothing here parses or checks it.
	 */
	public String getPositionStr() {
		return positionStr;
	}

	public void setPositionStr(String positionStr) {
		this.positionStr = positionStr;
	}

	/**
	 * A primitive int, so a missing date reads 0 rather than null.
	 */
	public int getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
