/*
 * Request to cancel a bank transfer application, identified by its serial number.
 */
package com.zx.datamodels.trade.request;

public class InbankApplyCancelRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = 386122102664271811L;
	/** 流水号 */
	private String serialNoT;

	@Override
	public String validate() {
		String validateResult = super.validate();
		if (isEmpty(validateResult)) {
			// This runs only when the inherited check passed. An empty serialNoT yields
			// EMPTY_SERIAL_NO; otherwise the empty success result stands.
			if (isEmpty(serialNoT)) {
				validateResult = HSMsgUtils.EMPTY_SERIAL_NO;
			}
		}
		return validateResult;
	}

	/** 流水号 */
	public String getSerialNoT() {
		return serialNoT;
	}

	/** 流水号 */
	public void setSerialNoT(String serialNoT) {
		this.serialNoT = serialNoT;
	}
}
