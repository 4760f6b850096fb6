package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * One bank the fund account can transfer with, as built by BankCodeResp.toVos. All fields are
 * strings copied from the bank list row; only bankName is translated.
 */
public class BankCodeVo implements Serializable {
	private static final long serialVersionUID = -7459671235719589202L;

	/** 银行名称 **/
	private String bankName;
	/** 银行代码 **/
	private String bankNo;
	/** 币种类别 **/
	private String moneyType;
	/** 银行账户 **/
	private String bankAccount;
	/** 银行账户状态 **/
	private String bkaccountStatus;
	/** 银行账户权限 **/
	private String bkaccountRights;
	/** 是否需要银行密码 **/
	private String bankPasswordRequire;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBkaccountStatus() {
		return bkaccountStatus;
	}

	public void setBkaccountStatus(String bkaccountStatus) {
		this.bkaccountStatus = bkaccountStatus;
	}

	public String getBkaccountRights() {
		return bkaccountRights;
	}

	public void setBkaccountRights(String bkaccountRights) {
		this.bkaccountRights = bkaccountRights;
	}

	public String getBankPasswordRequire() {
		return bankPasswordRequire;
	}

	public void setBankPasswordRequire(String bankPasswordRequire) {
		this.bankPasswordRequire = bankPasswordRequire;
	}
}
