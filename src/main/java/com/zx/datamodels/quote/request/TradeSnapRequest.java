package com.zx.datamodels.quote.request;

import com.zx.datamodels.common.request.Request;

import java.util.List;

/**
 * Quote snapshots of the stocks of one trading exchange, picked either by searchKey or by code
 * and codes.
 */
public class TradeSnapRequest extends Request {

	private static final long serialVersionUID = 1L;

	private int exchangeId;

	private String searchKey;

	private String code;

	private List<String> codes;

	public int getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(int exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<String> getCodes() {
		return codes;
	}

	public void setCodes(List<String> codes) {
		this.codes = codes;
	}

}
