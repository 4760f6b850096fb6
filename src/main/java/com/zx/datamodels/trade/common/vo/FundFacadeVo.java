/*
 * Bundles one FundInfoVo with a list of OpenPositionVo into a single serializable value, and the
 * only constructor takes both.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;
import java.util.List;

public class FundFacadeVo implements Serializable {
	private static final long serialVersionUID = 1488538954927420399L;
	private FundInfoVo fundInfoVo;
	private List<OpenPositionVo> openPositionVos;
	
	public FundFacadeVo(FundInfoVo fundInfoVo,List<OpenPositionVo> openPositionVos) { 
		this.fundInfoVo = fundInfoVo;
		// The list reference is kept as passed, not copied, so later changes to the caller's list
		// show through getOpenPositionVos; null is accepted for either argument.
		this.openPositionVos = openPositionVos;
	}

	public FundInfoVo getFundInfoVo() {
		return fundInfoVo;
	}

	public void setFundInfoVo(FundInfoVo fundInfoVo) {
		this.fundInfoVo = fundInfoVo;
	}

	public List<OpenPositionVo> getOpenPositionVos() {
		return openPositionVos;
	}

	public void setOpenPositionVos(List<OpenPositionVo> openPositionVos) {
		this.openPositionVos = openPositionVos;
	}
	
	
}
