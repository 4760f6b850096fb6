/*
 * Trade request adding a start and end date to TradeRequest; nothing checks that start precedes
 * end, and an unset date stays 0.
 */
package com.zx.datamodels.trade.request;

/**
 * 银证转账流水查询. Dates are ints in yyyyMMdd form.
 */
public class InbankHistoryWaterRequest extends TradeRequest {
	private static final long serialVersionUID = -2765670983550582840L;

	/** 开始日期 **/
	private int startDate;
	/** 到期日期 **/
	private int endDate;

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
