package com.zx.datamodels.trade.response;

import java.io.Serializable;

/**
 * Base of the replies of the trade system. error_info is the error text of the reply, kept under
 * its wire key.
 */
public class HSResponse implements Serializable {
	private static final long serialVersionUID = -1872082665712176084L;

	/** 错误信息 **/
	private String error_info;

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
}
