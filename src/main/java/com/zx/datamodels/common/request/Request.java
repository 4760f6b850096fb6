package com.zx.datamodels.common.request;

import java.io.Serializable;

/**
 * Base of every request the app sends: the system parameters that BaseApiClient fills in, plus
 * validate(), which subclasses extend. validate() gives null when the request is acceptable,
 * else the message that tells what is wrong.
 */
public class Request implements Serializable {
	private static final long serialVersionUID = -4405215386125395262L;

	private String token;
	private long userId;
	private String sign;
	private String appVersion;
	private String openUDID;
	private String appChannel;
	private String os;
	private String app;
	private String systemVersion;
	private String model;

	public String validate() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOpenUDID() {
		return openUDID;
	}

	public void setOpenUDID(String openUDID) {
		this.openUDID = openUDID;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
