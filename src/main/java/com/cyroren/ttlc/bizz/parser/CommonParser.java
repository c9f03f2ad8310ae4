/*
 * Parses a reply either from text or from a JSONObject that is already built; the text form builds
 * the object and then delegates, so both forms give the same ResultInfo.
 */
package com.cyroren.ttlc.bizz.parser;

import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.net.ParserJsonKey;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads code, message and data into a ResultInfo; a missing code stays -1.
 */
public class CommonParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo info = new ResultInfo();
		// A null object yields a ResultInfo with code -1 and with null message and data.
		if (object != null) {
			info.setmCode(object.optInt(ParserJsonKey.CODE, -1));
			info.setmMessage(object.optString(ParserJsonKey.MESSAGE));
			info.setmData(object.optString(ParserJsonKey.DATA));
		}
		return info;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("CommonParser", "JSONException" + e.getMessage());
			// Text that is not valid JSON gives null rather than a ResultInfo, so callers have to
			// check for null.
			return null;
		}
	}
}
