/*
 * Request to move money between the bank and the account in one direction. Validation requires a
 * positive amount and a direction of "1" or "2". The fund password, bank code and currency are
 * carried but not checked.
 */
package com.zx.datamodels.trade.request;

/**
 * 账户内银行业务参数
 */
public class InbankOperateRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = -1391586001142099610L;
	/** 资金密码 */
	private String fundPassword;
	/** 银行代码 */
	private String bankNo;
	/** 币种 */
	private String moneyType;
	/** 转账方向 */
	private String transferDirection;
	/** 转账金额 */
	private double occurBalance;

	@Override
	public String validate() {
		String validateResult = super.validate();
		if (isEmpty(validateResult)) {
			// The amount is checked before the direction. So an amount of 0 with direction "3"
			// reports ILLEGAL_OCCUR_BALANCE, not the direction error.
			if (occurBalance <= 0) {
				validateResult = HSMsgUtils.ILLEGAL_OCCUR_BALANCE;
			} else {
				// checkTransferDirection returns "" when the direction is valid. That empty string
				// becomes the overall success result.
				validateResult = HSMsgUtils.checkTransferDirection(transferDirection);
			}
		}
		return validateResult;
	}

	/** 资金密码 */
	public String getFundPassword() {
		return fundPassword;
	}

	/** 资金密码 */
	public void setFundPassword(String fundPassword) {
		this.fundPassword = fundPassword;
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

	/** 转账方向 */
	public String getTransferDirection() {
		return transferDirection;
	}

	/** 转账方向 */
	public void setTransferDirection(String transferDirection) {
		this.transferDirection = transferDirection;
	}

	/** 转账金额 */
	public double getOccurBalance() {
		return occurBalance;
	}

	/** 转账金额 */
	public void setOccurBalance(double occurBalance) {
		this.occurBalance = occurBalance;
	}
}
