/*
 * Maps a single-store response into one StoreList. When "code" is 0 and "data" is an object, its
 * fields are copied over, including the collected flag and the coordinates. The string overload
 * returns null for unparsable text. The object overload always returns a StoreList, left unfilled
 * when the code is not 0 or "data" is missing.
 */
package com.cyroren.ttlc.model.mall.store.parser;

import com.cyroren.ttlc.model.mall.store.bean.StoreList;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailStoreParser implements Parser {

    @Override
    public Object fromJson(String jsonData) {
        JSONObject rootObject;
        Object result = null;
        try {
            rootObject = new JSONObject(jsonData);
            result = fromJson(rootObject);
        } catch (JSONException e) {
            AppLog.Logd("Shi", "JSONException" + e.getMessage());
        }
        return result;
    }

    @Override
    public Object fromJson(JSONObject jsonObject) {
        StoreList storeList = new StoreList();
        if (jsonObject != null) {
            // Starts at -1 so that a missing or non-numeric "code" skips the copy.
            int code = -1;
            try {
                code = jsonObject.getInt("code");
            } catch (JSONException e) {
                AppLog.Logi("Shi",
                        "ERROR:parse ProductInfo with code");
            }
            if (code == 0) {
                JSONObject mJsonObject = jsonObject.optJSONObject("data");
                if (mJsonObject != null) {
                    storeList.setmId(mJsonObject.optInt("id"));
                    storeList.setmAddr(mJsonObject.optString("location"));
                    storeList.setmDistance(mJsonObject.optString("distance"));
                    storeList.setmEvaCount(mJsonObject.optInt("totalComment"));
                    storeList.setmPhone(mJsonObject.optString("mobile"));
                    // optDouble yields NaN when "star" is absent, and the cast keeps it NaN; a
                    // value of 4.5 becomes 4.5f.
                    storeList.setmScore((float) mJsonObject.optDouble("star"));
                    storeList.setmStoreName(mJsonObject.optString("name"));
                    storeList.setmCollect(mJsonObject.optBoolean("collected"));
                    // Absent coordinates also come back as NaN, not 0.
                    storeList.setmLat(mJsonObject.optDouble("latitude"));
                    storeList.setmLng(mJsonObject.optDouble("longitude"));
                }
            }
        }
        return storeList;
    }

}
