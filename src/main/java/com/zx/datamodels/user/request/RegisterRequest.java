package com.zx.datamodels.user.request;

/**
 * Registration with a phone: the checked phone, code and password of the first step, then the
 * profile filled in afterwards. It travels between the two screens in an Intent.
 */
public class RegisterRequest extends VCodeCheckRequest {
	private static final long serialVersionUID = -634972004225848656L;

	private String password;
	private String userName;
	private String avatarUrl;
	/** M, F or U */
	private String sex;
	/** 选中的市场 id, 逗号分隔, 如 "3,7,12" */
	private String exchangesSeq;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getExchangesSeq() {
		return exchangesSeq;
	}

	public void setExchangesSeq(String exchangesSeq) {
		this.exchangesSeq = exchangesSeq;
	}
}
