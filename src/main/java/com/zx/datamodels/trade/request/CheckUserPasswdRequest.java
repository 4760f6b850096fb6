/*
 * Login request carrying an account name, a password, and a verify code with its key. Its
 * validation checks only the account name and the password.
 */
package com.zx.datamodels.trade.request;

public class CheckUserPasswdRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = -8249601562646553237L;
	/** 账户名 */
	private String accountContent;
	/** 登录密码 */
	private String password;
	/** 验证码(和升必填) */
	private String verifyCode;
	/** 验证码key */
	private String verifyCodeKey;

	@Override
	public String validate() {
		// Unlike most requests here, this does not call super.validate(). An empty string is the
		// success result.
		String validateResult = "";

		// The account name is checked before the password, so when both are empty only
		// EMPTY_ACCOUNT_CONTENT is reported. verifyCode is never checked here.
		if (isEmpty(accountContent)) {
			validateResult = HSMsgUtils.EMPTY_ACCOUNT_CONTENT;
		} else if (isEmpty(password)) {
			validateResult = HSMsgUtils.EMPTY_PASSWORD;
		}
		return validateResult;
	}

	/** 账户名 */
	public String getAccountContent() {
		return accountContent;
	}

	/** 账户名 */
	public void setAccountContent(String accountContent) {
		this.accountContent = accountContent;
	}

	/** 登录密码 */
	public String getPassword() {
		return password;
	}

	/** 登录密码 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 验证码(和升必填) */
	public String getVerifyCode() {
		return verifyCode;
	}

	/** 验证码(和升必填) */
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
