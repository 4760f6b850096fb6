package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.TypeIDRequest;

/**
 * Checks a verification code sent by SMS: idText is the phone, type the VCodeTypeDef kind.
 */
public class VCodeCheckRequest extends TypeIDRequest {
	private static final long serialVersionUID = 4563101810500307878L;

	private String vCode;

	public String getVCode() {
		return vCode;
	}

	public void setVCode(String vCode) {
		this.vCode = vCode;
	}
}
