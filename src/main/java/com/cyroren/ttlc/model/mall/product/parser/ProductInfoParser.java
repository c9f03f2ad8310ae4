/*
 * Fills a Product from a product-detail response. fromJson(String) parses the text. When "code" is
 * 0 and "data" is an object, fromJson(JSONObject) copies scalar fields directly and delegates the
 * arrays. parseData turns "infos" into ProductData entries, while parseImages and parseStandard
 * collect "images" and "norms" as string lists. For any other code, the Product is returned with
 * no fields set.
 */
package com.cyroren.ttlc.model.mall.product.parser;

import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;
import com.cyroren.ttlc.net.pscontrol.Parser;
import com.cyroren.ttlc.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 商品详情的 bean  Product
 *
 */
public class ProductInfoParser implements Parser
{

	@Override
	public Object fromJson(JSONObject object)
	{
		Product p=new Product();
		if(object!=null)
		{
			JSONObject product;
			// Remains -1 if "code" is missing or not a number, because getInt throws and the catch
			// only logs. The product block is then skipped.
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
                product = object.optJSONObject("data");
                if (product != null)
                {
                    // parseData stores its list on p itself rather than returning it, so p gets a
                    // data list, possibly empty, whenever the data block exists.
                    parseData(product, p);
					// The numeric id is stored as text; a missing "id" becomes "0" through optInt.
					p.setmId(String.valueOf(product.optInt("id")));
					p.setmName(product.optString("name"));
					p.setmNorm(product.optString("standard"));
					p.setmCode(product.optString("code"));
					p.setmIntro(product.optString("introduction"));
					p.setmImg(product.optString("icon"));
					p.setmImgArray(parseImages(product));
					p.setmIsCollect(product.optBoolean("collected"));
					p.setmStandardList(parseStandard(product));
					p.setmPraise(product.optInt("praiseNum"));
					p.setmGoodComment(product.optInt("commentNum"));
					p.setmPoint(product.optInt("score"));
					p.setmStock(product.optInt("stock"));
					p.setPrice(product.optInt("price"));
					p.setmSold(product.optInt("salenum"));
					p.setmStoreId(product.optInt("storeId"));
					p.setmStoreName(product.optString("storeName"));
                }
            }
		}
		return p;
	}
	/**
	 * A null "norms" gives an empty list. optString turns each element into text, so a numeric
	 * norm such as 500 becomes "500".
	 */
	private ArrayList<String> parseStandard(JSONObject product)
	{
		ArrayList<String> list=new ArrayList<String>();
		JSONArray s=product.optJSONArray("norms");
		if(s!=null)
		{
			for (int i = 0; i < s.length(); i++)
			{
				list.add(s.optString(i));
			}
			return list;
		}
		return list;
	}

	/**
	 * Same conversion as parseStandard, but over "images". A missing array gives an empty list
	 * instead of null.
	 */
	private List<String> parseImages(JSONObject product)
	{
		List<String> list=new ArrayList<String>();
		JSONArray images=product.optJSONArray("images");
		if(images!=null)
		{
			for (int i = 0; i < images.length(); i++)
			{
				list.add(images.optString(i));
			}
			return list;
		}
		return list;
	}

	/**
	 * Skips entries that are not objects and reads the "vedio" key into the URL. Missing text
	 * fields become empty strings, and a missing "type" becomes 0.
	 */
	private void parseData(JSONObject product, Product p)
	{
		JSONArray datas=product.optJSONArray("infos");
		ArrayList<ProductData> list=new ArrayList<ProductData>();
		if(datas!=null)
		{
			JSONObject data;
			for (int i = 0; i < datas.length(); i++)
			{
				ProductData pd;
				data=datas.optJSONObject(i);
				if(data!=null)
				{
					pd=new ProductData();
					pd.setmId(data.optInt("id"));
					pd.setmContent(data.optString("content"));
					pd.setmCreatTime(data.optString("createTime"));
					pd.setmTitle(data.optString("title"));
					pd.setmUrl(data.optString("vedio"));
					pd.setmType(data.optInt("type"));
					list.add(pd);
				}
			}
		}
		p.setmDataList(list);
	}


	/**
	 * Gives null when the text is not valid JSON, so callers must handle null as well as an empty
	 * Product.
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
