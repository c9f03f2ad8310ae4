/*
 * Builds a MyOrder with its delivery Address from the response's "data" object. A null input or a
 * missing "data" gives an empty order, so the JSON overload never returns null. The string
 * overload returns null only when the text is not valid JSON. The address is attached only when an
 * "address" object is present.
 */
package com.cyroren.ttlc.model.pcenter.parser;

import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.model.pcenter.bean.MyOrder;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailParser implements Parser {
	@Override
	public Object fromJson(JSONObject jsonObject) {
		MyOrder           order=new MyOrder();

		if(jsonObject!=null){
			JSONObject  jobject=jsonObject.optJSONObject("data");
			if(jobject!=null){
				order.setmId(jobject.optString("id"));

				JSONObject  addobject=jobject.optJSONObject("address");
				if(addobject!=null){
					Address  address=new Address();
					address.setmName(addobject.optString("name"));
					address.setmPhone(addobject.optString("mobile"));
					address.setmDetail(addobject.optString("location"));
					// Province and city are joined without a separator, so "A" and "B" give "AB";
					// a missing one adds "".
					address.setmAddress(addobject.optString("province")+addobject.optString("city"));
					order.setmAddress(address);
				}
				order.setmTitle(jobject.optString("productName"));
				// Score and quantity are kept as strings, so optString turns a numeric value such
				// as 3 into "3".
				order.setmFree(jobject.optString("score"));
				order.setmNum(jobject.optString("quantity"));

			}

		}

		return order;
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
