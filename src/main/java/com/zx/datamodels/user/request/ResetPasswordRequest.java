package com.zx.datamodels.user.request;

/**
 * Sets a new password after the verification code check (reset, or binding a phone).
 */
public class ResetPasswordRequest extends VCodeCheckRequest {
	private static final long serialVersionUID = -3818906283888128147L;

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
