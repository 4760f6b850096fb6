/*
 * Base class for response rows that carry a single error text string, exposed through a getter and
 * setter.
 */
package com.zx.datamodels.trade.response;

public class ErrorInfoResp {
	private String error_info;

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
}
