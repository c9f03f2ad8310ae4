/*
 * Turns a JSON response into a list of Encyclopedia beans. The string overload parses the text and
 * hands the object to the JSONObject overload. That overload walks the "data" array and copies
 * each entry's fields into a new bean. Both return Object to fit the Parser interface.
 */
package com.cyroren.ttlc.model.encyclopedia.parser;

import com.cyroren.ttlc.model.encyclopedia.bean.Encyclopedia;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncycListParser implements Parser{

	@Override
	public Object fromJson(JSONObject json) {
		ArrayList<Encyclopedia> list = new ArrayList<Encyclopedia>();
		// A missing "data" array yields an empty list, not null, and the opt getters give absent
		// fields "", false or 0.
		JSONArray jsonArray = json.optJSONArray("data");
		if (null != jsonArray) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				Encyclopedia encyclopedia = new Encyclopedia();
				encyclopedia.setmId(obj.optString("id"));
				encyclopedia.setmCollect(obj.optBoolean("collected"));
				encyclopedia.setmContent(obj.optString("content"));
				encyclopedia.setmTitle(obj.optString("title"));
				encyclopedia.setmType(obj.optInt("type"));
				encyclopedia.setmUrl(obj.optString("vedio"));
				encyclopedia.setmFileName(obj.optString("fileName"));
				encyclopedia.setmFile(obj.optString("file"));
				list.add(encyclopedia);
			}
		}
		
		return list;
	}

	@Override
	public Object fromJson(String jsonStr) {		
		// Stays null when the text is not valid JSON, so a malformed response reaches the caller
		// as null rather than as an empty list.
		Object obj = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			obj = fromJson(json);
		} catch (JSONException e) {
			AppLog.Logd("Fly","JSONException"+e.getMessage());
		}		
		return obj;
	}
}
