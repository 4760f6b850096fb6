package com.zx.datamodels.trade.entity;

/**
 * 对接恒生的静态变量
 */
public class HSConstants {

	/** 查询结果最大条数 */
	public static final int MAX_RESULT_SIZE = 200;

	/** 系统编号（恒生） */
	public static final String TRADE_SYS = "hs";

	/** 交易Key值过期返回值 */
	public static final String TRADE_TOKEN_INVALID = "-1013";

	/** 买入：1 */
	public static final int BUSINESS_TYPE_BUY = 1;
	/** 卖出：2 */
	public static final int BUSINESS_TYPE_SALE = 2;

	/**
	 * 转账方向 （恒生）
	 * <ul>
	 * <li>01：入金</li>
	 * <li>02：出金</li>
	 * </ul>
	 */
	public static final String EN_TRANS_TYPE_IN = "01";
	/**
	 * These codes must stay equal to the literals HSMsgUtils.checkEnTransType accepts; changing
	 * one here alone makes valid transfers fail.
	 */
	public static final String EN_TRANS_TYPE_OUT = "02";

	/** 普通买单权益属性 */
	public static final String OTC_PROP_0B0 = "0B0";
	/** 普通卖单权益属性 */
	public static final String OTC_PROP_0S0 = "0S0";
	/** 普通撤单权益属性 */
	public static final String OTC_PROP_0C2 = "0C2";

}
