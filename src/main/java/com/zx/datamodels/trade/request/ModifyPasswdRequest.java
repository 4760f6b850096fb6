/*
 * Request to change the trade password, carrying the current password, the new one and its repeat.
 * Validation requires both passwords and an exact match of the repeat.
 */
package com.zx.datamodels.trade.request;

/**
 * 修改交易密码
 */
public class ModifyPasswdRequest extends TradeRequest {

	/** */
	private static final long serialVersionUID = 6388335215653065564L;
	/** 当前密码 */
	private String password;
	/** 新密码 */
	private String modifyPassword;
	/** 再次输入新密码 */
	private String repeatModifyPassword;

	@Override
	public String validate() {
		String result = super.validate();
		// The error texts here are inline literals, not HSMsgUtils constants. Only the first
		// failing check is reported.
		if (isEmpty(result)) {
			if (isEmpty(password)) { // 当前密码
				result = "现在使用密码不能为空";
			} else if (isEmpty(modifyPassword)) {// 新密码
				result = "新密码不能为空";
			} else if (!modifyPassword.equals(repeatModifyPassword)) { // 再次新密码
				result = "两次输入的密码不匹配，请重新输入";
			}
		}
		return result;
	}

	/** 当前密码 */
	public String getPassword() {
		return password;
	}

	/** 当前密码 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 新密码 */
	public String getModifyPassword() {
		return modifyPassword;
	}

	/** 新密码 */
	public void setModifyPassword(String modifyPassword) {
		this.modifyPassword = modifyPassword;
	}

	/** 再次输入新密码 */
	public String getRepeatModifyPassword() {
		return repeatModifyPassword;
	}

	/** 再次输入新密码 */
	public void setRepeatModifyPassword(String repeatModifyPassword) {
		this.repeatModifyPassword = repeatModifyPassword;
	}
}
