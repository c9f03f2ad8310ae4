/*
 * Maps a login response to a User. When "data" is present its profile fields are copied; otherwise
 * only the top-level message is kept. A null input yields an empty User. The string overload
 * returns null on malformed JSON.
 */
package com.cyroren.ttlc.model.pcenter.parser;

import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser implements Parser {
	@Override
	public Object fromJson(JSONObject jsonObject) {
		User     user=new User();
		if(jsonObject!=null){
			JSONObject jobject=jsonObject.optJSONObject("data");
			if(jobject!=null){
				// optInt gives 0 when "id" is missing or not numeric.
				user.setmId(jobject.optInt("id"));
				user.setmPhone(jobject.optString("mobile"));
				user.setmPass(jobject.optString("password"));
				user.setmNick(jobject.optString("name"));
				user.setmScore(jobject.optString("score"));
				user.setmImage(jobject.optString("avatar"));
				
			}else{
				user.setmMessage(jsonObject.optString("message"));
			}
			
		}
	 	return user;
	}
	 
	@Override
    public Object fromJson(String jsonString) {
        Object    object=null;
        try {
            JSONObject jsonObject= new JSONObject(jsonString);
            object=fromJson(jsonObject);
        } catch (JSONException e) {
        	AppLog.Logd("Fly","JSONException"+e.getMessage());
        }
        return object;
    }
}
