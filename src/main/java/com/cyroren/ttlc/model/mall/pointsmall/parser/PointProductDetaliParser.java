/*
 * Fills a Product from a code plus data reply, including its image list via parseImages. The
 * String overload parses text and delegates, returning null on invalid JSON. The object overload
 * always returns a Product, which stays unfilled unless code is 0 and data is an object.
 */
package com.cyroren.ttlc.model.mall.pointsmall.parser;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointProductDetaliParser implements Parser{

	@Override
	public Object fromJson(JSONObject jsonnObject) {
		Product mProduct=new Product();
		int code=-1;
		JSONObject mJsonObject;
		if(jsonnObject!=null){
		
		try {
			code = jsonnObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logi("Shi", "ERROR:parse ProductInfo with code");
		}
		if(code==0){
			mJsonObject=jsonnObject.optJSONObject("data");
			if(mJsonObject!=null){
				// The numeric id is turned into a string, so a missing id becomes "0". Price is
				// read as an int here, unlike in the list parser.
				mProduct.setmId(mJsonObject.optInt("id")+"");
				mProduct.setmName(mJsonObject.optString("name"));
				mProduct.setmImg(mJsonObject.optString("icon"));
				mProduct.setmPoint(mJsonObject.optInt("score"));
				mProduct.setPrice(mJsonObject.optInt("price"));
				mProduct.setmIntro(mJsonObject.optString("introduction"));
				mProduct.setmImgArray(parseImages(mJsonObject));
			}
        }
		}
		return mProduct;
	}
	/**
	 * Returns the images array as strings, or an empty list when the key is missing or not an
	 * array, so callers never get null.
	 */
	private List<String> parseImages(JSONObject mJsonObject){
		List<String> mList=new ArrayList<String>();
		JSONArray mArray;
		mArray=mJsonObject.optJSONArray("images");
		if(mArray!=null){
			for(int i=0;i<mArray.length();i++){
				mList.add(mArray.optString(i));
			}
			return mList;
		}
		return mList;
		
		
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
