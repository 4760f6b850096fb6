package com.zx.datamodels.trade.response;

import java.io.Serializable;

/**
 * Bank fields shared by the in-bank reply rows. Field names keep the underscore keys of the reply.
 */
public class BankInfo implements Serializable {
	private static final long serialVersionUID = -776448854689784673L;

	/** 银行代码 **/
	private String bank_no;
	/** 银行名称 **/
	private String bank_name;
	/** 银行账户 **/
	private String bank_account;

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_account() {
		return bank_account;
	}

	public void setBank_account(String bank_account) {
		this.bank_account = bank_account;
	}
}
