package com.zx.datamodels.user.bean;

import java.io.Serializable;

/**
 * What login and registration return: the session token and the logged-in user.
 */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 3520532623146686110L;

	private String token;
	private BizUser bizUser;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public BizUser getBizUser() {
		return bizUser;
	}

	public void setBizUser(BizUser bizUser) {
		this.bizUser = bizUser;
	}
}
