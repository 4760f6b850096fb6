/*
 * Holds one minute K-line bar of a stock. It carries its time of day and its bar number within the
 * day, prices, cumulative and per-bar volume and turnover, and change figures. It extends
 * StockQuoteVo directly, not KData, so the two classes share no fields here, and their short JSON
 * keys differ: "tc" is todayClosePrice and "cp" is totalCapital here, the reverse of KData.
 * totalAmount and totalMoney sit beside the per-bar amount and money. turnoverRate and waveRate
 * carry @RateField. Unlike KData's setters, these setters store NaN or infinite values exactly as
 * given. index is protected, so subclasses may write it directly and bypass setIndex.
 */
package com.zx.datamodels.quote.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.zx.datamodels.quote.common.RateField;
import com.zx.datamodels.quote.common.StockQuoteVo;

/**
 * 分钟K线
 * 
 */
public class MinK extends StockQuoteVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 时间（几点几分）
	 */
	@JSONField(name = "t")
	@SerializedName("t")
	private int time;

	/**
	 * 昨日收盘
	 */
	@JSONField(name = "pp")
	@SerializedName("pp")
	private double preClosePrice;

	/**
	 * 今开
	 */
	@JSONField(name = "to")
	@SerializedName("to")
	private double todayOpenPrice;

	/**
	 * 收盘
	 */
	@JSONField(name = "tc")
	@SerializedName("tc")
	private double todayClosePrice;

	/**
	 * 总手数量
	 */
	@JSONField(name = "ta")
	@SerializedName("ta")
	private long totalAmount;

	
	/**
	 * 成交量
	 */
	@JSONField(name = "am")
	@SerializedName("am")
	private long amount;
 	
	
	/**
	 * 流通金额
	 */
	@JSONField(name = "tm")
	@SerializedName("tm")
	private double totalMoney;

	/**
	 * 流通量（股）
	 */
	@JSONField(name = "cp")
	@SerializedName("cp")
	private double totalCapital;

	/**
	 * 成交额
	 */
	@JSONField(name = "mo")
	@SerializedName("mo")
	private double money;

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
	 * 收盘报价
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
	 * 现量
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
	 * 涨跌幅(当前涨幅与前一个order的涨幅之差)
	 */
	@JSONField(name = "sw")
	@SerializedName("sw")
	private double shortWave;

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
	 * K线编号
	 */
	@JSONField(name = "i")
	@SerializedName("i")
	protected int index;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public double getPreClosePrice() {
		return preClosePrice;
	}

	public void setPreClosePrice(double preClosePrice) {
		this.preClosePrice = preClosePrice;
	}

	public double getTodayOpenPrice() {
		return todayOpenPrice;
	}

	public void setTodayOpenPrice(double todayOpenPrice) {
		this.todayOpenPrice = todayOpenPrice;
	}

	public double getTodayClosePrice() {
		return todayClosePrice;
	}

	public void setTodayClosePrice(double todayClosePrice) {
		this.todayClosePrice = todayClosePrice;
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

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getTurnoverRate() {
		return turnoverRate;
	}

	/**
	 * Stores the value unchanged, including NaN or Infinity; KData's setter would turn those into
	 * 0d.
	 */
	public void setTurnoverRate(double turnoverRate) {
		this.turnoverRate = turnoverRate;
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
	
	public double getShortWave() {
		return shortWave;
	}

	public void setShortWave(double shortWave) {
		this.shortWave = shortWave;
	}

	public double getWaveRate() {
		return waveRate;
	}

	/**
	 * Stores the value unchanged, with no NaN or infinity guard.
	 */
	public void setWaveRate(double waveRate) {
		this.waveRate = waveRate;
	}

	public long getReserveAmount() {
		return reserveAmount;
	}

	public void setReserveAmount(long reserveAmount) {
		this.reserveAmount = reserveAmount;
	}
	
}
