/*
 * Holds one holding line for an account and product: quantities, last and cost prices, market
 * value, average buy price and profit figures. Every method is a getter or setter for one field.
 * None of the money figures is calculated here from the prices and quantities, so whoever fills
 * the object must supply values that agree.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class OpenPositionVo implements Serializable {

	private static final long serialVersionUID = 3741045878799639228L;
	private String fundAccount;
	private String otcexchType;
	
	private String otcAccount;
	private int marketId;
	private String otcCode;
	private String otcName;
	/**
	 * Quantities are ints, so they top out at 2147483647; negative values are accepted too, since
	 * nothing checks the range.
	 */
	private int holdAmount;
	private int currentAmount;
	private int enableAmount;
	/**
	 * marketValue is not derived from lastPrice and holdAmount: for 100 units at 12.5 the caller
	 * must set 1250.0 itself, or the getter returns 0.0.
	 */
	private double lastPrice;
	private double costPrice;
	private String handFlag;
	private double marketValue;
	private double avBuyPrice;
	private double avIncomeBalance;
	/**
	 * costBalance, incomeBalance and incomeBalanceRate are set separately; an income of 250.0 on a
	 * cost of 1000.0 yields a rate of 0.25 only if the caller computes and stores it, and nothing
	 * here fixes whether rates are fractions or percentages.
	 */
	private double costBalance;//明细成本价
	private double incomeBalance;//总浮动盈亏
	private double incomeBalanceRate;//总盈亏比例
	private String positionStr;
	public String getFundAccount() {
		return fundAccount;
	}
	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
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
	/**
	 * marketId is an int while otcexchType is a String; both are stored as given, and nothing
	 * checks that they agree.
	 */
	public int getMarketId() {
		return marketId;
	}
	public void setMarketId(int marketId) {
		this.marketId = marketId;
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
	public int getHoldAmount() {
		return holdAmount;
	}
	public void setHoldAmount(int holdAmount) {
		this.holdAmount = holdAmount;
	}
	public int getCurrentAmount() {
		return currentAmount;
	}
	public void setCurrentAmount(int currentAmount) {
		this.currentAmount = currentAmount;
	}
	public int getEnableAmount() {
		return enableAmount;
	}
	public void setEnableAmount(int enableAmount) {
		this.enableAmount = enableAmount;
	}
	public double getLastPrice() {
		return lastPrice;
	}
	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}
	public double getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}
	public double getIncomeBalance() {
		return incomeBalance;
	}
	public void setIncomeBalance(double incomeBalance) {
		this.incomeBalance = incomeBalance;
	}
	public double getIncomeBalanceRate() {
		return incomeBalanceRate;
	}
	public void setIncomeBalanceRate(double incomeBalanceRate) {
		this.incomeBalanceRate = incomeBalanceRate;
	}
	public String getHandFlag() {
		return handFlag;
	}
	public void setHandFlag(String handFlag) {
		this.handFlag = handFlag;
	}
	public double getMarketValue() {
		return marketValue;
	}
	public void setMarketValue(double marketValue) {
		this.marketValue = marketValue;
	}
	public double getAvBuyPrice() {
		return avBuyPrice;
	}
	public void setAvBuyPrice(double avBuyPrice) {
		this.avBuyPrice = avBuyPrice;
	}
	public double getAvIncomeBalance() {
		return avIncomeBalance;
	}
	public void setAvIncomeBalance(double avIncomeBalance) {
		this.avIncomeBalance = avIncomeBalance;
	}
	public double getCostBalance() {
		return costBalance;
	}
	public void setCostBalance(double costBalance) {
		this.costBalance = costBalance;
	}
	public String getPositionStr() {
		return positionStr;
	}
	public void setPositionStr(String positionStr) {
		this.positionStr = positionStr;
	}
	
	

}
