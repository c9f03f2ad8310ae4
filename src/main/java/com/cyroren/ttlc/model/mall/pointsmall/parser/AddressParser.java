/*
 * Builds an Address from a server reply shaped as code plus data: the object overload copies data
 * fields only when code is 0, and the String overload parses text and delegates. The object
 * overload always returns an Address, left unfilled on null input, a missing or non-zero code, or
 * absent data.
 */
package com.cyroren.ttlc.model.mall.pointsmall.parser;

import com.cyroren.ttlc.model.mall.pointsmall.bean.Address;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser implements Parser{

	@Override
	public Object fromJson(JSONObject jsonnObject) {
		Address mAddress=new Address();
		JSONObject mJsonObject = null;
		int code=-1;
		if(jsonnObject!=null){
			
		try {
			code = jsonnObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logi("Shi", "ERROR:parse ProductInfo with code");
		}
		if(code==0){
			mJsonObject=jsonnObject.optJSONObject("data");
			if(mJsonObject!=null){
				mAddress.setDefaulted(mJsonObject.optBoolean("defaulted"));
				mAddress.setmCity(mJsonObject.optString("city"));
				mAddress.setmCityId(mJsonObject.optInt("cityId"));
				mAddress.setmCustomerId(mJsonObject.optInt("customerId"));
				mAddress.setmId(mJsonObject.optInt("id"));
				mAddress.setmLocation(mJsonObject.optString("location"));
				mAddress.setmName(mJsonObject.optString("name"));
				// Server keys differ from the setter names here: mobile goes to the phone and
				// postalcode to the post id. Missing keys give empty strings, 0 or false.
				mAddress.setmPhone(mJsonObject.optString("mobile"));
				mAddress.setmPostId(mJsonObject.optString("postalcode"));
				mAddress.setmProvince(mJsonObject.optString("province"));
			}
		}
		}
		return mAddress;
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
