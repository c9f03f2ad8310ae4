/*
 * Sends every request through one shared Volley queue. ParserRequest takes its method and URL from
 * the RequestParam and sends the HttpURL parameters as the form body. It turns the UTF-8 answer
 * into an object with the parser class the param names, and that object, or a ParseError, reaches
 * the listeners.
 */
package com.cyroren.ttlc.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.cyroren.ttlc.net.pscontrol.Parser;

import java.util.Map;

/**
 * Sends a RequestParam through one Volley queue; the named Parser turns the answer's body into the
 * object the listener gets.
 */
public class RequestManager {

	private static RequestQueue sQueue;

	public static synchronized void getRequestData(Context context, Response.Listener<Object> listener,
			Response.ErrorListener errorListener, final RequestParam param) {
		if (sQueue == null) {
			// Created once, from the application context, so the queue does not keep the first
			// caller's activity alive; synchronized, so concurrent first calls still create only
			// one queue.
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		sQueue.add(new ParserRequest(param, listener, errorListener));
	}

	private static class ParserRequest extends Request<Object> {

		private final RequestParam mParam;
		private final Response.Listener<Object> mListener;

		ParserRequest(RequestParam param, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
			super(param.requestMethod(), param.buildRequestUrl(), errorListener);
			mParam = param;
			mListener = listener;
			// Caching is off, so every answer comes from the network.
			setShouldCache(false);
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley builds a form body from these for POST; a GET sends no body, and its pairs
			// are already in the URL.
			return mParam.getmHttpURL().getmParams();
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			try {
				String json = new String(response.data, "UTF-8");
				// A fresh parser is created by reflection for each answer, so the named class
				// needs a public no-argument constructor. A bad name or any parse exception
				// becomes a ParseError, while a null result still counts as success.
				Parser parser = (Parser) Class.forName(mParam.getmParserClassName()).newInstance();
				return Response.success(parser.fromJson(json), HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(Object response) {
			mListener.onResponse(response);
		}
	}
}
