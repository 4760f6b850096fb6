/*
 * Bank-side account request carrying a bank account, a password, a bank code, a currency, an
 * amount and a transaction type code. Validation requires the account, the password, and a type
 * from a fixed set of four codes. The bank code, currency and amount are carried but not checked.
 */
package com.zx.datamodels.trade.request;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InbankAccountRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = -4568444248112164149L;
	/** 银行账户 */
	private String bankAccount;
	/** 密码 */
	private String password;
	/** 银行代码 */
	private String bankNo;
	/** 币种 */
	private String moneyType;
	/** 发生金额 */
	private double occurBalance;
	/** 交易类型 */
	private String transType;

	/**
	 * This holds the four accepted codes. Per ILLEGAL_TRANS_TYPE, 01 is bank deposit, 02 is bank
	 * withdrawal, 03 is securities balance query and 04 is bank balance query. It is wrapped
	 * unmodifiable after filling.
	 */
	private static Set<String> transTypes = null;
	static {
		transTypes = new HashSet<String>();
		transTypes.add("01");
		transTypes.add("02");
		transTypes.add("03");
		transTypes.add("04");
		transTypes = Collections.unmodifiableSet(transTypes);
	}


	@Override
	public String validate() {
		String validateResult = super.validate();
		// The checks run in a fixed order, so only the first failure is reported. For example, an
		// empty account with a bad type gives EMPTY_BANK_ACCOUNT.
		if (isEmpty(validateResult)) {
			if (isEmpty(bankAccount)) {
				validateResult = HSMsgUtils.EMPTY_BANK_ACCOUNT;
			} else if (isEmpty(password)) {
				validateResult = HSMsgUtils.EMPTY_PASSWORD;
			} else if (!transTypes.contains(transType)) {
				validateResult = HSMsgUtils.ILLEGAL_TRANS_TYPE;
			}
		}
		return validateResult;
	}

	/** 银行账户 */
	public String getBankAccount() {
		return bankAccount;
	}

	/** 银行账户 */
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	/** 密码 */
	public String getPassword() {
		return password;
	}

	/** 密码 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 银行代码 */
	public String getBankNo() {
		return bankNo;
	}

	/** 银行代码 */
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	/** 币种 */
	public String getMoneyType() {
		return moneyType;
	}

	/** 币种 */
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	/** 发生金额 */
	public double getOccurBalance() {
		return occurBalance;
	}

	/** 发生金额 */
	public void setOccurBalance(double occurBalance) {
		this.occurBalance = occurBalance;
	}

	/** 交易类型 */
	public String getTransType() {
		return transType;
	}

	/** 交易类型 */
	public void setTransType(String transType) {
		this.transType = transType;
	}
}
