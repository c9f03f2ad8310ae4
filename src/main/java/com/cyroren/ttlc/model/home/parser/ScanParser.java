/*
 * Maps a scan lookup reply onto a Product. The top-level "code" and "message" are always copied as
 * strings, and the product name, category and norm are copied only when a "data" object exists.
 * fromJson(String) returns null for text that is not JSON.
 */
package com.cyroren.ttlc.model.home.parser;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		Product product = new Product();
		// The object is used without a null check, so this method expects a non-null reply.
		product.setmCode(object.optString("code"));
		product.setmIntro(object.optString("message"));
		JSONObject data = object.optJSONObject("data");
		if(data != null) {
			product.setmName(data.optString("product"));
			product.setmStandard(data.optString("category"));
			product.setmNorm(data.optString("norm"));
		}
		return product;
	}

	@Override
	public Object fromJson(String json) {
		 Object o = null;
		 try {
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Max", "JSONException" + e.getMessage());
		}
		 return o;
	}

}
