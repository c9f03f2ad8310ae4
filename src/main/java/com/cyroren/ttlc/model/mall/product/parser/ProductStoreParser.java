/*
 * Builds a ReqProductStore from a store-list response whose "data" is an array of store objects.
 * fromJson(String) parses the text and delegates to fromJson(JSONObject). When "code" is 0, that
 * overload maps each object to a ProductStore with name, location, distance, price, rating, phone
 * and coordinates. The list is attached in every case, so a failed or empty response yields a
 * ReqProductStore with an empty list rather than null.
 */
package com.cyroren.ttlc.model.mall.product.parser;

import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductStore;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductStoreParser implements Parser
{


	@Override
	public Object fromJson(JSONObject object)
	{
		ArrayList<ProductStore> mArrayList=new ArrayList<ProductStore>();
		JSONArray mJsonArray;
		JSONObject mJsonObject;
		ReqProductStore r= new ReqProductStore();
		if(object!=null)
		{
			// Stays -1 when "code" is missing or not numeric, because getInt throws and the catch
			// only logs. The stores are then not read.
			int resultCode = -1;
            try
            {
                resultCode = object.getInt("code");
            }
            catch (JSONException e)
            {
                AppLog.Logi("Shi", "ERROR:parse ProductInfo with code");
            }
            if (resultCode == 0)
            {
                mJsonArray = object.optJSONArray("data");
                if (mJsonArray != null)
                {
                    for (int i = 0; i < mJsonArray.length(); i++)
                    {
                        mJsonObject = mJsonArray.optJSONObject(i);
                        // Elements that are not JSON objects are skipped, so the list may be
                        // shorter than the array.
                        if (mJsonObject != null)
                        {
                            ProductStore ps = new ProductStore();
                            ps.setmId(mJsonObject.optInt("id"));
                            ps.setmName(mJsonObject.optString("name"));
                            ps.setmAddr(mJsonObject.optString("location"));
                            // optInt truncates a fractional number, so a distance of 1.8 is stored
                            // as 1.
                            ps.setmDistance(mJsonObject.optInt("distance"));
                            ps.setPrice(mJsonObject.optInt("price"));
                            ps.setmEvaNum(mJsonObject.optInt("totalComment"));
                            // Missing "star" gives NaN from optDouble, which stays NaN after the
                            // cast. Missing coordinates below are likewise NaN.
                            ps.setmScore((float) mJsonObject.optDouble("star"));
                            ps.setmPhone(mJsonObject.optString("mobile"));
                            ps.setmLat(mJsonObject.optDouble("latitude"));
                            ps.setmLng(mJsonObject.optDouble("longitude"));
                            mArrayList.add(ps);
                        }
                    }
                }
            }
		}
		// Set outside all checks, so the result always carries a list.
		r.setmArrayList(mArrayList);
		return r;
	}

	/**
	 * Returns null if the text is not valid JSON.
	 */
	@Override
	public Object fromJson(String json)
	{
		JSONObject object;
		Object mObject=null;
        try
        {
            object = new JSONObject(json);
            mObject = fromJson(object);
        }
        catch (JSONException e)
        {
            AppLog.Logd("Shi", "JSONException" + e.getMessage());
        }
		return mObject;
	}

}
