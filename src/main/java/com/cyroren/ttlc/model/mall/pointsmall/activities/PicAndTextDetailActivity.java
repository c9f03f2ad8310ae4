/*
 * Shows the HTML description of a points-mall item in a WebView. onCreate works out an item id,
 * adds it to the request address, and passes the address to RequestManager with
 * PointPicTextParser. The success listener loads whatever string the parser returns into the page.
 * On failure the error is logged and a loading_fail toast is shown.
 */
package com.cyroren.ttlc.model.mall.pointsmall.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointPicTextParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 积分商品的图文详情：商品（"product"）或商品id（"goodsId"）的图文，显示在网页里
 */
public class PicAndTextDetailActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pic_text);
		setHeader(R.string.point_product_info_pic_and_text);
		mWebView = (WebView) findViewById(R.id.pic_text_webview);

		Product product = (Product) getIntent().getSerializableExtra("product");
		// A passed Product wins. Otherwise the int extra is used, so with neither extra the id
		// becomes "0" and the address ends in 0.
		String id = product != null ? product.getmId() : String.valueOf(getIntent().getIntExtra("goodsId", 0));
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.POINT_PIC_TEXT + id);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(PointPicTextParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Results that are not a String, including null, are ignored: the page stays blank
				// and no toast appears.
				if (object instanceof String) {
					mWebView.loadDataWithBaseURL(null, (String) object, "text/html", "utf-8", null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(PicAndTextDetailActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
			}
		}, param);
	}
}
