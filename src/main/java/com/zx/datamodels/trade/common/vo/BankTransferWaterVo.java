/*
 * Flat serializable view of one bank transfer record, with every accessor a bare field read or
 * write, so callers fill each field themselves. It inherits errorInfo from ErrorInfoVo, and
 * because that parent is also Serializable, the inherited text is serialized with these fields.
 * Numeric fields are primitives, so unset ones read 0 rather than null.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * One bank transfer history row, as built by BankTransferWaterResp.toVos. msg holds the status
 * text of a successful or pending transfer, errorInfo the failure text.
 */
public class BankTransferWaterVo extends ErrorInfoVo implements Serializable {
	/**
	 * Changing this value makes streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6983885102923041804L;

	/** 营业部编号 **/
	private String branchNo;
	/** 资金账号 **/
	private String fundAccount;
	/** 银行代码 **/
	private String bankNo;
	/** 银行名称 **/
	private String bankName;
	/** 委托编号 **/
	private String entrustNo;
	/** 业务类型 **/
	private String businessType;
	/** 业务名称 **/
	private String businessName;
	/** 发起方向 **/
	private String sourceFlag;
	/** 币种类别 **/
	private String moneyType;
	/** 币种名称 **/
	private String moneyName;
	/** 发生金额 **/
	private double occurBalance;
	/** 委托状态 **/
	private String entrustStatus;
	/** 委托状态名称 **/
	private String entrustName;
	/** 交易日期 yyyyMMdd **/
	private int tradeDate;
	/** 委托时间 HHmmss **/
	private int entrustTime;
	/** 提示信息 **/
	private String msg;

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

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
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

	public String getMoneyName() {
		return moneyName;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	/**
	 * The amount is a double, so sums can carry binary rounding; for example, 0.1 + 0.2 yields
	 * 0.30000000000000004.
	 */
	public double getOccurBalance() {
		return occurBalance;
	}

	public void setOccurBalance(double occurBalance) {
		this.occurBalance = occurBalance;
	}

	public String getEntrustStatus() {
		return entrustStatus;
	}

	public void setEntrustStatus(String entrustStatus) {
		this.entrustStatus = entrustStatus;
	}

	public String getEntrustName() {
		return entrustName;
	}

	public void setEntrustName(String entrustName) {
		this.entrustName = entrustName;
	}

	/**
	 * Held as an int in the noted form, so comparing two values orders them by date; an unset date
	 * reads 0.
	 */
	public int getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}

	/**
	 * As an int, leading zeros are lost: 9:05:03 is held as 90503, so any display must pad back to
	 * six digits.
	 */
	public int getEntrustTime() {
		return entrustTime;
	}

	public void setEntrustTime(int entrustTime) {
		this.entrustTime = entrustTime;
	}

	/**
	 * Null until set, like the inherited errorInfo; the two are set independently.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
