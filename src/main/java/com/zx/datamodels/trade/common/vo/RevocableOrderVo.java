/*
 * Serializable view of one cancellable order, with bare accessors and no checks. Quantities are
 * longs, the price is a double, and time and business type are ints, so unset numeric fields read
 * 0.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * One order of the day that can still be cancelled (revocable_order_query). Types follow
 * OrderInfoVo: amounts long, prices double, times int.
 */
public class RevocableOrderVo implements Serializable {
	/**
	 * Must stay fixed for serialized copies to load.
	 */
	private static final long serialVersionUID = -7973436077787560320L;

	/** 委托编号 **/
	private String entrustNo;
	/** OTC产品代码 **/
	private String otcCode;
	/** OTC产品名称 **/
	private String otcName;
	/** 委托时间 **/
	private int entrustTime;
	/** 委托价格 **/
	private double entrustPrice;
	/** 委托数量 **/
	private long entrustAmount;
	/** 成交数量 **/
	private long businessAmount;
	/** 业务类型 1买入 2卖出 **/
	private int businessType;
	/** 业务名称 **/
	private String businessName;
	/** 委托状态 **/
	private String entrustStatusStr;

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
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

	/**
	 * An int, so leading zeros vanish; 9:30:00 is held as 93000.
	 */
	public int getEntrustTime() {
		return entrustTime;
	}

	public void setEntrustTime(int entrustTime) {
		this.entrustTime = entrustTime;
	}

	/**
	 * A double; prices such as 0.1 are not exact in binary, so compare with a tolerance or round
	 * to the price step.
	 */
	public double getEntrustPrice() {
		return entrustPrice;
	}

	public void setEntrustPrice(double entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	/**
	 * Both quantities are long, so 1000 entrusted and 300 traded subtract exactly to 700, with no
	 * rounding.
	 */
	public long getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(long entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public long getBusinessAmount() {
		return businessAmount;
	}

	public void setBusinessAmount(long businessAmount) {
		this.businessAmount = businessAmount;
	}

	/**
	 * Only 1 and 2 are noted; other values pass through unchecked, and an unset type reads 0,
	 * which matches neither.
	 */
	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getEntrustStatusStr() {
		return entrustStatusStr;
	}

	public void setEntrustStatusStr(String entrustStatusStr) {
		this.entrustStatusStr = entrustStatusStr;
	}
}
