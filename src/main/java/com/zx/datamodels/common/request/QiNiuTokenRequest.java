package com.zx.datamodels.common.request;

import java.util.List;

/**
 * Asks for Qiniu upload tokens, one per key, for the given bucket.
 */
public class QiNiuTokenRequest extends Request {
	private static final long serialVersionUID = 1052371349348030631L;

	private String bucket;
	private List<String> keys;

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
}
