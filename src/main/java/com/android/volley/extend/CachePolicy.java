package com.android.volley.extend;

import java.util.Arrays;
import java.util.List;

/**
 * When a call is answered from the local cache and when from the network. The policy's type is
 * one of the names below; a call without a policy goes to the network and is not cached.
 * <ul>
 * <li>network_only: the network answers; its answer is stored for the other policies.</li>
 * <li>cache_then_network: a stored answer first, if there is one, then the network's.</li>
 * <li>cache_then_network_2: the same, but the network's answer is handed on only when it differs
 * from the stored one, so a screen is not filled twice with the same data.</li>
 * <li>cache_else_network: a stored answer still valid, else the network.</li>
 * <li>network_else_cache: the network, and a stored answer when the network fails.</li>
 * <li>cache_only: a stored answer, else a failure; the network is not asked.</li>
 * </ul>
 * The stored answer of a call is found by its URL plus the key suffix, so calls to one URL that
 * ask for different things give different suffixes.
 */
public class CachePolicy {
	public static final String NETWORK_ONLY = "network_only";
	public static final String CACHE_THEN_NETWORK = "cache_then_network";
	public static final String CACHE_THEN_NETWORK_2 = "cache_then_network_2";
	public static final String CACHE_ELSE_NETWORK = "cache_else_network";
	public static final String NETWORK_ELSE_CACHE = "network_else_cache";
	public static final String CACHE_ONLY = "cache_only";

	private static final List<String> TYPES = Arrays.asList(NETWORK_ONLY, CACHE_THEN_NETWORK, CACHE_THEN_NETWORK_2,
			CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_ONLY);

	private final String type;
	/** How long a stored answer stays valid, in milliseconds; -1 for always. */
	private long validityTime = -1;
	private String cacheKeySuffix = "";

	public CachePolicy(String type) {
		if (!containCachePolicyType(type)) {
			throw new IllegalArgumentException("unknown cache policy: " + type);
		}
		this.type = type;
	}

	public static boolean containCachePolicyType(String type) {
		return TYPES.contains(type);
	}

	public CachePolicy withValidityTime(long validityTime) {
		this.validityTime = validityTime;
		return this;
	}

	public CachePolicy withCacheKeySuffix(String cacheKeySuffix) {
		this.cacheKeySuffix = cacheKeySuffix == null ? "" : cacheKeySuffix;
		return this;
	}

	public String getType() {
		return type;
	}

	public long getValidityTime() {
		return validityTime;
	}

	String cacheKey(String url) {
		return url + "#" + cacheKeySuffix;
	}

	boolean readsCacheFirst() {
		return CACHE_THEN_NETWORK.equals(type) || CACHE_THEN_NETWORK_2.equals(type) || CACHE_ELSE_NETWORK.equals(type)
				|| CACHE_ONLY.equals(type);
	}
}
