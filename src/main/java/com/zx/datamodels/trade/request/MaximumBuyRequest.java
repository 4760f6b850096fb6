/*
 * Query for the largest buyable quantity of a product at a given price. It requires a product code
 * and a business type of 1 or 2.
 */
package com.zx.datamodels.trade.request;

/**
 * 最大可买数量查询
 */
public class MaximumBuyRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = 7364783199198240997L;
	/** 权益产品代码 */
	private String otcCode;
	/** 委托价格 */
	private double entrustPrice;
	/** 交易属性 */
	private int businessType;

	@Override
	public String validate() {
		String validateResult = super.validate();
		if (isEmpty(validateResult)) {
			// The product code is checked first, and only then the business type. So an unset
			// businessType of 0 yields ILLEGAL_BUSINESS_TYPE once otcCode is present. entrustPrice
			// is carried but not checked.
			if (isEmpty(otcCode)) {
				validateResult = HSMsgUtils.EMPTY_OTC_CODE;
			} else {
				validateResult = HSMsgUtils.checkBusinessType(businessType);
			}
		}
		return validateResult;
	}

	/**
	 * 权益产品代码
	 * 
	 * @return
	 */
	public String getOtcCode() {
		return otcCode;
	}

	/**
	 * 权益产品代码
	 * 
	 * @param otcCode
	 */
	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	/** 委托价格 */
	public double getEntrustPrice() {
		return entrustPrice;
	}

	/** 委托价格 */
	public void setEntrustPrice(double entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	/** 交易属性 */
	public int getBusinessType() {
		return businessType;
	}

	/** 交易属性 */
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
}
