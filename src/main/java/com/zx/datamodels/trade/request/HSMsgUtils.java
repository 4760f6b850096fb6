/*
 * Shared message texts and small lookups for the request classes. The check methods return one of
 * these error strings, or an empty string when the value is accepted. Request validate() methods
 * chain that empty-string convention. The get methods turn raw status codes from the trade system
 * into display text through four unmodifiable maps, which are built once in static blocks.
 */
package com.zx.datamodels.trade.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HSMsgUtils {

	/** 未知 */
	public final static String UNKNOWN = "未知";

	/** 交易系统 */
	public final static String TRADE_SYS = "hs";

	/** 错误信息 */
	public static final String TRADE_NOT_LOGIN = "参数中必须包含 userToken";

	/** 错误信息 */
	public static final String NO_USABLE_TRADE_TOKEN = "没有已登录的文交所";

	/** 错误信息 */
	public static final String EMPTY_SERIAL_NO = "未指定流水号";

	/** 提示信息 */
	public static final String ONACCOUNT_OPERATION_RECEIVED = "请求已受理，请稍后查看";

	/** 错误信息 */
	public static final String ILLEGAL_TRADE_NAME = "不支持此交易所";

	/** 错误信息 */
	public static final String EMPTY_ACCOUNT_CONTENT = "账户名不能为空";

	/** 错误信息 */
	public static final String EMPTY_TRADE_SYS = "参数中必须包含 tradeSys";

	/** 错误信息 */
	public static final String EMPTY_TRADE_NAME = "参数中必须包含 tradeName";

	/** 错误信息 */
	public static final String EMPTY_PASSWORD = "密码不能为空";

	/** 转账方向 */
	public final static String EN_TRANS_TYPE_IN = "入金";

	/** 转账方向 */
	public final static String EN_TRANS_TYPE_OUT = "出金";

	/** 提示信息 */
	public static final String TRANS_IN_OUT_WAIT = "等待银行确认";

	/** 提示信息 */
	public static final String TRANS_IN_OUT_SUCCESS = "成功";

	/** 提示信息 */
	public static final String PASSWORD_MODIFY_SUCCESS = "密码修改成功";

	/** 提示信息 */
	public static final String YBK_OPEN_SUCCESS = "开户成功，请使用手机号和密码进行登录";

	/** 错误信息 */
	public static final String EMPTY_CLIENT_ID = "客户编号不能为空";

	/** 错误信息 */
	public static final String EMPTY_BANK_NO = "银行代码不能为空";

	/** 错误信息 */
	public static final String EMPTY_BANK_ACCOUNT = "银行账户不能为空";

	/** 错误信息 */
	public static final String EMPTY_FUND_ACCOUNT = "资产账户不能为空";

	/** 错误信息 */
	public static final String EMPTY_OTC_CODE = "权益代码不能为空";

	/** 错误信息 */
	public static final String EMPTY_ENTRUST_NO = "委托编号不能为空";

	/** 错误信息 */
	public static final String ILLEGAL_END_DATE = "到期日期错误";

	/** 错误信息 */
	public static final String ILLEGAL_START_DATE = "开始日期错误";

	/** 错误信息 */
	public static final String ILLEGAL_TRANS_TYPE = "不合法的交易类型 01-银行转存，02-银行转取，03-查证券余额，04-查银行余额";

	/** 错误信息 */
	public static final String ILLEGAL_EN_TRANS_TYPE = "转账类型只能为入金01出金02";

	/** 错误信息 */
	public static final String ILLEGAL_TRANSFER_DIRECTION = "交易方向指定错误 1 银行转份额 2 份额转银行";

	/** 错误信息 */
	public static final String ILLEGAL_ENTRUST_PRICE = "委托价格必须大于0";

	/** 错误信息 */
	public static final String ILLEGAL_ENTRUST_AMOUNT = "委托数量必须大于0";

	/** 错误信息 */
	public static final String ILLEGAL_OCCUR_BALANCE = "转账金额必须大于0";

	/** 错误信息 */
	public static final String ILLEGAL_BUSINESS_TYPE = "交易属性必须为 1-买入 或 2-卖出";

	/**
	 * 验证转账参数是否合法
	 * 
	 * @param enTransType
	 * @return
	 */
	public static String checkEnTransType(String enTransType) {
		// Only the exact strings "01" and "02" pass. Null, "1" or " 01" all return
		// ILLEGAL_EN_TRANS_TYPE, because equals is called on the literal.
		if (!"01".equals(enTransType) && !"02".equals(enTransType)) {
			return ILLEGAL_EN_TRANS_TYPE;
		}
		return "";
	}

	/**
	 * 验证转账方向（招财）
	 * <ul>
	 * <li>1：银行转份额</li>
	 * <li>2：份额转银行</li>
	 * </ul>
	 * 
	 * @param transferDirection
	 * @return
	 */
	public static String checkTransferDirection(String transferDirection) {
		// Only "1" or "2" pass. Calling equals on the literal means a null direction simply fails
		// instead of throwing.
		if (!"1".equals(transferDirection) && !"2".equals(transferDirection)) {
			return ILLEGAL_TRANSFER_DIRECTION;
		}
		return "";
	}

	/**
	 * 验证交易属性
	 * <ul>
	 * <li>1：买入</li>
	 * <li>2：卖出</li>
	 * </ul>
	 * 
	 * @param businessType
	 * @return
	 */
	public static String checkBusinessType(int businessType) {
		// Only 1 or 2 pass, matching HSConstants.BUSINESS_TYPE_BUY and BUSINESS_TYPE_SALE. A
		// default 0 from an unset int field fails.
		if (businessType != 1 && businessType != 2) {
			return ILLEGAL_BUSINESS_TYPE;
		}
		return "";
	}

	/**
	 * Any code outside "0" to "9", including null, comes back as UNKNOWN.
	 */
	public static final String getEntrustStatus(String status) {
		String description = ENTRUST_STATUS_MAP.get(status);
		return (description == null) ? UNKNOWN : description;
	}

	/**
	 * A miss returns the input itself rather than UNKNOWN. So "银行转存" becomes "入金", while any other
	 * text, or null, passes through unchanged.
	 */
	public static final String getTransType(String status) {
		String description = TRANS_TYPE_MAP.get(status);
		return (description == null) ? status : description;
	}

	/**
	 * This maps bank transfer text to the in/out labels used by EN_TRANS_TYPE_IN and
	 * EN_TRANS_TYPE_OUT.
	 */
	private static final Map<String, String> TRANS_TYPE_MAP;
	static {
		Map<String, String> mapping = new HashMap<String, String>();
		mapping.put("银行转存", "入金");
		mapping.put("银行转取", "出金");
		TRANS_TYPE_MAP = Collections.unmodifiableMap(mapping);
	}

	private static final Map<String, String> ENTRUST_STATUS_MAP;
	static {
		Map<String, String> mapping = new HashMap<String, String>();
		mapping.put("0", "未报");
		mapping.put("1", "待报");
		mapping.put("2", "已报");
		mapping.put("3", "已报待撤");
		mapping.put("4", "部成待撤");
		mapping.put("5", "部撤");
		mapping.put("6", "已撤");
		mapping.put("7", "部成");
		mapping.put("8", "已成");
		mapping.put("9", "废单");
		ENTRUST_STATUS_MAP = Collections.unmodifiableMap(mapping);
	}

	/**
	 * A hit returns the array stored in the map itself, so writing to it changes later lookups. A
	 * miss builds a fresh {"9", UNKNOWN} each call.
	 */
	public static final String[] getOtcType(String status) {
		String[] description = OTC_TYPE_MAP.get(status);
		return (description == null) ? new String[] { "9", UNKNOWN } : description;
	}

	/**
	 * This follows the same pattern as getOtcType. For example, "2" yields {"2", "费单"}, and "1" is
	 * absent so it yields {"9", UNKNOWN}.
	 */
	public static final String[] getBusinessStatus(String status) {
		String[] description = BUSINESS_STATUS_MAP.get(status);
		return (description == null) ? new String[] { "9", UNKNOWN } : description;
	}

	/**
	 * Keys match HSConstants OTC_PROP_0B0, OTC_PROP_0S0 and OTC_PROP_0C2. Each value is a {code,
	 * label} pair, numbered 1 to 3.
	 */
	private static final Map<String, String[]> OTC_TYPE_MAP;
	static {
		Map<String, String[]> mapping = new HashMap<String, String[]>();
		mapping.put("0B0", new String[] { "1", "普通买单" });
		mapping.put("0S0", new String[] { "2", "普通卖单" });
		mapping.put("0C2", new String[] { "3", "普通撤单" });
		OTC_TYPE_MAP = Collections.unmodifiableMap(mapping);
	}

	/**
	 * Each value repeats its key as element 0. Only codes "0", "2" and "4" are known.
	 */
	private static final Map<String, String[]> BUSINESS_STATUS_MAP;
	static {
		Map<String, String[]> mapping = new HashMap<String, String[]>();
		mapping.put("0", new String[] { "0", "成交" });
		mapping.put("2", new String[] { "2", "费单" });
		mapping.put("4", new String[] { "4", "确认" });
		BUSINESS_STATUS_MAP = Collections.unmodifiableMap(mapping);
	}
}
