/*
 * Turns the home screen's JSON reply into a HomeBean that holds a recommend list and a banner
 * list. fromJson(String) parses the text and passes the object to fromJson(JSONObject). That
 * method checks the result code and then calls parseRecommed and parseBanner on the "data" object,
 * and parseRecommed calls parseStore for each recommend that has a nested store. Missing fields
 * fall back to org.json's opt defaults (0, empty string, NaN) rather than failing.
 */
package com.cyroren.ttlc.model.home.parser;

import com.cyroren.ttlc.model.home.bean.Banner;
import com.cyroren.ttlc.model.home.bean.HomeBean;
import com.cyroren.ttlc.model.home.bean.Recommend;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// The bean is created first, so a null reply or a non-zero code still returns a non-null
		// HomeBean.
		HomeBean hb = new HomeBean();
		if(object != null) {
			int resultCode = -1;
			try {
				// If "code" is missing or not an int, resultCode stays -1. The bean then comes
				// back with both lists left unset, as it does when "data" is absent.
				resultCode = object.getInt("code");
			} catch (JSONException e) {
				AppLog.Logi("Kai","ERROR:parse ProductInfo with code");
			}
			JSONObject data = object.optJSONObject("data");
			if(0 == resultCode && data != null) {
				hb.setmRecommendList(parseRecommed(data));
				hb.setmBannerList(parseBanner(data));
			}
		}
		return hb;
	}
	
	private ArrayList<Banner> parseBanner(JSONObject data) {
		// A missing or non-array "carousels" gives an empty list, not null.
		JSONArray bannerArray = data.optJSONArray("carousels");
		ArrayList<Banner> list = new ArrayList<Banner>();
		if(bannerArray != null) {
			for(int i = 0;i < bannerArray.length();i++) {
				JSONObject banner = bannerArray.optJSONObject(i);
				// Entries that are not objects are skipped, so an array of 3 that holds one number
				// yields 2 banners.
				if(banner != null) {
					Banner b = new Banner();
					b.setmId(banner.optInt("id"));
					b.setmTitle(banner.optString("title"));
					b.setmImage(banner.optString("image"));
					list.add(b);
				}
			}
			return list;
		}
		return list;
	}
	
	private ArrayList<Recommend> parseRecommed(JSONObject data) {
		JSONArray reArray = data.optJSONArray("recommends");
		ArrayList<Recommend> list = new ArrayList<Recommend>();
		if(reArray != null) {
			for(int i = 0;i < reArray.length();i++) {
				JSONObject re = reArray.optJSONObject(i);
				if(re != null) {
					Recommend r = new Recommend();
					r.setmId(re.optInt("id"));
					r.setmImageUrl(re.optString("icon"));
					r.setmName(re.optString("name"));
					r.setmSold(re.optInt("salenum"));
					r.setmStock(re.optInt("stock"));
					// optInt keeps only the integer part of a numeric value, so a price of 12.5 is
					// stored as 12.
					r.setPrice(re.optInt("price"));
					r.setmStoreName(re.optString("storeName"));
					JSONObject store = re.optJSONObject("store");
					if(null != store) {
						r.setmPs(parseStore(store));
					}
					list.add(r);
				}
			}
			return list;
		}
		return list;
	}
	
	private ProductStore parseStore(JSONObject mJsonObject) {
		ProductStore ps = new ProductStore();
		ps.setmId(mJsonObject.optInt("id"));
		ps.setmName(mJsonObject.optString("name"));
		ps.setmAddr(mJsonObject.optString("location"));
		ps.setmDistance(mJsonObject.optInt("distance"));
		ps.setmEvaNum(mJsonObject.optInt("totalComment"));
		// optDouble gives NaN when "star" is absent, and the cast keeps it as a float NaN.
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
			// Text that is not a JSON object throws here, and the method then returns null instead
			// of a HomeBean.
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Kai", "JSONException" + e.getMessage());
		}
		return o;
	}
}
