/*
 * Turns an email-code response into a ResultInfo. The string overload parses the text and
 * delegates, returning null on malformed JSON.
 */
package com.cyroren.ttlc.model.pcenter.parser;

import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailCodeParser implements Parser {
	@Override
	public Object fromJson(JSONObject jsonObject) {
		ResultInfo     result=new ResultInfo();
		try {
			// If "code" is missing, the error is only logged and the code keeps ResultInfo's
			// default.
			int    resultCode=jsonObject.getInt("code");//为0 表示 成功
			result.setmCode(resultCode);
		} catch (JSONException e) {
			AppLog.Logd("Fly","JSONException"+e.getMessage());
		}
		
		// A data object puts its token in data and its codeUrl in message. Otherwise the raw
		// "data" string and top-level "message" are used, each "" when missing.
		JSONObject dataObject=jsonObject.optJSONObject("data");
		if(dataObject!=null){  //成功时
			result.setmData(dataObject.optString("token"));
			result.setmMessage(dataObject.optString("codeUrl"));
		}else{ //失败时
			result.setmData(jsonObject.optString("data"));
			result.setmMessage(jsonObject.optString("message"));
		}
		return result;
	}
    
	@Override
    public Object fromJson(String jsonString) {
        Object   object=null;
        try {
            JSONObject jsonObject= new JSONObject(jsonString);
            object=fromJson(jsonObject);
        } catch (JSONException e) {
        	AppLog.Logd("Fly","JSONException"+e.getMessage());
        }
        return object;
    }

}
