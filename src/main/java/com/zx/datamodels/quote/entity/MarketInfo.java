/*
 * Market-wide quote settings and status for one trading day, extending QuoteVo. It holds the trade
 * date, trading status and the daily rise and fall limits. It also holds the layout of the minute
 * K-line chart: time-segment labels, bar count, bar spacing in seconds, decimal places and group
 * count. Every field except tradeTimeLabels has a default initializer, so a fresh instance
 * describes 241 minute bars spaced 60 seconds apart with 2 decimals. Short JSON keys are set for
 * fastjson and Gson alike.
 */
package com.zx.datamodels.quote.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.zx.datamodels.quote.common.QuoteVo;

import java.util.Map;

/**
 * 市场概况
 * 
 */
public class MarketInfo extends QuoteVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 交易时间（如20160310）
	 */
	@JSONField(name = "t")
	@SerializedName("t")
	private String tradeTime = "";

	/**
	 * 交易状态
	 */
	@JSONField(name = "s")
	@SerializedName("s")
	private int status = 0;

	/**
	 * 涨跌停规则，最大涨跌率
	 */
	@JSONField(name = "mr")
	@SerializedName("mr")
	private float maxRiseRate = 0.1f;
	
	/**
	 * Stored as a negative rate, so -0.1 with a previous close of 10.00 gives a floor of 9.00; the
	 * sign is part of the value and is not applied by this class.
	 */
	@JSONField(name = "mf")
	@SerializedName("mf")
	private float maxFallRate = -0.1f;
	/**
	 * 一天分钟K线交易时间分段标签
	 */
	@JSONField(name = "tl")
	@SerializedName("tl")
	private Map<String, String> tradeTimeLabels;
	
	/**
	 * 一天分钟K线的总根数
	 */
	@JSONField(name = "mc")
	@SerializedName("mc")
	private int minKCount = 241;
	
	/**
	 * 一根分钟K线的间隔时间（秒）
	 */
	@JSONField(name = "mg")
	@SerializedName("mg")
	private int minKGap = 60;
	
	/**
	 * 小数位数
	 */
	@JSONField(name = "fn")
	@SerializedName("fn")
	private int fracNum = 2;
	
	/**
	 * 多少组
	 */
	@JSONField(name = "gc")
	@SerializedName("gc")
	private int grpCount = 3;
	
	/**
	 * Accepts null, which replaces the "" default.
	 */
	public void setTradeTime(String tradeTimeStr) {
		this.tradeTime = tradeTimeStr;
	}

	public String getTradeTime() {
		return this.tradeTime;
	}
 

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getMaxRiseRate() {
		return maxRiseRate;
	}

	public void setMaxRiseRate(float maxRiseRate) {
		this.maxRiseRate = maxRiseRate;
	}

	public float getMaxFallRate() {
		return maxFallRate;
	}

	public void setMaxFallRate(float maxFallRate) {
		this.maxFallRate = maxFallRate;
	}

	public void setTradeTimeLabels(
			Map<String, String> tradeTimeLabels) {
		this.tradeTimeLabels = tradeTimeLabels;
	}
	
	/**
	 * Returns the stored map itself, so changes made through it affect this object.
	 */
	public Map<String, String> getTradeTimeLabels() {
		return tradeTimeLabels;
	}
	
	public int getMinKCount() {
		return minKCount;
	}

	public void setMinKCount(int minKCount) {
		this.minKCount = minKCount;
	}
	
	public int getMinKGap() {
		return minKGap;
	}

	public void setMinKGap(int minKGap) {
		this.minKGap = minKGap;
	}
	
	public int getFracNum() {
		return fracNum;
	}

	public void setFracNum(int fracNum) {
		this.fracNum = fracNum;
	}
	
	public int getGrpCount() {
		return grpCount;
	}
	public void setGrpCount(int grpCount) {
		this.grpCount = grpCount;
	}
}
