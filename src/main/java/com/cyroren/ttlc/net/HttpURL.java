/*
 * Builds a request address from a base URL and ordered parameters. Each parameter is added by
 * naming its key with setmGetParamPrefix and then giving its value with setmGetParamValues.
 * toString joins them into a query for GET, and getmParams hands the same map to a POST body.
 */
package com.cyroren.ttlc.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request address: the base url and its parameters, added as
 * setmGetParamPrefix(key).setmGetParamValues(value).
 */
public class HttpURL {

	private String mBaseUrl;
	/**
	 * The key that the next setmGetParamValues stores under. It stays set, so a second value
	 * without a new key replaces the first.
	 */
	private String mGetParamPrefix;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public String getmBaseUrl() {
		return mBaseUrl;
	}

	public void setmBaseUrl(String mBaseUrl) {
		this.mBaseUrl = mBaseUrl;
	}

	public HttpURL setmGetParamPrefix(String prefix) {
		mGetParamPrefix = prefix;
		return this;
	}

	public HttpURL setmGetParamValues(String value) {
		// null is stored as an empty string; reusing a key overwrites its value but keeps its
		// first position.
		mParams.put(mGetParamPrefix, value == null ? "" : value);
		return this;
	}

	public Map<String, String> getmParams() {
		return mParams;
	}

	/** The base url with the parameters as its query. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mBaseUrl);
		// Continues an existing query: e.g. base a?x=1 with mobile=5 gives a?x=1&mobile=5.
		String sep = mBaseUrl.contains("?") ? "&" : "?";
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			sep = "&";
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// Keys and values are form-encoded, so a space becomes a plus sign.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
