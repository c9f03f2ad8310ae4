/*
 * Turns a code plus data reply into a ReqPointMallList that wraps one PointMallList per product
 * object in the data array, and the String overload parses text and delegates. The wrapper is
 * always returned, with an empty list when input is null, code is not 0 or data is not an array.
 */
package com.cyroren.ttlc.model.mall.pointsmall.parser;

import com.cyroren.ttlc.model.mall.pointsmall.bean.PointMallList;
import com.cyroren.ttlc.model.mall.pointsmall.bean.reqhelpbean.ReqPointMallList;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointMallParser implements Parser{

	@Override
	public Object fromJson(JSONObject jsonnObject) {
		ArrayList<PointMallList> mArrayList=new ArrayList<PointMallList>();
		ReqPointMallList req=new ReqPointMallList();
		int code=-1;
		JSONArray mJsonArray;
		JSONObject mJsonObject;
		if(jsonnObject!=null){
			
		try {
			// getInt throws when code is missing or not numeric, which leaves code at -1 so the
			// reply counts as failed.
			code = jsonnObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logi("Shi", "ERROR:parse ProductInfo with code");
		}
		if(code == 0){
			mJsonArray=jsonnObject.optJSONArray("data");
			if(mJsonArray!=null){
				for(int i=0;i<mJsonArray.length();i++){
					mJsonObject=mJsonArray.optJSONObject(i);
					// Entries that are not objects are skipped, so an array of three with one
					// number in it yields two items. Price is kept as a string here.
					if(mJsonObject!=null){
						PointMallList pml=new PointMallList();
						pml.setmId(mJsonObject.optInt("id"));
						pml.setmImageUrl(mJsonObject.optString("icon"));
						pml.setmPoint(mJsonObject.optInt("score"));
						pml.setmPointProductName(mJsonObject.optString("name"));
						pml.setmPrice(mJsonObject.optString("price"));
						mArrayList.add(pml);
					}
				}
			}
		}
		}
		req.setmArrayList(mArrayList);
		return req;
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
