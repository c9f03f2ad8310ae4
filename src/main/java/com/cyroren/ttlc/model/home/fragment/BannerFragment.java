/*
 * Requests the banner's picture-and-text as soon as the fragment is created and renders the
 * returned HTML in the web view. The header title comes straight from the "banner_title" extra and
 * the request uses the "banner_id" extra, both from the hosting activity's intent. Success and
 * failure are reported through mLoadHandler.
 */
package com.cyroren.ttlc.model.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointPicTextParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.fragment.CommonFragment;

/**
 * The home banner's picture-and-text: its title in the header, its text from the server in the web
 * view.
 */
public class BannerFragment extends CommonFragment {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts in onCreate, before the view exists, so it runs while the layout is
		// being inflated; mWebView is assigned only in onViewCreated.
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_banner, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		((TextView) view.findViewById(R.id.header_title)).setText(getActivity().getIntent().getStringExtra("banner_title"));
		mWebView = (WebView) view.findViewById(R.id.banner_web);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.BANNER_DETAIL);
		// A missing "banner_id" falls back to 0, and adding "" turns the int into text for the
		// query parameter.
		url.setmGetParamPrefix(URLString.BANNER_DETAIL_ID).setmGetParamValues(getActivity().getIntent().getIntExtra("banner_id", 0) + "");
		param.setmHttpURL(url);
		param.setmParserClassName(PointPicTextParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// A null response means PointPicTextParser gave nothing back, and it counts as a
				// failed load.
				if (response == null) {
					mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
					return;
				}
				// The parser's result is cast to String and shown as HTML with no base URL.
				mWebView.loadDataWithBaseURL(null, (String) response, "text/html", "utf-8", null);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge("banner failed " + error.getMessage());
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		}, param);
	}
}
