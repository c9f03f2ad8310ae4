/*
 * Submits a rating and a comment for one product. onCreate reads product_id and product_name from
 * the Intent and wires the button to rate. rate rejects blank text, then POSTs the user id,
 * product id, star count and content through RequestManager with CommonParser. A zero code shows
 * success, tells registered listeners through ManagerListener to refresh, and finishes; any other
 * code shows the returned message.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 评价商品：给 product_id 的商品打分并写评论，成功后通知评论列表刷新并关闭。
 */
public class RateActivity extends BaseActivity implements View.OnClickListener {

	private int mProductId;
	private RatingBar mBar;
	private EditText mEtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rate);
		// Without the extra, -1 is sent as the productId.
		mProductId = getIntent().getIntExtra("product_id", -1);
		setHeader(R.string.rate_title);
		((TextView) findViewById(R.id.rate_text)).setText(getIntent().getStringExtra("product_name"));
		mBar = (RatingBar) findViewById(R.id.rate_bar);
		mEtContent = (EditText) findViewById(R.id.rate_content);
		findViewById(R.id.rate_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rate_btn:
			rate();
			break;
		}
	}

	private void rate() {
		// The text is trimmed, so whitespace-only input counts as empty, but the untrimmed text is
		// what gets sent.
		if (mEtContent.getText().toString().trim().length() == 0) {
			SmartToast.makeText(this, R.string.input_error, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.PRODUCT_RATE);
		// A saved user is required, because getmId is called directly on the result of getUser().
		url.setmGetParamPrefix(URLString.USER_ID).setmGetParamValues(
				String.valueOf(SharePreferenceUtils.getInstance(this).getUser().getmId()));
		url.setmGetParamPrefix("productId").setmGetParamValues(String.valueOf(mProductId));
		// The rating is cut to an int, so 3.5 stars sends 3.
		url.setmGetParamPrefix("star").setmGetParamValues(String.valueOf((int) mBar.getRating()));
		url.setmGetParamPrefix("content").setmGetParamValues(mEtContent.getText().toString());
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo info = (ResultInfo) object;
				// Only code 0 counts as success. A null result matches neither branch, so nothing
				// is shown and the screen stays open.
				if (info != null && info.getmCode() == 0) {
					SmartToast.makeText(RateActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
					ManagerListener.newManagerListener().notifyRefreshListener(); //刷新评论列表
					finish();
				} else if (info != null) {
					SmartToast.makeText(RateActivity.this, info.getmMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Request errors show this fixed text rather than a string resource.
				SmartToast.makeText(RateActivity.this, "请求出错了~", Toast.LENGTH_SHORT).show();
			}
		}, param);
	}
}
