/*
 * Per-stock quote base that adds a stock code to QuoteVo. It builds a lookup key from the code and
 * market. It also overrides number formatting so that small whole numbers stay exact digits and
 * larger ones go through NumUtil.
 */
package com.zx.datamodels.quote.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.zx.datamodels.utils.NumUtil;

/**
 * 个股数据
 * 
 */
public class StockQuoteVo extends QuoteVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 代码
	 */
	@JSONField(name = "c")
	@SerializedName("c")
	private String code;

	/**
	 * Joins code and market with a hyphen, for example code "600001" and market 6 give "600001-6";
	 * a null code yields "null-6".
	 */
	public String stockKey() {
		return code + "-" + market;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Values below 10000, including every negative value, print as plain digits, for example 9999
	 * gives "9999"; 12000 goes through the double overload to NumUtil.format(12000.0).
	 */
	@Override
	protected String format(long num) {
		return num < 10000 ? String.valueOf(num) : format((double) num);
	}

	@Override
	protected String format(double num) {
		return NumUtil.format(num);
	}

}
