/*
 * Holds fixed links used when building share content.
 */
package com.velnorel.base.common.share;

/**
 * 分享相关连接
 */
public class ShareConstant
{
	public static final String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.shareapp";
	
	public static final String LOGO_URL = "http://pic.sharesite.example/common/logo.png";

	/**
	 * The page links are String.format templates where %d takes a numeric id, so formatting this
	 * one with 42 puts 42 in the path; SHARE_STOCK_URL needs a number and then a string.
	 */
	public static final String SHARE_NOTICE_URL = "http://www.sharesite.example/web/index.html#/notices/%d?share=true";
	
	public static final String SHARE_INFORMATION_URL = "http://www.sharesite.example/web/index.html#/blogs/%d?share=true";
	
	public static final String SHARE_STOCK_URL = "http://www.sharesite.example/web/index.html#/stocks/%d/%s?share=true";
	
	public static final String SHARE_FEED_URL = "http://www.sharesite.example/web/index.html#/feeds/%d?share=true";
}
