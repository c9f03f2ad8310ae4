/*
 * Turns the category reply into a ReqActivityDialogClass whose list starts with an id-0 entry,
 * followed by one entry for each object in the "data" array. The list is set even when the reply
 * is null or its code is not 0, and in those cases it is empty. fromJson(String) returns null for
 * text that is not JSON.
 */
package com.cyroren.ttlc.model.mall;

import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ReqActivityDialogClass r = new ReqActivityDialogClass();
		ArrayList<ActivityDialogClass> mArrayList = new ArrayList<ActivityDialogClass>();
		if(object != null) {
			int resultCode = -1;
			try {
				resultCode = object.getInt("code");
			} catch (JSONException e) {
				AppLog.Logi("Kai","ERROR:parse ProductInfo with code");
			}
			if(0 == resultCode) {
				// The id-0 entry is added before the array is read, so code 0 with no "data" array
				// still gives one entry, and two server categories give three.
				ActivityDialogClass a = new ActivityDialogClass();
				a.setmId(0);
				a.setmName("全部分类");
				mArrayList.add(a);
				JSONArray mJsonArray = object.optJSONArray("data");
				if(mJsonArray != null) {
					for(int i = 0;i < mJsonArray.length();i++) {
						JSONObject mJsonObject = mJsonArray.optJSONObject(i);
						if(mJsonObject != null) {
							ActivityDialogClass adc = new ActivityDialogClass();
							adc.setmId(mJsonObject.optInt("id"));
							adc.setmName(mJsonObject.optString("name"));
							mArrayList.add(adc);
						}
					}
				} 
			}
		}
		r.setmArrayList(mArrayList);
		return r;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Kai", "JSONException" + e.getMessage());
		}
		return o;
	}

}
