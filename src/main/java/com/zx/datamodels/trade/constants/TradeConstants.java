package com.zx.datamodels.trade.constants;

/**
 * 常规交易系统访问系统常量类
 */
public class TradeConstants {

	/** 招财系统访问 */
	public static final String ZC_SYS = "zd";

	/** 和升系统访问 */
	public static final String HS_SYS = "hs";

	/** 交易类型-APP */
	public static final String TRADE_TYPE_APP = "app";

	/** 交易类型-DIRECT */
	public static final String TRADE_TYPE_DIRECCT = "direct";
}
