/*
 * Turns the response to a like request into a Zan that carries the response code and a user-facing
 * message chosen by that code.
 */
package com.cyroren.ttlc.model.mall.product.parser;

import com.cyroren.ttlc.model.mall.product.bean.Zan;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  赞 的 解析类
 *
 */
public class ZanParser implements Parser
{

	@Override
	public Object fromJson(JSONObject object)
	{
		Zan z=new Zan();
		if(object!=null)
		{
			// A missing or non-numeric "code" leaves -1, which falls to the failure message and is
			// stored as the code.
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
                z.setmMessage("点赞成功");
            }
            else if (resultCode == 501)
            {
                z.setmMessage("您已经点过赞了");
            }
            else
            {
                z.setmMessage("点赞失败");
            }
            // Only reached for non-null input. A null object yields a Zan with neither code nor
            // message set.
            z.setmCode(resultCode);
		}
		return z;
	}

	/**
	 * Null is returned when the text is not valid JSON.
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
