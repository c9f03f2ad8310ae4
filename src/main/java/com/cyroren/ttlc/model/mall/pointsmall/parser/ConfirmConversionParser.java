/*
 * Maps the code of a conversion reply to one of three fixed message strings: one for code 0, one
 * for code 901, and a fallback for other codes, a missing code or null input. The String overload
 * returns null only when the text is not valid JSON.
 */
package com.cyroren.ttlc.model.mall.pointsmall.parser;

import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmConversionParser implements Parser{

	@Override
	public Object fromJson(JSONObject jsonnObject) {
		int code=-1;
		if(jsonnObject!=null){
		try {
			code = jsonnObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logi("Shi", "ERROR:parse ProductInfo with code");
		}
		if(code==0){
			return "兑换成功";
		}else  if(code==901){
			return "积分不足";
		}
		}
		return "未知错误,兑换失败";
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
