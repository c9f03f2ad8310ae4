/*
 * Shows one ProductData entry in a WebView: the title and creation time are HTML-escaped, and the
 * content is appended as given. For a video it also asks the system to open the entry's address.
 */
package com.cyroren.ttlc.model.mall.product.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 商品资料：文章的标题、时间和内容；视频则交给能播放它的应用
 */
public class ArticalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_artical);
		// The extras must be present and must hold a ProductData under this key, or this line and
		// the getters after it fail.
		ProductData pd = (ProductData) getIntent().getExtras().getSerializable("product_data_artical");

		setHeader(pd.getmType() == ProductData.TYPE_VIDEO ? R.string.product_info_video : R.string.product_info_article);

		WebView webView = (WebView) findViewById(R.id.artical_webview);
		webView.loadDataWithBaseURL(null, "<h3>" + TextUtils.htmlEncode(pd.getmTitle()) + "</h3><p>"
				+ TextUtils.htmlEncode(pd.getmCreatTime()) + "</p>" + pd.getmContent(), "text/html", "utf-8", null);

		if (pd.getmType() == ProductData.TYPE_VIDEO) {
			// Started after the page is loaded, so leaving the video app returns to this filled
			// article page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pd.getmUrl())));
		}
	}
}
