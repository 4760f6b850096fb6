package com.android.volley.extend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.request.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a call sends: the request object and any extra pairs, as form fields. Each non-null
 * property of the request is one field under its JSON name; text, numbers and booleans as their
 * text, objects and lists as their JSON. The stand-in server reads exactly this.
 */
public class RequestParams {
	private Request request;
	private final Map<String, String> extra = new LinkedHashMap<String, String>();
	private int method = com.android.volley.Request.Method.POST;

	public void setRequest(Request request) {
		this.request = request;
	}

	public void put(String key, String value) {
		extra.put(key, value);
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getMethod() {
		return method;
	}

	/** The form fields: the request's properties, then the extra pairs. */
	public Map<String, String> getParams() {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (request != null) {
			JSONObject json = (JSONObject) JSON.toJSON(request);
			for (Map.Entry<String, Object> e : json.entrySet()) {
				Object v = e.getValue();
				if (v == null) {
					continue;
				}
				boolean plain = v instanceof String || v instanceof Number || v instanceof Boolean;
				fields.put(e.getKey(), plain ? String.valueOf(v) : JSON.toJSONString(v));
			}
		}
		fields.putAll(extra);
		return fields;
	}

	/** The form fields URL-encoded as key=value pairs joined by '&amp;'. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : getParams().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
