/*
 * Holds URL templates for String.format, most built on BaseApiClient.BASE_URL, plus integer type
 * ids.
 */
package com.velnorel.base.api;

/**
 * Title: 公共相关接口定义<BR>
 */
public class UrlConstant {

	public static final String STATIC_HTML = BaseApiClient.BASE_URL + "static/article/%d";
	/**
	 * %d takes a number and %s a string, in that order.
	 */
	public static final String STOCK_URL_DAILY = BaseApiClient.BASE_URL + "stock/day_line/%d/%s";
	public static final String STOCK_URL_MIN = BaseApiClient.BASE_URL + "stock/min_line/%d/%s";
	public static final String NEW_ACCOUNT_URL = BaseApiClient.BASE_URL + "/open/account/%d/list.html";

	/**
	 * Absolute URLs like this one and the fund and baike templates ignore BASE_HOST, so changing
	 * that host leaves them untouched.
	 */
	public static final String TRUSTEESHIP_TRADE_URL = "http://www.service.example/app-web/index.html#/blogs/100013";

	/**
	 * 话题url
	 */
	public static final String TOPIC_URL = BaseApiClient.BASE_URL + "blog/pages/%d";
	public static final String NOTICE_URL = BaseApiClient.BASE_URL + "notice/pages/%d";

	public static final String FUND_URL = "http://www.service.example/app-web/index.html#/funds/%d";
	public static final String BAIKE_URL = "http://www.service.example/web-frontend/bk/items/%d.html";

	/**
	 * 用户注册协议
	 */
	public static final int TYPE_REGISTER_AGREEMENT = 161;
	public static final int TYPE_ABOUT_AGREEMENT = 159;
	public static final int TYPE_TRADE_SERVICE_ARGEEMENT = 223;

	/**
	 * 基金说明
	 */
	public static final int TYPE_FUND_AGREEMENT = 169;

	/**
	 * 托管交易
	 */
	public static final int TYPE_TRUSTEESHIP_DEAL = 188;
	public static final int TYPE_TRUSTEESHIP_MARGINS = 189;

	/**
	 * 托管用户协议
	 */
	public static final int TYPE_TRUSTEESHIP_ALL_ARGEEMENT = 209;
	/**
	 * 托管销售方协议
	 */
	public static final int TYPE_TRUSTEESHIP_SALER_ARGEEMENT = 208;
	/**
	 * 托管购买方协议
	 */
	public static final int TYPE_TRUSTEESHIP_BUYER_ARGEEMENT = 207;


}
