/*
 * Holds one K-line bar of a stock: previous close, open, high, low, close and latest prices,
 * volume and turnover, moving averages, and change figures. Every field is serialized under a
 * short key through both fastjson and Gson annotations, so renaming a Java field does not change
 * the wire format. The short keys belong to this class alone: "cp" is closePrice and "tc" is
 * totalCapital here, while MinK uses the same two keys the other way round. turnoverRate and
 * waveRate carry @RateField. Their setters replace NaN or infinite input with 0, so a ratio that
 * divides by zero is stored as 0.
 */
package com.zx.datamodels.quote.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.zx.datamodels.quote.common.RateField;
import com.zx.datamodels.quote.common.StockQuoteVo;

public class KData extends StockQuoteVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 昨收
	 */
	@JSONField(name = "pp")
	@SerializedName("pp")
	private double preClosePrice;

	/**
	 * 收盘
	 */
	@JSONField(name = "cp")
	@SerializedName("cp")
	private double closePrice;

	/**
	 * 总手
	 */
	@JSONField(name = "ta")
	@SerializedName("ta")
	private long totalAmount;
	
	/**
	 * 成交额
	 */
	@JSONField(name = "tm")
	@SerializedName("tm")
	private double totalMoney;

	/**
	 * 流通股本（流通市值）
	 */
	@JSONField(name = "tc")
	@SerializedName("tc")
	private double totalCapital;
	
	
	/**
	 * 换手率
	 */
	@JSONField(name = "tr")
	@SerializedName("tr")
	@RateField
	private double turnoverRate;

	/**
	 * 开盘
	 */
	@JSONField(name = "op")
	@SerializedName("op")
	private double openPrice;

	/**
	 * 最高
	 */
	@JSONField(name = "hp")
	@SerializedName("hp")
	private double highPrice;

	/**
	 * 最低
	 */
	@JSONField(name = "lp")
	@SerializedName("lp")
	private double lowPrice;

	/**
	 * 最新
	 */
	@JSONField(name = "p")
	@SerializedName("p")
	private double currentPrice;

	/**
	 * 均价
	 */
	@JSONField(name = "bp")
	@SerializedName("bp")
	private double balancePrice;

	/**
	 * <pre>
	 * 现量
	 * 但K线条总成交数
	 * </pre>
	 */
	@JSONField(name = "ca")
	@SerializedName("ca")
	private long currentAmount;

	/**
	 * 涨跌
	 */
	@JSONField(name = "w")
	@SerializedName("w")
	private double wave;

	/**
	 * 涨跌幅
	 */
	@JSONField(name = "wr")
	@SerializedName("wr")
	@RateField
	private double waveRate;
	
	/**
	 * 内盘
	 */
	@JSONField(name = "ra")
	@SerializedName("ra")
	private long reserveAmount;
	
	/**
	 * 5日平均线
	 */
	@JSONField(name = "m5")
	@SerializedName("m5")
	private double ma5;
	
	/**
	 * 10日平均线
	 */
	@JSONField(name = "m1")
	@SerializedName("m1")
	private double ma10;
	
	/**
	 * 20平均线
	 */
	@JSONField(name = "m2")
	@SerializedName("m2")
	private double ma20;

	public double getPreClosePrice() {
		return preClosePrice;
	}

	public void setPreClosePrice(double preClosePrice) {
		this.preClosePrice = preClosePrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getTotalCapital() {
		return totalCapital;
	}

	public void setTotalCapital(double totalCapital) {
		this.totalCapital = totalCapital;
	}

	public double getTurnoverRate() {
		return turnoverRate;
	}

	/**
	 * A turnover ratio computed with zero capital arrives as Infinity or as NaN from 0/0, and is
	 * stored as 0d; every finite value, negatives included, is kept as given.
	 */
	public void setTurnoverRate(double turnoverRate) {
		if (Double.isInfinite(turnoverRate) || Double.isNaN(turnoverRate)) {
			this.turnoverRate = 0d;
		} else {
			this.turnoverRate = turnoverRate;
		}
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public double getBalancePrice() {
		return balancePrice;
	}

	public void setBalancePrice(double balancePrice) {
		this.balancePrice = balancePrice;
	}

	public long getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(long currentAmount) {
		this.currentAmount = currentAmount;
	}

	public double getWave() {
		return wave;
	}

	public void setWave(double wave) {
		this.wave = wave;
	}

	public double getWaveRate() {
		return waveRate;
	}

	/**
	 * Same guard as setTurnoverRate, for example a change rate computed against a previous close
	 * of 0 is stored as 0d instead of Infinity.
	 */
	public void setWaveRate(double waveRate) {
		if (Double.isInfinite(waveRate) || Double.isNaN(waveRate)) {
			this.waveRate = 0d;
		} else {
			this.waveRate = waveRate;
		}
	}

	public long getReserveAmount() {
		return reserveAmount;
	}

	public void setReserveAmount(long reserveAmount) {
		this.reserveAmount = reserveAmount;
	}
	
	/**
	 * The moving averages are stored as supplied; nothing in this class computes them from the
	 * prices.
	 */
	public double getMa5() {
		return ma5;
	}

	public void setMa5(double ma5) {
		this.ma5 = ma5;
	}

	public double getMa10() {
		return ma10;
	}

	public void setMa10(double ma10) {
		this.ma10 = ma10;
	}

	public double getMa20() {
		return ma20;
	}

	public void setMa20(double ma20) {
		this.ma20 = ma20;
	}
	
}
