/*
 * Turns a review-list response into a ReqEva. fromJson(String) parses the text and passes it to
 * fromJson(JSONObject), which reads the data block only when the response "code" is 0. From that
 * block it takes the star score and the store name, and parseEvaList turns the "comments" array
 * into Eva entries.
 */
package com.cyroren.ttlc.model.mall.product.parser;

import com.cyroren.ttlc.model.mall.product.bean.Eva;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqEva;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaParser implements Parser
{
	@Override
	public Object fromJson(JSONObject object)
	{
		// Both objects are created up front, so this overload returns a ReqEva even for null input
		// or a failed response; in that case none of its fields are set.
		ReqEva r=new ReqEva();
		ArrayList<Eva> mArrayList=new ArrayList<Eva>();
		if(object!=null)
		{
			JSONObject mJsonObject;
			// Stays -1 when "code" is missing or not a number, because getInt then throws and the
			// catch only logs. Since -1 fails the check below, the data is ignored.
			int resultCode=-1;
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
				mJsonObject=object.optJSONObject("data");
                if(mJsonObject!=null)
                {
                    mArrayList=parseEvaList(mJsonObject.optJSONArray("comments"));
                    // optDouble gives NaN for a missing "star", so the score becomes Float.NaN
                    // rather than 0.
                    r.setmScore((float) mJsonObject.optDouble("star"));
                    r.setmStoreName(mJsonObject.optString("storeName"));
                    r.setmArrayList(mArrayList);
                }
            }
		}
		return r;
	}

	/**
	 * A null array gives an empty list. Elements that are not objects are skipped, so the list can
	 * be shorter than the array.
	 */
	private ArrayList<Eva> parseEvaList(JSONArray mJsonArray)
	{
		ArrayList<Eva> result=new ArrayList<Eva>();
		if(mJsonArray!=null)
		{
			for(int i=0;i<mJsonArray.length();i++)
			{
				JSONObject mJsonObject=mJsonArray.optJSONObject(i);
				if(mJsonObject!=null)
				{
					Eva e=new Eva();
					e.setmId(mJsonObject.optInt("id"));
					e.setmScore((float)mJsonObject.optDouble("star"));
					e.setmTime(mJsonObject.optString("createTime"));
					e.setmUserName(mJsonObject.optString("mobile"));
					e.setmEvaContent(mJsonObject.optString("content"));
					result.add(e);
				}
			}
			return result;
		}
		return result;
	}


	/**
	 * Returns null when the text is not valid JSON, whereas the JSONObject overload always returns
	 * a ReqEva.
	 */
	@Override
	public Object fromJson(String json)
	{
		JSONObject object;
		Object mObject=null;
        try
        {
            object = new JSONObject(json);
            mObject= fromJson(object);

        }
        catch (JSONException e)
        {
            AppLog.Logd("Shi", "JSONException" + e.getMessage());
        }
		return mObject;
	}

}
