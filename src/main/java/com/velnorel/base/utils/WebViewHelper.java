/*
 * Adds system request parameters to URLs on the YOUBIQUAN domain and sends non-web URL schemes to
 * other apps. urlFillSystemParam uses isYbqHost to decide whether to append, and getSystemParam
 * supplies the query string. BaseApiClient.fillSystemParams fills a Request, and RequestParams
 * serializes it. handleUrl dispatches on the URL prefix and returns whether it took the link. http
 * and https are left unhandled. mailto, tel and sms each fire an intent or show a toast. Any other
 * scheme is tried as a generic view intent.
 */
package com.velnorel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnorel.base.api.BaseApiClient;
import com.zx.datamodels.common.request.Request;

public class WebViewHelper {

	private static final String AND = "&";
	private static final String SHARP = "#";
	private static final String Q = "?";
	private static final String YOUBIQUAN = "youbiquan.com";

	public static String urlFillSystemParam(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		if (context == null) {
			return url;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (TextUtils.isEmpty(host)) {
			return url;
		}
		if (isYbqHost(uri)) {
			String fragment = uri.getEncodedFragment();
			if (!TextUtils.isEmpty(fragment)) {
				// Takes the fragment off first so the parameters land in the query rather than
				// after '#'. It is appended again at the end.
				url = url.replace("#" + fragment, "");
			}
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			// An existing query gets '&', and a URL without one gets '?' to start it.
			if (url.contains(Q)) {
				sb.append(AND);
			} else {
				sb.append(Q);
			}
			sb.append(getSystemParam(context));
			if (!TextUtils.isEmpty(fragment)) {
				sb.append(SHARP);
				sb.append(fragment);
			}
			return sb.toString();
		}
		return url;
	}

	public static boolean isYbqHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return isYbqHost(uri);
	}

	/**
	 * The match ignores case and accepts the bare domain or any subdomain. "M.Youbiquan.com"
	 * matches, but "notyoubiquan.com" does not, because the leading dot is required. uri must not
	 * be null.
	 */
	public static boolean isYbqHost(Uri uri) {

		String host = uri.getHost();
		if (!TextUtils.isEmpty(host)) {
			String lowerHost = host.toLowerCase();
			if (lowerHost.equals(YOUBIQUAN) || lowerHost.endsWith("." + YOUBIQUAN)) {
				return true;
			}
		}
		return false;
	}

	public static boolean handleUrl(Activity activity, String url) {
		return handleUrl(activity, url, false);
	}

	/**
	 * url must not be null, since startsWith is called on it directly. needFinish only affects the
	 * fallback branch, where the activity is finished after a successful launch.
	 */
	public static boolean handleUrl(Activity activity, String url, boolean needFinish) {
		boolean handled = false;
		if (activity == null) {
			return handled;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// web links are not handled here

		} else if (url.startsWith("mailto:")) {
			MailTo mt = MailTo.parse(url);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
			intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
			intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
			intent.putExtra(Intent.EXTRA_CC, mt.getCc());
			intent.setType("message/rfc822");
			// Checking resolveActivity before starting avoids a launch with no receiver. The link
			// still counts as handled when only the toast is shown.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "没有找到邮件程序", Toast.LENGTH_SHORT).show();
			}
			handled = true;
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "没有找到电话程序", Toast.LENGTH_SHORT).show();
			}
			handled = true;
		} else if (url.startsWith("sms:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "没有找到短信程序", Toast.LENGTH_SHORT).show();
			}
			handled = true;
		} else {
			// Any other scheme is launched as ACTION_VIEW. If startActivity throws, handled stays
			// false and the activity is not finished.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				if (needFinish) {
					activity.finish();
				}
				handled = true;
			} catch (Exception e) {

			}
		}
		return handled;
	}

	/**
	 * Produces the raw parameter string that urlFillSystemParam appends after '?' or '&'. A new
	 * Request and RequestParams are built on every call.
	 */
	private static String getSystemParam(Context context) {
		com.android.volley.extend.RequestParams param = new com.android.volley.extend.RequestParams();
		Request request = new Request();
		BaseApiClient.fillSystemParams(context, request);
		param.setRequest(request);
		param.setMethod(1);
		return param.getParamString();
	}

}
