/*
 * Shows a half-width dropdown list of choices and returns the one the user picks to the caller
 * through setResult. onCreate must run setWindow first, because setWindow both positions the list
 * and reads the mode flag; initViews must then build the adapter before any data arrives. In
 * distance mode the list is filled locally with fixed radii. In the other modes requestData asks
 * the server for categories, and the success listener copies the parsed list into mDatas, the list
 * the adapter shows. Picking a row sends its id and name back and closes the screen, while a touch
 * that no view handles closes it without setting a result.
 */
package com.cyroren.ttlc.model.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.DensityUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;

import java.util.ArrayList;

public class ClassActivity extends Activity {
	/**
	 * FLAG_NORMAL and FLAG_PRODUCT_GRID both equal 1, so either one selects the product category
	 * request.
	 */
	public static final int FLAG_NORMAL = 1;
	public static final int FLAG_PRODUCT_GRID = 1;
	public static final int FLAG_POINT_MALL = 2;
	public static final int FLAG_DISTANCE = 3;
	/**
	 * This starting value is replaced in setWindow before it is read.
	 */
	private int mFlag = FLAG_NORMAL;

	private LinearLayout mParent;
	private Context mContext;
	private ListView mListView;
	private ArrayList<ActivityDialogClass> mDatas = new ArrayList<ActivityDialogClass>();
	private CommonAdapter<ActivityDialogClass> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		mContext = this;
		setWindow();
		initViews();
		// mFlag is read here, after setWindow has set it from the intent.
		if (FLAG_DISTANCE == this.mFlag) {
			loadData();
		} else {
			requestData();
		}
	}

	// Fixed distance choices; the id is the radius in metres
	private void loadData() {
		ActivityDialogClass a0 = new ActivityDialogClass();
		a0.setmId(0);
		a0.setmName("全城");
		mDatas.add(a0);
		ActivityDialogClass a3 = new ActivityDialogClass();
		a3.setmId(3000);
		a3.setmName("3km以内");
		mDatas.add(a3);
		ActivityDialogClass a5 = new ActivityDialogClass();
		a5.setmId(5000);
		a5.setmName("5km以内");
		mDatas.add(a5);
		ActivityDialogClass a10 = new ActivityDialogClass();
		a10.setmId(10000);
		a10.setmName("10km以内");
		mDatas.add(a10);
		ActivityDialogClass a15 = new ActivityDialogClass();
		a15.setmId(15000);
		a15.setmName("15km以内");
		mDatas.add(a15);
		// mAdapter must already exist here, which holds because initViews runs before loadData in
		// onCreate.
		mAdapter.notifyDataSetChanged();
	}

	private void setWindow() {
		mParent = (LinearLayout) findViewById(R.id.activity_dialog_class_parent);
		// The cast requires mParent to sit inside a FrameLayout; any other parent type throws
		// ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mParent
				.getLayoutParams();
		// The top margin is what DensityUtils.dp2px returns for 48 plus the "margin_top" extra;
		// for example, 144 plus 60 gives 204.
		int height = DensityUtils.dp2px(this, 48)
				+ this.getIntent().getIntExtra("margin_top", 0);
		params.setMargins(0, height, 0, 0);
		// Integer arithmetic halves the width and drops any remainder, so 1081 gives 540.
		params.width = Constant.SCREEN_WIDTH * 1 / 2;
		mParent.setLayoutParams(params);
		// The flag comes from the "falg" extra. It defaults to FLAG_PRODUCT_GRID, the product
		// category list.
		mFlag =  this.getIntent().getIntExtra("falg", FLAG_PRODUCT_GRID);

	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.activity_dialog_class_list);
		mListView.setOnItemClickListener(getItemListener());
		mAdapter = new CommonAdapter<ActivityDialogClass>(mContext, mDatas,
				R.layout.item_sort) {

			@Override
			public void convert(ViewHolder holder, ActivityDialogClass item,
					int position) {
				holder.setText(R.id.activity_dialog_item_name, item.getmName());
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private AdapterView.OnItemClickListener getItemListener() {
		AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// The id is the server category id, or the radius in metres in distance mode; in
				// both modes the first entry has id 0.
				i.putExtra("activity_id", mDatas.get(position).getmId());
				i.putExtra("activity_name", mDatas.get(position).getmName());
				// The caller receives RESULT_OK with these two extras in onActivityResult.
				setResult(RESULT_OK, i);
				ClassActivity.this.finish();
			}
		};
		return mListener;
	}

	private void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		if (mFlag == FLAG_POINT_MALL) {
			url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/commodity/category");
		} else if (mFlag == FLAG_PRODUCT_GRID) {
			url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/product/category");
		}
		param.setmHttpURL(url);
		// The success listener below expects a ReqActivityDialogClass, which is the type
		// ClassParser returns for a parsed object.
		param.setmParserClassName(ClassParser.class.getName());
		RequestManager.getRequestData(this,
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// Any other object, or null, fails this check and nothing is shown.
				if (response instanceof ReqActivityDialogClass) {
					ReqActivityDialogClass r = (ReqActivityDialogClass) response;
					if (r != null) {
						ArrayList<ActivityDialogClass> list = r
								.getmArrayList();
						// ClassParser's list always holds its id-0 entry when the code is 0, so
						// for its replies this toast shows only for a non-zero code.
						if (list == null || list.size() == 0) {
							SmartToast.makeText(
									mContext,
									getString(R.string.xlistview_no_more_data),
									Toast.LENGTH_LONG).show();
						} else {
							if (mDatas != null) {
								// Server entries replace any earlier entries rather than being
								// added after them.
								mDatas.clear();
								mDatas.addAll(list);
							} else {
								mDatas = new ArrayList<ActivityDialogClass>();
								initViews();
								mDatas.addAll(list);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError response) {
				SmartToast.makeText(mContext,
						R.string.error_request_data, Toast.LENGTH_SHORT)
						.show();
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果点中屏幕就关闭这个Activity
		this.finish();
		// finish only schedules the close, so the event still goes on to the default handling.
		return super.onTouchEvent(event);
	}
}
