/*
 * Turns a store-detail response into a StoreDetail holding a list of Product objects. The string
 * overload parses the raw text and hands the result to the JSONObject overload. That overload
 * reads data only when "code" is 0, then walks the "data" array and builds one Product per object
 * entry, with parseStandardList supplying each product's "norms" strings. Malformed text yields
 * null from the string overload; every other outcome yields a StoreDetail, with an empty list when
 * nothing could be read.
 */
package com.cyroren.ttlc.model.mall.store.parser;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.store.bean.StoreDetail;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailParser implements Parser {

    @Override
    public Object fromJson(String jsonData) {
        JSONObject rootObject;
        // Stays null when the text is not valid JSON, so callers of this overload must handle a
        // null result.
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
        StoreDetail detail = new StoreDetail();
        ArrayList<Product> mArrayList = new ArrayList<Product>();
        if (jsonObject != null) {
            // Starting at -1 keeps the response rejected when "code" is missing or not numeric,
            // because getInt then throws and this value is never overwritten.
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
                        // optJSONObject returns null for entries that are not objects, such as a
                        // bare number, so those entries are skipped instead of failing the loop.
                        JSONObject mJsonObject = mJsonArray.optJSONObject(i);
                        if (mJsonObject != null) {
                            Product product = new Product();
                            // The numeric id is stored as text; 42 becomes "42", and a missing id
                            // becomes "0" because optInt defaults to 0.
                            product.setmId(mJsonObject.optInt("id") + "");
                            product.setmImg(mJsonObject.optString("icon"));
                            product.setmName(mJsonObject.optString("name"));
                            product.setmSold(mJsonObject.optInt("salenum"));
                            product.setmStock(mJsonObject.optInt("stock"));
                            product.setmStandardList(parseStandardList(mJsonObject));
                            product.setmGoodComment(mJsonObject.optInt("commentNum"));
                            product.setmPraise(mJsonObject.optInt("praiseNum"));
                            product.setPrice(mJsonObject.optInt("price"));
                            mArrayList.add(product);
                        }
                    }
                }
            }
        }
        detail.setmArrayList(mArrayList);
        return detail;
    }

    private ArrayList<String> parseStandardList(JSONObject mJsonObject) {
        ArrayList<String> mList = new ArrayList<String>();
        JSONArray mArray = mJsonObject.optJSONArray("norms");
        if (mArray != null) {
            for (int i = 0; i < mArray.length(); i++) {
                mList.add(mArray.optString(i));
            }
        }
        return mList;
    }

}
