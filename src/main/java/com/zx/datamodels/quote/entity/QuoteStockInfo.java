/*
 * Carries descriptive data for a stock on top of StockQuoteVo: a type, a status, a pinyin string,
 * a listing price and a listing date, each under a short key shared by Gson and fastjson. Every
 * field starts with a non-null default, and the accessors only read or write one field each.
 */
package com.zx.datamodels.quote.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.zx.datamodels.quote.common.StockQuoteVo;

public class QuoteStockInfo extends StockQuoteVo{
	private static final long serialVersionUID = 1L;
	/**
	 * type is meant to hold TYPE_NORMAL (0) or TYPE_INDEX (1), but setType accepts any int without
	 * checking.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_INDEX = 1;
	@SerializedName("t") @JSONField(name = "t")
	private int       type = TYPE_NORMAL;      
	@SerializedName("s") @JSONField(name = "s" )
	private int       status = 0;      
	/**
	 * Key "p" here holds the pinyin string, while in QuoteSnap the same key holds currentPrice.
	 */
	@SerializedName("p") @JSONField(name = "p" )
	private String    pinyin = "";
		
	/**
	 * Uses the keys "ls" and "ld" with the same field types as QuoteSnap's listPrice and listDate.
	 */
	@SerializedName("ls") @JSONField(name = "ls" )
	private double listPrice = 0.0; 

	@SerializedName("ld") @JSONField(name = "ld" )
	private int listDate = 0;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public double getListPrice() {
		return listPrice;
	}
	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}
	public int getListDate() {
		return listDate;
	}
	public void setListDate(int listDate) {
		this.listDate = listDate;
	}
	
}
