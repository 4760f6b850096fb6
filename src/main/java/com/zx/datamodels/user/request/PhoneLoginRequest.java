/*
 * Carries the phone (or 玖州号) and password of a password login; the round-trip test fills both
 * fields and posts it to login/phone.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Login with phone (or 玖州号) and password.
 */
public class PhoneLoginRequest extends Request {
	private static final long serialVersionUID = -1347490621722291972L;

	private String phone;
	private String pwd;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
