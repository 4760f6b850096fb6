/*
 * Adds exchange type, code, name and type, buy and store units, floatnum, price bounds, amount
 * bounds, a market id and an internal code on top of the fields ErrorInfoVo provides. The class
 * has only plain accessors and no logic.
 */
package com.zx.datamodels.trade.common.vo;

public class CodeInfoVo extends ErrorInfoVo{

	private static final long serialVersionUID = 2281328136460524703L;
	
	private String otcexchType;
	private String otcCode;
	private String otcName;
	private String otcType;
	/**
	 * buyUnit is an int while storeUnit is a long, so copying storeUnit into buyUnit needs an
	 * explicit narrowing cast that can drop high bits.
	 */
	private int buyUnit;
	private double floatnum;
	private long storeUnit;
	/**
	 * Unset price bounds read as 0.0, and the class never compares them with each other.
	 */
	private double upPrice;
	private double downPrice;
	/**
	 * Amount bounds are doubles; nothing here checks that lowAmount stays at or below highAmount.
	 */
	private double highAmount;
	private double lowAmount;	
	/**
	 * Primitive int, so an unset market id reads as 0.
	 */
	private int marketId;
	private String otcinternalCode;
	
	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public String getOtcinternalCode() {
		return otcinternalCode;
	}

	public void setOtcinternalCode(String otcinternalCode) {
		this.otcinternalCode = otcinternalCode;
	}

	public String getOtcexchType() {
		return otcexchType;
	}

	public void setOtcexchType(String otcexchType) {
		this.otcexchType = otcexchType;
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

	public int getBuyUnit() {
		return buyUnit;
	}

	public void setBuyUnit(int buyUnit) {
		this.buyUnit = buyUnit;
	}

	public double getFloatnum() {
		return floatnum;
	}

	public void setFloatnum(double floatnum) {
		this.floatnum = floatnum;
	}

	public long getStoreUnit() {
		return storeUnit;
	}

	public void setStoreUnit(long storeUnit) {
		this.storeUnit = storeUnit;
	}

	public double getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(double upPrice) {
		this.upPrice = upPrice;
	}

	public double getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(double downPrice) {
		this.downPrice = downPrice;
	}

	public double getHighAmount() {
		return highAmount;
	}

	public void setHighAmount(double highAmount) {
		this.highAmount = highAmount;
	}

	public double getLowAmount() {
		return lowAmount;
	}

	public void setLowAmount(double lowAmount) {
		this.lowAmount = lowAmount;
	}

	public String getOtcType() {
		return otcType;
	}

	public void setOtcType(String otcType) {
		this.otcType = otcType;
	}

}
