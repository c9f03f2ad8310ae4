/*
 * Hands back the parsed JSONObject itself as the response. From a string, malformed JSON is logged
 * and yields null, which RequestManager still delivers to the success listener.
 */
package com.cyroren.ttlc.model.pcenter.parser;

import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市列表：原样交出整个 JSONObject，由 ChangeAddressFragment 缓存并读取
 */
public class AddAreaParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		return jsonObject;
	}

	@Override
	public Object fromJson(String json) {
		Object object = null;
		try {
			object = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("AddAreaParser", "JSONException" + e.getMessage());
		}
		return object;
	}
}
