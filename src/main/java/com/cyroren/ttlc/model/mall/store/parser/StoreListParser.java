/*
 * Parses a store-list response into a ReqStoreList that wraps one StoreList per object in the
 * "data" array. Each entry gets id, address, icon, distance, comment count, phone, score and name;
 * unlike the single-store parser, no collected flag or coordinates are read. The string overload
 * returns null on unparsable text. The object overload always returns a ReqStoreList, with an
 * empty list when the input is null, "code" is not 0, or "data" is not an array.
 */
package com.cyroren.ttlc.model.mall.store.parser;

import com.cyroren.ttlc.model.mall.store.bean.StoreList;
import com.cyroren.ttlc.model.mall.store.bean.reqhelpbean.ReqStoreList;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListParser implements Parser {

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
        ArrayList<StoreList> mArrayList = new ArrayList<StoreList>();
        ReqStoreList mReqStoreList = new ReqStoreList();
        if (jsonObject != null) {
            // -1 rejects the response if "code" cannot be read as an int.
            int code = -1;
            try {
                code = jsonObject.getInt("code");
            } catch (JSONException e) {
                AppLog.Logi("Shi",
                        "ERROR:parse ProductInfo with code");
            }
            if (code == 0) {
                JSONArray mJsonArray = jsonObject.optJSONArray("data");
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        // Non-object entries are skipped, so the result can be shorter than the
                        // array: three entries of which one is a bare string give two stores.
                        JSONObject mJsonObject = mJsonArray.optJSONObject(i);
                        if (mJsonObject != null) {
                            StoreList storeList = new StoreList();
                            storeList.setmId(mJsonObject.optInt("id"));
                            storeList.setmAddr(mJsonObject.optString("location"));
                            storeList.setIcon(mJsonObject.optString("icon"));
                            storeList.setmDistance(mJsonObject.optString("distance"));
                            storeList.setmEvaCount(mJsonObject.optInt("totalComment"));
                            storeList.setmPhone(mJsonObject.optString("mobile"));
                            // A missing "star" becomes NaN through optDouble and stays NaN after
                            // the float cast.
                            storeList.setmScore((float) mJsonObject.optDouble("star"));
                            storeList.setmStoreName(mJsonObject.optString("name"));
                            mArrayList.add(storeList);
                        }
                    }
                }
            }
        }
        mReqStoreList.setmArrayList(mArrayList);
        return mReqStoreList;
    }

}
