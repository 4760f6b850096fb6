/*
 * Base for trade requests: it holds the user token, trade system and trade name, and checks that
 * each is non-blank once the parent's validation has passed. It also builds a token parameter map
 * from these fields.
 */
package com.zx.datamodels.trade.request;

import com.zx.datamodels.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class TradeRequest extends Request {
	private static final long serialVersionUID = 1153156222847067069L;
	private String userToken;
	private String tradeSys;
	private String tradeName;

	@Override
	public String validate() {
		// Parent errors take precedence, and each field is checked in turn, so the first missing
		// field is the one reported.
		String errorMessage = super.validate();
		if (isEmpty(errorMessage)) {
			if (isEmpty(userToken)) {
				errorMessage = "参数中必须包含 userToken";
			} else if (isEmpty(tradeSys)) {
				errorMessage = "参数中必须包含 tradeSys";
			} else if (isEmpty(tradeName)) {
				errorMessage = "参数中必须包含 tradeName";
			}
		}
		return errorMessage;
	}

	public Map<String, String> tokenParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_token", userToken);

		// The trade name is added as targetcomp_id only for the "hs" system. For any other value,
		// including null, the map holds only user_token, whose value may itself be null.
		if ("hs".equals(tradeSys)) {
			params.put("targetcomp_id", tradeName);
		}

		return params;
	}

	/**
	 * Whitespace-only strings count as empty: "  " trims to length 0.
	 */
	protected boolean isEmpty(String string) {
		return string == null || string.trim().length() == 0;
	}

	protected boolean isNotEmoty(String string) {
		return string != null && string.trim().length() > 0;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getTradeSys() {
		return tradeSys;
	}

	public void setTradeSys(String tradeSys) {
		this.tradeSys = tradeSys;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

}
