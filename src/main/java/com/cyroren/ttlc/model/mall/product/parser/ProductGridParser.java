/*
 * Builds a ReqProductGrid from a product-list response whose "data" is an array. fromJson(String)
 * parses the text, and fromJson(JSONObject) maps each object in that array to a ProductGrid. It
 * reads counts and price with optInt and passes any nested "store" object to parseStore, which
 * attaches a ProductStore. The list is set on the result in every case, so a failed response still
 * returns a ReqProductGrid with an empty list.
 */
package com.cyroren.ttlc.model.mall.product.parser;

import com.cyroren.ttlc.model.mall.product.bean.ProductGrid;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductGrid;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGridParser implements Parser
{

	@Override
	public Object fromJson(JSONObject object)
	{
		ArrayList<ProductGrid> mArrayList=new ArrayList<ProductGrid>();
		JSONArray mJsonArray;
		JSONObject mJsonObject;
		ReqProductGrid r=new ReqProductGrid();
		if(object!=null)
		{
			// Left at -1 if "code" is missing or non-numeric, because getInt throws and the catch
			// only logs. The array is then not read.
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
                mJsonArray = object.optJSONArray("data");
                if (mJsonArray != null)
                {
                    for (int i = 0; i < mJsonArray.length(); i++)
                    {
                        // Non-object elements are skipped. Missing numeric fields come back as 0
                        // from optInt, so a product without "stock" shows a stock of 0.
                        mJsonObject = mJsonArray.optJSONObject(i);
                        if (mJsonObject != null)
                        {
                            ProductGrid pg = new ProductGrid();
                            pg.setmId(mJsonObject.optInt("id"));
                            pg.setmImageUrl(mJsonObject.optString("icon"));
                            pg.setmName(mJsonObject.optString("name"));
                            pg.setmSold(mJsonObject.optInt("salenum"));
                            pg.setmStock(mJsonObject.optInt("stock"));
                            pg.setPrice(mJsonObject.optInt("price"));
                            pg.setmPraise(mJsonObject.optInt("praiseNum"));
                            pg.setmGoodEva(mJsonObject.optInt("commentNum"));
                            // Reuses mJsonObject for the nested store. This works only because
                            // every product field was read above, so any new product field must be
                            // read before this line.
                            mJsonObject = mJsonObject.optJSONObject("store");
                            if (mJsonObject != null)
                            {
                                pg.setmPs(parseStore(mJsonObject));
                            }
                            mArrayList.add(pg);
                        }
                    }
                }
            }
		}
		// Set outside the checks, so callers always receive a list, which is empty for null input,
		// a non-zero code or a missing array.
		r.setmArrayList(mArrayList);
		return r;
	}


	private ProductStore parseStore(JSONObject mJsonObject)
	{
		ProductStore ps=new ProductStore();
		ps.setmId(mJsonObject.optInt("id"));
		ps.setmName(mJsonObject.optString("name"));
		ps.setmAddr(mJsonObject.optString("location"));
		ps.setmDistance(mJsonObject.optInt("distance"));
		ps.setmEvaNum(mJsonObject.optInt("totalComment"));
		// optDouble returns NaN for a missing "star", which the cast keeps as Float.NaN.
		ps.setmScore((float) mJsonObject.optDouble("star"));
		ps.setPrice(mJsonObject.optInt("price"));
		ps.setmPhone(mJsonObject.optString("mobile"));
		ps.setmLat(mJsonObject.optDouble("latitude"));
		ps.setmLng(mJsonObject.optDouble("longitude"));
		return ps;
	}


	/**
	 * Returns null on malformed JSON; otherwise it returns the ReqProductGrid from the JSONObject
	 * overload.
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
