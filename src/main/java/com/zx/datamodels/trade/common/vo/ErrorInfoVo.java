package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

/**
 * Base of the trade views that carry the broker's error text for their row. errorInfo is null
 * until set.
 */
public class ErrorInfoVo implements Serializable {
	private static final long serialVersionUID = 7553507098585928485L;

	/** 错误信息 **/
	private String errorInfo;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
