package com.zx.datamodels.quote.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 行情数据基类：市场、名称、日期、更新时间
 * 
 * Keys are short like the subclasses' and must not clash with theirs. market is protected so
 * that subclasses such as StockQuoteVo can read it directly.
 */
public class QuoteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 市场
	 */
	@JSONField(name = "m")
	@SerializedName("m")
	protected int market;

	/**
	 * 名称
	 */
	@JSONField(name = "n")
	@SerializedName("n")
	private String name;

	/**
	 * 日期（如20160310）
	 */
	@JSONField(name = "d")
	@SerializedName("d")
	private int date;

	/**
	 * 更新时间（秒），未知时为null
	 */
	@JSONField(name = "u")
	@SerializedName("u")
	private Long updTime;

	public int getMarket() {
		return market;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public Long getUpdTime() {
		return updTime;
	}

	public void setUpdTime(Long updTime) {
		this.updTime = updTime;
	}

	/**
	 * Plain decimal text. Subclasses override both overloads to shorten large values.
	 */
	protected String format(long num) {
		return String.valueOf(num);
	}

	protected String format(double num) {
		return String.valueOf(num);
	}

}
