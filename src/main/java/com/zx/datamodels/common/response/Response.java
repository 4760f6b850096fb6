package com.zx.datamodels.common.response;

import java.io.Serializable;

import com.zx.datamodels.common.constants.ResponseCodeDef;

/**
 * What every call answers: a code (ResponseCodeDef, 0 is success) and a message for the user.
 */
public class Response implements Serializable {
	private static final long serialVersionUID = 6797473519658396812L;

	private int code;
	private String msg;

	public boolean success() {
		return code == ResponseCodeDef.SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
