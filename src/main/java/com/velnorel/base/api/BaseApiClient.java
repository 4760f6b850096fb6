/*
 * Sends POST requests to the backend through VolleyClient after stamping each Request with session
 * and device data. Every overload funnels into the ten-argument post, which builds an optional
 * cache policy, fills system params, resolves the endpoint against BASE_URL or a given base, wraps
 * the Request in RequestParams and passes it on, tagged with the caller context's class name.
 * getCacheSuffix lets subclasses key cached responses by their arguments.
 */
package com.velnorel.base.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.android.volley.extend.VolleyClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.DeviceUUIDFactory;
import com.velnorel.common.utils.StringUtils;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.request.Request;

import java.util.Locale;

public abstract class BaseApiClient {

	public static final String OS = "Android";
	public static final String APP = "JiuZhou";

	public static final String BASE_HOST = "http://www.service.example/";
	public static final String MARKET_HOST = "http://market.service.example/";
	public static final String TRADE_HOST = "http://trade.service.example/";

	/**
	 * Default prefix used by post when no base URL is given; the endpoint path is appended
	 * directly, so this keeps its trailing slash.
	 */
	public static final String BASE_URL = BASE_HOST + "frontend/";
	public static final String MARKET_STOCK_URL = MARKET_HOST + "market-stock-frontend/";
	public static final String TRADE_URL = TRADE_HOST + "trade-frontend/";

	protected static final String PARAMETER_SEPARATOR = "&";

	/**
	 * Throws when context is null, even if config is null; the token is copied only when one is
	 * stored and the user id only when positive, so anonymous requests keep what the Request
	 * already held.
	 */
	public static void fillSystemParams(Context context, Request config) {
		if (context == null) {
			throw new RuntimeException("context不能为空");
		}

		if (config != null) {
			String token = UserPrefManager.getAcToken(context);
			if (token != null) {
				config.setToken(token);
			}
			long userId = UserPrefManager.getUserId(context);
			if (userId > 0) {
				config.setUserId(userId);
			}
			config.setSign(VolleyClient.getInstance().getSign());
			config.setAppVersion(AndroidUtils.getAppVersionName(context));
			config.setOpenUDID(DeviceUUIDFactory.getIns(context).getDeviceUuid().toString());
			config.setAppChannel(AndroidUtils.getUmengChannel(context));
			config.setOs(OS);
			config.setApp(APP);
			config.setSystemVersion(StringUtils.filterDangerChar(Build.VERSION.RELEASE));
			config.setModel(StringUtils.filterDangerChar(Build.MODEL).toLowerCase(Locale.getDefault()));
		}
	}

	/**
	 * The page is always set, but an empty or null pos leaves the request's start position
	 * untouched.
	 */
	protected static void fillPagingRequestParams(PagingRequest reqParam, int page, String pos) {
		reqParam.setPage(page);
		if (!TextUtils.isEmpty(pos)) {
			reqParam.setStartPos(pos);
		}
	}

	/**
	 * @param config
	 * @param params
	 * @param baseUrl
	 *            默认base frontend/
	 * @param url
	 * @param activity
	 * @param cachePolicy
	 *            {@link CachePolicy}
	 * @param responseListener
	 * @param cacheValidityTime
	 *            过期时间
	 * @param cacheKeySuffix
	 *            cache识别后缀
	 * @param socketTimeout
	 *            超时时间
	 * */
	public static <T> com.android.volley.Request post(Request config,RequestParams params, String baseUrl, String url, Context activity, String cachePolicy,
			ResponseListener<T> responseListener, long cacheValidityTime, String cacheKeySuffix, int socketTimeout) {
		// cp stays null, meaning no cache policy, when cachePolicy is empty or not a known type;
		// -1 is the sentinel for keeping the policy's own validity time.
		CachePolicy cp = null;
		if (!TextUtils.isEmpty(cachePolicy) && CachePolicy.containCachePolicyType(cachePolicy)) {
			cp = new CachePolicy(cachePolicy);
			if (cacheValidityTime != -1) {
				cp.withValidityTime(cacheValidityTime);
			}
			if (!TextUtils.isEmpty(cacheKeySuffix)) {
				cp.withCacheKeySuffix(cacheKeySuffix);
			}
		}
		// A null config is replaced so system params are still sent; fillSystemParams then rejects
		// a null context, so callers must pass one.
		if (config == null) {
			config = new Request();
		}
		fillSystemParams(activity, config);

		String answerUrl;
		if (TextUtils.isEmpty(baseUrl)) {
			answerUrl = BASE_URL + url;
		} else {
			answerUrl = baseUrl + url;
		}

		// The tag is the context's simple class name, passed to VolleyClient alongside the
		// request.
		String tag = null;
		if (activity != null) {
			tag = activity.getClass().getSimpleName();
		}
		if (params == null) {
			params = new RequestParams();
		}
		params.setRequest(config);

		return VolleyClient.getInstance().post(answerUrl,params, tag, cp, responseListener, socketTimeout);
	}


	/**
	 * Shorthand overloads: each passes no base URL and no extra params, and 0 as socket timeout
	 * unless one is given, leaving its meaning to VolleyClient.
	 */
	public static <T> com.android.volley.Request post(Request config, String url, Context activity, String cachePolicy,
			ResponseListener<T> responseListener, long cacheValidityTime, String cacheKeySuffix) {
		return post(config, null, null, url, activity, cachePolicy, responseListener, cacheValidityTime,
				cacheKeySuffix, 0);
	}

	public static <T> com.android.volley.Request post(Request config, String url, Context activity, String cachePolicy,
			ResponseListener<T> responseListener, long cacheValidityTime) {
		return post(config, null, null, url, activity, cachePolicy, responseListener, cacheValidityTime, null, 0);
	}

	public static <T> com.android.volley.Request post(Request config, String url, Context activity, String cachePolicy,
			ResponseListener<T> responseListener, String cacheKeySuffix) {
		return post(config, null, null, url, activity, cachePolicy, responseListener, -1, cacheKeySuffix, 0);
	}

	public static <T> com.android.volley.Request post(Request config, String url, Context activity, String cachePolicy,
			ResponseListener<T> responseListener) {
		return post(config, null, null, url, activity, cachePolicy, responseListener, -1, null, 0);
	}

	/**
	 * Uses no cache policy; only the socket timeout is customised.
	 */
	public static <T> com.android.volley.Request post(Request config, String url, Context activity, int socketTimeout,
			ResponseListener<T> responseListener) {
		return post(config, null, null, url, activity, null, responseListener, -1, null, socketTimeout);
	}

	/**
	 * Joins parts with ':', e.g. ("42", "1") gives "42:1"; no arguments give "", and a separator
	 * is added only after non-empty content, so ("", "1") gives "1".
	 */
	protected static String getCacheSuffix(String... cacheSuffix) {
		String sf = "";
		if (cacheSuffix == null || cacheSuffix.length == 0) {
			return sf;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < cacheSuffix.length; i++) {
			if (!TextUtils.isEmpty(builder)) {
				builder.append(":");
			}
			builder.append(cacheSuffix[i]);
		}
		sf = builder.toString();
		return sf;
	}

}
