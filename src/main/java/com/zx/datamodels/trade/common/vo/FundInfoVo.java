/*
 * Holds one fund account's figures: account, currency and bank identifiers, a close-position flag,
 * and balances ranging from opening and current balance through available, withdrawable, interest,
 * market value and total assets to deposit, pledged, frozen and unfrozen amounts. It extends
 * ErrorInfoVo and adds only getters and setters, each reading or replacing one field. No figure is
 * derived from another, so whoever fills it must keep related balances consistent.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class FundInfoVo extends ErrorInfoVo implements Serializable{
	
	/**
	 * Only serialized forms written under this value can be read back; changing it makes them fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 6671181761689895162L;

	/** OTC资金账号 **/
	private String fundAccount;
	/** 币种类别**/
	private String moneyType;
	/** 币种 **/
	private String rateKind;
	/** 银行编号 **/
	private String bankNo;
	/** 银行名称 **/
	private String bankName;
	/** 平仓标志 **/
	private String squareFlag;
	/** 期初余额 **/
	private double beginBalance;
	/** 当前余额 **/
	private double currentBalance;
	/** 资金差额 **/
	private double correctBalance;
	/** 可用资金 **/
	private double enableBalance;
	/** 可取资金 **/
	private double fetchBalance;
	/** 可提资金 **/
	private double fetchCash;
	/** 交易金额 **/
	private double entrustBuyBalance;	
	/** 应付利息 **/	
	private double interest;
	/** 利息 **/
	private double integralBalance;
	/** 上日余利息 **/
	private double preInterest;
	/** 上日应付利息税 **/
	private double preInterestTax;
	/** 短交易额 **/
	private double fineIntegral;
	/** 履约金 **/
	private double preFine;
	/** 流动资产余额 **/
	private double fundBalance;
	/** 证券市值 **/
	private double marketValue;	
	/** 场外基金市值 **/
	private double opfundMarketValue;
	/** 总资产 **/
	private double assetBalance;
	/** 收入 **/
	private double incomeBalance;
	/** 保证金 **/
	private double foregiftBalance;
	/** 质押入库金额 **/
	private double mortgageBalance;
	/** 冻结金额 **/
	private double frozenBalance;
	/** 实时解冻资金 **/
	private double unfrozenBalance;

	
	
	
	/**
	 * String fields stay null until set, and every numeric field starts at 0.0.
	 */
	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getRateKind() {
		return rateKind;
	}

	public void setRateKind(String rateKind) {
		this.rateKind = rateKind;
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

	public String getSquareFlag() {
		return squareFlag;
	}

	public void setSquareFlag(String squareFlag) {
		this.squareFlag = squareFlag;
	}

	/**
	 * beginBalance and currentBalance are stored apart, and nothing here computes their
	 * difference: 1000.0 at open and 1200.0 now give 200.0 only if the caller subtracts them.
	 */
	public double getBeginBalance() {
		return beginBalance;
	}

	public void setBeginBalance(double beginBalance) {
		this.beginBalance = beginBalance;
	}

	public double getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}

	public double getCorrectBalance() {
		return correctBalance;
	}

	public void setCorrectBalance(double correctBalance) {
		this.correctBalance = correctBalance;
	}

	/**
	 * enableBalance, fetchBalance and fetchCash are independent figures; setting one neither caps
	 * nor adjusts the others.
	 */
	public double getEnableBalance() {
		return enableBalance;
	}

	public void setEnableBalance(double enableBalance) {
		this.enableBalance = enableBalance;
	}

	public double getForegiftBalance() {
		return foregiftBalance;
	}

	public void setForegiftBalance(double foregiftBalance) {
		this.foregiftBalance = foregiftBalance;
	}

	public double getMortgageBalance() {
		return mortgageBalance;
	}

	public void setMortgageBalance(double mortgageBalance) {
		this.mortgageBalance = mortgageBalance;
	}

	/**
	 * frozenBalance and unfrozenBalance are independent: setting 500.0 and then 200.0 stores those
	 * two values, not a net 300.0, unless the caller stores the net itself.
	 */
	public double getFrozenBalance() {
		return frozenBalance;
	}

	public void setFrozenBalance(double frozenBalance) {
		this.frozenBalance = frozenBalance;
	}

	public double getUnfrozenBalance() {
		return unfrozenBalance;
	}

	public void setUnfrozenBalance(double unfrozenBalance) {
		this.unfrozenBalance = unfrozenBalance;
	}

	public double getFetchBalance() {
		return fetchBalance;
	}

	public void setFetchBalance(double fetchBalance) {
		this.fetchBalance = fetchBalance;
	}

	public double getFetchCash() {
		return fetchCash;
	}

	public void setFetchCash(double fetchCash) {
		this.fetchCash = fetchCash;
	}

	public double getEntrustBuyBalance() {
		return entrustBuyBalance;
	}

	public void setEntrustBuyBalance(double entrustBuyBalance) {
		this.entrustBuyBalance = entrustBuyBalance;
	}

	/**
	 * interest, integralBalance, preInterest and preInterestTax are set one by one; no tax is
	 * applied to any interest figure by this class.
	 */
	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public double getIntegralBalance() {
		return integralBalance;
	}

	public void setIntegralBalance(double integralBalance) {
		this.integralBalance = integralBalance;
	}

	public double getPreInterest() {
		return preInterest;
	}

	public void setPreInterest(double preInterest) {
		this.preInterest = preInterest;
	}

	public double getPreInterestTax() {
		return preInterestTax;
	}

	public void setPreInterestTax(double preInterestTax) {
		this.preInterestTax = preInterestTax;
	}

	public double getFineIntegral() {
		return fineIntegral;
	}

	public void setFineIntegral(double fineIntegral) {
		this.fineIntegral = fineIntegral;
	}

	public double getPreFine() {
		return preFine;
	}

	public void setPreFine(double preFine) {
		this.preFine = preFine;
	}

	public double getFundBalance() {
		return fundBalance;
	}

	public void setFundBalance(double fundBalance) {
		this.fundBalance = fundBalance;
	}

	/**
	 * marketValue and opfundMarketValue are kept apart, and assetBalance is not computed as their
	 * sum with fundBalance; each must be set directly.
	 */
	public double getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(double marketValue) {
		this.marketValue = marketValue;
	}

	public double getOpfundMarketValue() {
		return opfundMarketValue;
	}

	public void setOpfundMarketValue(double opfundMarketValue) {
		this.opfundMarketValue = opfundMarketValue;
	}

	/**
	 * As doubles, sums such as 0.1 plus 0.2 give 0.30000000000000004, so totals built from these
	 * getters may need rounding to the currency's decimals before display.
	 */
	public double getAssetBalance() {
		return assetBalance;
	}

	public void setAssetBalance(double assetBalance) {
		this.assetBalance = assetBalance;
	}

	public double getIncomeBalance() {
		return incomeBalance;
	}

	public void setIncomeBalance(double incomeBalance) {
		this.incomeBalance = incomeBalance;
	}

	
}
