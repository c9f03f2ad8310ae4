/*
 * Extracts the data value of a reply as a string when code is 0, and the String overload parses
 * text and delegates.
 */
package com.cyroren.ttlc.model.mall.pointsmall.parser;

import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PointPicTextParser implements Parser{

	@Override
	public Object fromJson(JSONObject jsonnObject) {
		String pic_text=null;
		int code=-1;
		if(jsonnObject!=null){
		try {
			code = jsonnObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logi("Shi", "ERROR:parse ProductInfo with code");
		}
		if(code==0){
			// optString gives an empty string, not null, when code is 0 but data is absent. Null
			// comes only from null input or a failing code.
			pic_text=jsonnObject.optString("data");
		}
		}
		return pic_text;
	}

	@Override
	public Object fromJson(String json) {
		JSONObject jobject = null;
		Object obj = null;
		try {
			jobject = new JSONObject(json);
			obj = fromJson(jobject);
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
