/*
 * Builds a ReqSearchResultBean with three result lists: stores, products and baikes.
 * fromJson(String) parses the text and passes it to fromJson(JSONObject), which fills the lists
 * only when "code" is 0 and a "data" object exists; otherwise the lists stay unset. Each list
 * parser reads its own array, skips entries that are not objects and returns an empty list for a
 * missing array. Product entries can carry a nested store, which parseStore reads.
 */
package com.cyroren.ttlc.model.home.parser;

import com.cyroren.ttlc.model.home.bean.ReqSearchResultBean;
import com.cyroren.ttlc.model.home.bean.SearchResultBean;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ReqSearchResultBean r = new ReqSearchResultBean();
		if(object != null) {
			int resultCode = -1;
			try {
				// A missing or non-int "code" leaves resultCode at -1, which fails the check
				// below.
				resultCode = object.getInt("code");
			} catch (JSONException e) {
				AppLog.Logi("Kai","ERROR:parse ProductInfo with code");
			}
			if(0 == resultCode) {
				JSONObject mJsonObject = object.optJSONObject("data");
				if(mJsonObject != null) {
					// The three arrays are parsed independently, so a reply with only "products"
					// still gets empty store and baike lists.
					r.setmStoreArrayList(parseStoreList(mJsonObject.optJSONArray("stores")));
					r.setmProductArrayList(parseProductList(mJsonObject.optJSONArray("products")));
					r.setmBaikeArrayList(parseBaikeList(mJsonObject.optJSONArray("baikes")));
				}
			}
		}
		return r;
	}

	/**
	 * Each baike entry keeps its type and content, and its video URL is read from the key "vedio".
	 */
	private ArrayList<SearchResultBean> parseBaikeList(JSONArray array) {
		ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
		if(array != null) {
			for(int i = 0;i < array.length();i++) {
				JSONObject mJsonObject = array.optJSONObject(i);
				if(mJsonObject != null) {
					SearchResultBean srb = new SearchResultBean();
					srb.setmId(mJsonObject.optInt("id"));
					srb.setmName(mJsonObject.optString("name"));
					srb.setmType(mJsonObject.optInt("type"));
					srb.setmContent(mJsonObject.optString("content"));
					srb.setmVideoUrl(mJsonObject.optString("vedio"));
					list.add(srb);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Product entries take id, name and icon, plus a ProductStore when a "store" object is nested.
	 */
	private ArrayList<SearchResultBean> parseProductList(JSONArray array) {
		ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
		if(array != null) {
			for(int i = 0;i < array.length();i++) {
				JSONObject mJsonObject = array.optJSONObject(i);
				if(mJsonObject != null) {
					SearchResultBean srb = new SearchResultBean();
					srb.setmId(mJsonObject.optInt("id"));
					srb.setmName(mJsonObject.optString("name"));
					srb.setmImageUrl(mJsonObject.optString("icon"));
					JSONObject store = mJsonObject.optJSONObject("store");
					if(null != store) {
						srb.setmPs(parseStore(store));
					}
					list.add(srb);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Store results carry only id and name; the fuller store fields are read only for stores
	 * nested inside products.
	 */
	private ArrayList<SearchResultBean> parseStoreList(JSONArray array) {
		ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
		if(array != null) {
			for(int i = 0;i < array.length();i++) {
				JSONObject mJsonObject = array.optJSONObject(i);
				if(mJsonObject != null) {
					SearchResultBean srb = new SearchResultBean();
					srb.setmId(mJsonObject.optInt("id"));
					srb.setmName(mJsonObject.optString("name"));
					list.add(srb);
				}
			}
			return list;
		}
		return list;
	}
	
	/**
	 * Reads the same keys as HomeParser's parseStore. Missing numbers become 0, and a missing star
	 * or coordinate becomes NaN.
	 */
	private ProductStore parseStore(JSONObject mJsonObject) {
		ProductStore ps = new ProductStore();
		ps.setmId(mJsonObject.optInt("id"));
		ps.setmName(mJsonObject.optString("name"));
		ps.setmAddr(mJsonObject.optString("location"));
		ps.setmDistance(mJsonObject.optInt("distance"));
		ps.setmEvaNum(mJsonObject.optInt("totalComment"));
		ps.setmScore((float)mJsonObject.optDouble("star"));
		ps.setPrice(mJsonObject.optInt("price"));
		ps.setmPhone(mJsonObject.optString("mobile"));
		ps.setmLat(mJsonObject.optDouble("latitude"));
		ps.setmLng(mJsonObject.optDouble("longitude"));
		return ps;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			// Invalid JSON text is logged and the method returns null instead of a bean.
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Kai", "JSONException" + e.getMessage());
		}
		return o;
	}

}
