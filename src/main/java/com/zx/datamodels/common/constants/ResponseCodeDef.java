/*
 * Integer response status codes: 0 for success, 1 for a generic error, 2 for not logged in, codes
 * in the tens for users, content, verification and arguments, 101 for an invalid trade token and
 * 500 for an internal server error.
 */
package com.zx.datamodels.common.constants;

public class ResponseCodeDef {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int NOT_LOGIN = 2;
	public static final int USER_NOT_EXISTS = 10;//用户不存在
	public static final int USER_ALREADY_EXIST = 11;//用户已存在
	public static final int USER_NOT_PERMITTED = 12;
	public static final int CONTENT_ALREADY_EXIST = 21;
	public static final int REQUEST_CONTENT_NOT_EXIST = 20;	
	public static final int ARGUMENT_ILLEGAL = 40;
	public static final int VERIFY_CODE_WRONG = 30;
	public static final int TRADE_TOKEN_INVALID = 101;
	
	

	public static final int SERVER_ERROR = 500;//服务器出现内部错误，请稍后再试
}
