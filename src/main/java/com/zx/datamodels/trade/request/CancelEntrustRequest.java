/*
 * Cancel-order request that adds an entrust number to the inherited trade request fields and to
 * their validation.
 */
package com.zx.datamodels.trade.request;

/**
 * 撤单参数
 */
public class CancelEntrustRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = -3234380013093759136L;
	/** 委托编号 */
	private String entrustNo;

	@Override
	public String validate() {
		String result = super.validate();
		// The inherited error wins; EMPTY_ENTRUST_NO is returned only when that result is empty
		// and entrustNo is empty.
		result = isEmpty(result) && isEmpty(entrustNo) ? HSMsgUtils.EMPTY_ENTRUST_NO : result;
		return result;
	}

	/** 委托编号 */
	public String getEntrustNo() {
		return entrustNo;
	}

	/** 委托编号 */
	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}
}
