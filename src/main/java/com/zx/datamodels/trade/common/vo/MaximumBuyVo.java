/*
 * Holds a maximum buyable quantity and a balance, extending ErrorInfoVo; both fields start at zero
 * until set.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * 最大可买数量
 * */
public class MaximumBuyVo extends ErrorInfoVo implements Serializable {
	private static final long serialVersionUID = 4747567956139951690L;
	/**
	 * A long here, unlike the int field of the same name in OpenPositionVo.
	 */
	private long enableAmount;
	private double prevBalance;

	public long getEnableAmount() {
		return enableAmount;
	}

	public void setEnableAmount(long enableAmount) {
		this.enableAmount = enableAmount;
	}

	public double getPrevBalance() {
		return prevBalance;
	}

	public void setPrevBalance(double prevBalance) {
		this.prevBalance = prevBalance;
	}
	
	
}
