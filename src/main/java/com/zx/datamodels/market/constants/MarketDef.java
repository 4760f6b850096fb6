/*
 * Market id constants and quote endpoint URLs; each URL belongs to the id constant with the
 * matching suffix, for example MARKET_HT_URL with MARKET_HT.
 */
package com.zx.datamodels.market.constants;

/**
 * 和系统市场定义一一对应
 * 
 */
public class MarketDef {

	/**
	 * 华泰交易接口行情服务
	 */
	public static final int MARKET_HT = 15;
	
	/**
	 * 江苏股交中心
	 */
	public static final int MARKET_JIANSU = 3;

	/**
	 * 上海发行版权市场
	 */
	public static final int MARKET_SHYBK = 6;

	/**
	 * 广东股交
	 */
	public static final int MARKET_GDSD = 66;
	
	
	public static final String MARKET_HT_URL = "http://203.0.113.1:8090/hq/display_hq.htm";
	/**
	 * Ends in "_=" with nothing after it, so the string is a prefix and is not a complete query.
	 */
	public static final String MARKET_JIANGSU_URL = "http://203.0.113.2:10700/tradeweb/hq/getHqV_lbData3.jsp?_=";
	public static final String MARKET_SHYBK_URL = "http://ta.shscce.com:8080/front/hq/delay_hq.json?indexCodes=600001";
	public static final String MARKET_GDSD_URL = "http://ta.gdscce.com/front/hq/delay_hq.json?callback=jsonp1467100787359&stockPreCodes=&mainIndexCode=&dataIndexCode=";
}
