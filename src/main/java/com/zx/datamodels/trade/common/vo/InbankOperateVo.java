/*
 * Carries a single order number as its only state; it is null until setEntrustNo is called.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class InbankOperateVo implements Serializable{
	private static final long serialVersionUID = 5963444130949573216L;
	/**委托编号**/
	private String entrustNo;

	public String getEntrustNo() {
		return entrustNo;
	}

	public void setEntrustNo(String entrustNo) {
		this.entrustNo = entrustNo;
	}
	
}
