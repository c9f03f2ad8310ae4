/*
 * Turns the address-list answer into an ArrayList of Address. fromJson(String) returns null when
 * the text is not JSON; otherwise it hands the object to fromJson(JSONObject), which always
 * returns a list.
 */
package com.cyroren.ttlc.model.pcenter.parser;

import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.JsonKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 会员的收货地址列表；code 不为 0 或没有 data 时是空列表
 */
public class AddressManageParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Address> mList = new ArrayList<Address>();
		// A missing code counts as -1, so it gives an empty list just as any non-zero code does.
		if (jsonObject != null && jsonObject.optInt(JsonKey.CODE, -1) == 0) {
			JSONArray mArray = jsonObject.optJSONArray(JsonKey.DATA);
			for (int i = 0; mArray != null && i < mArray.length(); i++) {
				JSONObject object = mArray.optJSONObject(i);
				Address address = new Address();
				address.setmId(object.optString(JsonKey.AddressKey.ID));
				address.setmName(object.optString(JsonKey.AddressKey.NAME));
				address.setmPhone(object.optString(JsonKey.AddressKey.MOBILE));
				// Region and city are joined with no separator, and optString turns a missing key
				// into an empty string.
				address.setmAddress(object.optString(JsonKey.AddressKey.REGION) + object.optString(JsonKey.AddressKey.CITY));
				address.setmDetail(object.optString(JsonKey.AddressKey.DETAIL));
				// optBoolean gives false when the flag is missing.
				address.setmIsSelect(object.optBoolean(JsonKey.AddressKey.ISDEFAULT));
				mList.add(address);
			}
		}
		return mList;
	}

	@Override
	public Object fromJson(String json) {
		Object object = null;
		try {
			object = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("AddressManageParser", "JSONException" + e.getMessage());
		}
		return object;
	}
}
