package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Login (and registration) through QQ, WeChat or Sina. It travels to the fill-in screen in an
 * Intent when the account is new.
 */
public class ThirdPartyLoginRequest extends Request {
	private static final long serialVersionUID = -2846695337977893255L;

	private int thirdPartyType;
	private String openId;
	/** 第三方 access token */
	private String acToken;
	private String userName;
	private String avatarUrl;
	/** M, F or U */
	private String sex;
	/** 选中的市场 id, 逗号分隔 */
	private String exchangesSeq;

	public int getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(int thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAcToken() {
		return acToken;
	}

	public void setAcToken(String acToken) {
		this.acToken = acToken;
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
