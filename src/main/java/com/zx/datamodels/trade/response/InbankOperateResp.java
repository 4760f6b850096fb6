/*
 * Carries a single entrust_no string. toVo wraps that value, including null, in a new
 * InbankOperateVo.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.InbankOperateVo;

public class InbankOperateResp extends HSResponse {
	private static final long serialVersionUID = -7716213506579252574L;
	private String entrust_no;

	/**
	 * Builds a new vo on each call.
	 */
	public InbankOperateVo toVo(){
		InbankOperateVo vo = new InbankOperateVo();
		vo.setEntrustNo(entrust_no);
		return vo;
	}
	public String getEntrust_no() {
		return entrust_no;
	}

	public void setEntrust_no(String entrust_no) {
		this.entrust_no = entrust_no;
	}

}
