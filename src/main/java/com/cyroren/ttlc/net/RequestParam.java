/*
 * Carries what RequestManager needs for one request: the address, the method and the parser class
 * name. buildRequestUrl leaves POST parameters out of the URL, because they travel in the body.
 */
package com.cyroren.ttlc.net;

import com.android.volley.Request;

/**
 * One request: its address, GET (the default) or POST, and the Parser class that reads the answer.
 */
public class RequestParam implements IRequestParam {

	private HttpURL mHttpURL;
	private int mRequestMethod = Request.Method.GET;
	private String mParserClassName;

	public HttpURL getmHttpURL() {
		return mHttpURL;
	}

	public void setmHttpURL(HttpURL mHttpURL) {
		this.mHttpURL = mHttpURL;
	}

	public void setPostRequestMethod() {
		mRequestMethod = Request.Method.POST;
	}

	public String getmParserClassName() {
		return mParserClassName;
	}

	public void setmParserClassName(String mParserClassName) {
		this.mParserClassName = mParserClassName;
	}

	@Override
	public int requestMethod() {
		return mRequestMethod;
	}

	/** GET sends the parameters in the query, POST in the body. */
	@Override
	public String buildRequestUrl() {
		String url = mRequestMethod == Request.Method.POST ? mHttpURL.getmBaseUrl() : mHttpURL.toString();
		// When the ttlc.server system property is set and the URL contains the client path
		// segment, everything up to and including that segment is replaced by the property's
		// value. The rest is appended directly, so the value must end with its own slash.
		String server = System.getProperty("ttlc.server");
		int i = url.indexOf("/ttlcclient-0.1/");
		if (server != null && i >= 0) {
			url = server + url.substring(i + "/ttlcclient-0.1/".length());
		}
		return url;
	}
}
