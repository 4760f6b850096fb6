package com.zx.datamodels.trade.request;

/**
 * Otc query by code or search key, or by a date range (dates are ints in yyyyMMdd form).
 */
public class OtcRequest extends TradeRequest {
	private static final long serialVersionUID = -3694891758723939577L;

	/** 权益产品代码 **/
	private String otcCode;
	/** 查询关键字 **/
	private String searchKey;
	/** 开始日期 **/
	private int startDate;
	/** 到期日期 **/
	private int endDate;

	public String getOtcCode() {
		return otcCode;
	}

	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public int getStartDate() {
		return startDate;
	}

	public void setStartDate(int startDate) {
		this.startDate = startDate;
	}

	public int getEndDate() {
		return endDate;
	}

	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}
}
