/*
 * Carries the fields of an entrust order (code, amount, price, business type) and extends the
 * inherited validation. The base checks run first, and these fields are checked only after they
 * pass, in a fixed order that stops at the first failure.
 */
package com.zx.datamodels.trade.request;

public class NormalEntrustRequest extends TradeRequest {
	private static final long serialVersionUID = -1898328465426798448L;

	private String otcCode;
	private long entrustAmount;
	private double entrustPrice;
	private int businessType;

	@Override
	public String validate() {
		// A null or blank message from the parent counts as passing, which is the same test
		// TradeRequest applies to its own parent.
		String errorMessage = super.validate();
		if (isEmpty(errorMessage)) {
			if (isEmpty(otcCode)) {
				errorMessage = "权益代码不能为空";
			} else if (entrustAmount <= 0) {
				errorMessage = "委托数量必须大于0";
			} else if (entrustPrice <= 0) {
				errorMessage = "委托价格必须大于0";
			} else {
				// Reached only when code, amount and price all pass, so whatever the business-type
				// check returns becomes the result, including the empty result that means success.
				errorMessage = HSMsgUtils.checkBusinessType(businessType);
			}
		}

		return errorMessage;
	}

	public String getOtcCode() {
		return otcCode;
	}

	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}

	public long getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(long entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public double getEntrustPrice() {
		return entrustPrice;
	}

	public void setEntrustPrice(double entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}


}
