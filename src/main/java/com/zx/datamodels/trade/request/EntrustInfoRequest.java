/*
 * Order-query request with an optional entrust number and product code, and two int dates that
 * must both pass a format check.
 */
package com.zx.datamodels.trade.request;

/**
 * 委托信息查询
 */
public class EntrustInfoRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = 5596880943850488596L;
	/** 委托编号 */
	private String entrystNo;
	/** 权益产品代码 */
	private String otcCode;
	/** 开始日期 */
	private int startDate;
	/** 到期日期 */
	private int endDate;

	@Override
	public String validate() {
		String validateResult = super.validate();
		if (isEmpty(validateResult)) {
			// A date must be positive and print as exactly eight decimal digits. For example,
			// 12345678 passes, 1234567 fails on length, and 0 fails on sign. Only the digit count
			// is tested, not the calendar value.
			if (startDate <= 0 || String.valueOf(startDate).length() != 8) {
				validateResult = HSMsgUtils.ILLEGAL_START_DATE;
			} else if (endDate <= 0 || String.valueOf(endDate).length() != 8) {
				validateResult = HSMsgUtils.ILLEGAL_END_DATE;
			}
		}
		return validateResult;
	}

	/** 委托编号 */
	public String getEntrystNo() {
		return entrystNo;
	}

	/** 委托编号 */
	public void setEntrystNo(String entrystNo) {
		this.entrystNo = entrystNo;
	}

	/** 权益产品代码 */
	public String getOtcCode() {
		return otcCode;
	}

	/** 权益产品代码 */
	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	/** 开始日期 */
	public int getStartDate() {
		return startDate;
	}

	/** 开始日期 */
	public void setStartDate(int startDate) {
		this.startDate = startDate;
	}

	/** 到期日期 */
	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}

	/** 到期日期 */
	public int getEndDate() {
		return endDate;
	}
}
