package com.android.volley.extend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

/**
 * The app's one Volley queue. post() sends a call as RequestParams' form fields and hands the
 * answer, parsed into the listener's type, to the listener on the main thread; the CachePolicy
 * decides when the disk cache answers instead of, or before, the network.
 */
public class VolleyClient {
	private static final int CACHE_BYTES = 10 * 1024 * 1024;
	private static VolleyClient instance;

	private RequestQueue queue;
	private DiskBasedCache cache;
	private String sign;
	private Handler mainHandler;

	public static synchronized VolleyClient getInstance() {
		if (instance == null) {
			instance = new VolleyClient();
		}
		return instance;
	}

	/** Starts the queue for this context; a queue started before is stopped. */
	public synchronized void init(Context context) {
		if (queue != null) {
			queue.stop();
		}
		mainHandler = new Handler(Looper.getMainLooper());
		cache = new DiskBasedCache(getCacheFile(context), CACHE_BYTES);
		// read the stored answers now, so that the first calls already find them
		cache.initialize();
		queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
		queue.start();
		sign = md5(context.getPackageName());
	}

	public File getCacheFile(Context context) {
		return new File(context.getCacheDir(), "volley");
	}

	public DiskBasedCache getCache() {
		return cache;
	}

	/** The app's signature that each call carries: the digest of its package name. */
	public String getSign() {
		return sign;
	}

	public <T> Request post(String url, RequestParams params, Object tag, CachePolicy cachePolicy,
			ResponseListener<T> listener, int socketTimeout) {
		final Call<T> call = new Call<T>(url, params, cachePolicy, listener);
		call.setTag(tag);
		call.setShouldCache(false);
		if (socketTimeout > 0) {
			call.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1f));
		}
		String type = cachePolicy == null ? CachePolicy.NETWORK_ONLY : cachePolicy.getType();
		final Cache.Entry stored = cachePolicy != null && cachePolicy.readsCacheFirst() ? cache.get(call.key()) : null;
		if (CachePolicy.CACHE_ONLY.equals(type)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (stored != null) {
						call.deliverStored(stored, true);
					} else {
						call.deliverError(new VolleyError("no cached answer"));
					}
				}
			});
			return call;
		}
		if (stored != null && CachePolicy.CACHE_ELSE_NETWORK.equals(type) && !stored.isExpired()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					call.deliverStored(stored, true);
				}
			});
			return call;
		}
		if (stored != null && (CachePolicy.CACHE_THEN_NETWORK.equals(type) || CachePolicy.CACHE_THEN_NETWORK_2.equals(type))) {
			call.stored = stored;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					call.deliverStored(stored, false);
				}
			});
		}
		return queue.add(call);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One call: its form body, its answer kept in the cache under the policy's key. */
	private class Call<T> extends Request<String> {
		private final RequestParams params;
		private final CachePolicy cachePolicy;
		private final ResponseListener<T> listener;
		/** The stored answer already handed on, under cache_then_network(_2). */
		Cache.Entry stored;

		Call(String url, RequestParams params, CachePolicy cachePolicy, ResponseListener<T> listener) {
			super(params.getMethod() == Method.GET ? url + "?" + params.getParamString() : url, null);
			this.params = params;
			this.cachePolicy = cachePolicy;
			this.listener = listener;
		}

		@Override
		public int getMethod() {
			return params.getMethod();
		}

		String key() {
			return cachePolicy.cacheKey(getUrl());
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return params.getParams();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			try {
				String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
				return Response.success(new String(response.data, charset), null);
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(String body) {
			if (cachePolicy != null) {
				Cache.Entry entry = new Cache.Entry();
				try {
					entry.data = body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
				long validity = cachePolicy.getValidityTime();
				entry.ttl = entry.softTtl = validity < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + validity;
				cache.put(key(), entry);
				if (stored != null && CachePolicy.CACHE_THEN_NETWORK_2.equals(cachePolicy.getType())
						&& Arrays.equals(stored.data, entry.data)) {
					if (listener != null) {
						listener.onFinish();
					}
					return;
				}
			}
			deliver(body, true);
		}

		@Override
		public void deliverError(VolleyError error) {
			if (cachePolicy != null && CachePolicy.NETWORK_ELSE_CACHE.equals(cachePolicy.getType())) {
				Cache.Entry stored = cache.get(key());
				if (stored != null) {
					deliverStored(stored, true);
					return;
				}
			}
			if (listener != null) {
				listener.onFail(error);
				listener.onFinish();
			}
		}

		void deliverStored(Cache.Entry stored, boolean last) {
			if (isCanceled()) {
				return;
			}
			try {
				deliver(new String(stored.data, "UTF-8"), last);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		private void deliver(String body, boolean last) {
			if (listener == null) {
				return;
			}
			T answer;
			try {
				answer = JSON.parseObject(body, listener.getResponseType());
			} catch (RuntimeException e) {
				listener.onFail(new ParseError(e));
				listener.onFinish();
				return;
			}
			listener.onSuccess(answer);
			if (last) {
				listener.onFinish();
			}
		}
	}
}
