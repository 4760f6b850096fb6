/*
 * Request to confirm one product code, optionally with a trade property. Only otcCode is required;
 * otcProp is carried unchecked.
 */
package com.zx.datamodels.trade.request;

/**
 * 验证某交易标的号
 */
public class CodeConfirmRequet extends TradeRequest {

	/** */
	private static final long serialVersionUID = -4011103500602746309L;
	/** 权益产品代码 */
	private String otcCode;
	/** 交易属性 */
	private String otcProp;

	@Override
	public String validate() {
		String result = super.validate();
		// This is the same first-failure chain as the other requests: EMPTY_OTC_CODE is returned
		// only if the inherited check passed and otcCode is empty.
		result = isEmpty(result) && isEmpty(otcCode) ? HSMsgUtils.EMPTY_OTC_CODE : result;
		return result;
	}

	/** 权益产品代码 */
	public String getOtcCode() {
		return otcCode;
	}

	/** 权益产品代码 */
	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	/** 交易属性 */
	public String getOtcProp() {
		return otcProp;
	}

	/** 交易属性 */
	public void setOtcProp(String otcProp) {
		this.otcProp = otcProp;
	}
}
