/*
 * Four-string serializable view of an in-bank account, with bare getters and setters. It holds the
 * same bank code, name and account as BankInfo, but under camelCase names instead of underscore
 * keys.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * One in-bank account, as built by InbankAccountInfoResp.toVos.
 */
public class InbankAccountInfoVo implements Serializable {
	/**
	 * Must stay stable for serialized copies to load.
	 */
	private static final long serialVersionUID = -158092847045414605L;

	/** 银行代码 **/
	private String bankNo;
	/** 银行名称 **/
	private String bankName;
	/** 银行账户 **/
	private String bankAccount;
	/** 备注 **/
	private String remark;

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
