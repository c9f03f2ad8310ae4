/*
 * Shows the comment list and overall rating for one product, loaded from the server ten items at a
 * time, with pull-to-refresh, load-more and a button that opens RateActivity. onCreate reads
 * product_id from the host intent and registers for refresh events; onViewCreated builds the
 * header and views and then starts loading. requestData sends page and size parameters. The
 * success listener fills the rating header and either replaces or appends to mDatas, depending on
 * isRefrash. Flags page, reqFinish, isRefrash and isFirst carry the paging state between
 * onRefresh, onLoadMore and the response callbacks.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.mall.product.bean.Eva;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqEva;
import com.cyroren.ttlc.model.mall.product.parser.ProductEvaParser;
import com.cyroren.ttlc.model.pcenter.activities.RateActivity;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.XListView;

import java.util.ArrayList;

public class ProductEvaFragment extends CommonFragment implements XListView.IXListViewListener,
		ManagerListener.RefreshListener {
	/**
	 * Joined with mProductId to form the request path for one product's comments.
	 */
	private static final String FULL_PATH = "product/comment/";
	private ArrayList<Eva> mDatas = new ArrayList<Eva>();
	private LinearLayout mLlRelease;
	private XListView mListView;
	private CommonAdapter<Eva> mAdapter;
	/**
	 * Sent as the page parameter; starts at 0, grows by 10 after each non-empty response, and
	 * onRefresh resets it.
	 */
	private int page = 0;
	private int mProductId;
	private TextView mTvRelease;
	private int requestTimes = 0;
	/**
	 * Set once the last page is seen; onLoadMore then makes no request until onRefresh clears it.
	 */
	private boolean reqFinish = false;
	/**
	 * True for a pull-to-refresh, so the next successful response replaces mDatas instead of
	 * appending to it.
	 */
	private boolean isRefrash = false;
	private int mReleaseHeight;
	private TextView mTvProductName;
	private RatingBar mBar;
	private TextView mTvTotalPoint;
	/**
	 * Lets the first empty response disable load-more quietly, while later empty responses also
	 * show a toast.
	 */
	private boolean isFirst = true;
	/**
	 * Copied from every response; while true, the release button refuses to open the rating
	 * screen.
	 */
	private boolean isCommented;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManagerListener.newManagerListener().onRegisterRefreshListener(this);
		// -1 marks a missing id, and requestData then makes no network call at all.
		mProductId = getActivity().getIntent().getIntExtra("product_id", -1);
		if (mProductId == -1) {
			SmartToast.makeText(getActivity(), "获取信息出错了~", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_eva, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// Views must exist before loading starts because the response listener writes straight
		// into them.
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.product_eva);
	}

	private void initViews(View view) {
		mLlRelease = (LinearLayout) view.findViewById(R.id.product_eva_ll_release);
		ViewTreeObserver viewTreeObserver = mLlRelease.getViewTreeObserver();
		// Runs on every layout pass, so mReleaseHeight follows the bar's current measured height.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 获取发布栏高度
				mReleaseHeight = mLlRelease.getMeasuredHeight();
			}
			
		});

		mTvRelease = (TextView) view.findViewById(R.id.product_eva_release_eva);
		mTvRelease.setOnClickListener(getClickListener());

		mTvProductName = (TextView) view.findViewById(R.id.product_eva_name);
		mBar = (RatingBar) view.findViewById(R.id.product_eva_rating);
		mTvTotalPoint = (TextView) view.findViewById(R.id.product_eva_point_total);
		mListView = (XListView) view.findViewById(R.id.product_eva_xlist);

		// The cast requires the list's parent in fragment_product_eva to be a RelativeLayout. The
		// bottom margin uses the value held in mReleaseHeight at this moment.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
		params.setMargins(0, 0, 0, mReleaseHeight);
		mListView.setLayoutParams(params);

		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());

		// 初始化适配器
		mAdapter = new CommonAdapter<Eva>(getActivity(), mDatas, R.layout.item_eva) {

			@Override
			public void convert(ViewHolder holder, Eva item, int position) {
				holder.setText(R.id.eva_item_user_name, item.getmUserName());
				holder.setText(R.id.eva_item_time, item.getmTime());
				holder.setText(R.id.eva_item_content, item.getmEvaContent());
				holder.setRating(R.id.eva_item_rating, item.getmScore());
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		return null;
	}

	private View.OnClickListener getClickListener() {
		View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.product_eva_release_eva:
					// Login is checked before the already-commented flag. The product name passed
					// on is whatever the header TextView shows at the moment of the click.
					if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
						SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						break;
					}
					if (isCommented) {
						SmartToast.makeText(getActivity(), "您已经评论过了~", Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent = new Intent(getActivity(), RateActivity.class);
					intent.putExtra("product_id", mProductId);
					intent.putExtra("product_name", mTvProductName.getText().toString());
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		};
		return mListener;
	}

	@Override
	public void onLoadMore() {
		// No request is made here, but onLoad must still run so the footer stops its loading
		// animation.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG)
					.show();
			onLoad();
		} else {
			isRefrash = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging so the request asks for page 0 and its result replaces the whole list.
		requestTimes = 0;
		page = 0;
		isRefrash = true;
		reqFinish = false;
		requestData();
	}

	/**
	 * Called after every outcome so that neither the header nor the footer of the XListView stays
	 * in its loading state.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

	}

	@Override
	public void requestData() {
		// Without a product id, the base handler still gets MSG_LOADED so its loading state ends.
		if (mProductId == -1) {
			mLoadHandler.removeMessages(MSG_LOADED);
			mLoadHandler.sendEmptyMessage(MSG_LOADED);
			onLoad();
		} else {
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/" + FULL_PATH + mProductId);
			// The principal parameter holds the stored user's id and is sent only when a user is
			// logged in.
			if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
				url.setmGetParamPrefix("principal")
						.setmGetParamValues(
								String.valueOf(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId()));
			}
			url.setmGetParamPrefix("page").setmGetParamValues(String.valueOf(page));
			// The size is fixed at 10; the success listener compares the result size with 10 to
			// detect the last page.
			url.setmGetParamPrefix("size").setmGetParamValues("10");

			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setmParserClassName(ProductEvaParser.class.getName());

			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// The response can arrive after the fragment has left its activity; views, toasts
				// and getString need a live activity.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing first leaves at most one MSG_LOADED queued for the base class's
				// handler.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				onLoad();
				// Only a ReqEva result updates the screen; any other object only stops the
				// spinners.
				if (object instanceof ReqEva) {
					ReqEva re = (ReqEva) object;
					if (re != null) {
						// 设置评分
						mBar.setRating(re.getmScore());
						// 设置名称
						mTvProductName.setText(re.getmStoreName());
						mTvTotalPoint.setText(new StringBuilder(String.valueOf(re.getmScore())).append("分").toString());

						isCommented = re.isCommented();

						ArrayList<Eva> list = re.getmArrayList();
						// 如果没有数据了就停止刷新
						if (list != null && list.size() != 0) {

							mListView.setPullLoadEnable(true);
							// Example: the first load returns 10 items, so page becomes 10 and
							// load-more stays on. The next returns 4, so reqFinish is set,
							// load-more turns off and mDatas holds 14 items.
							if (list.size() != 10) {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// A refresh replaces the list and a load-more appends to it; both
							// branches clear the flag.
							if (isRefrash) {
								mDatas.clear();
								mDatas.addAll(list);
								isRefrash = false;
							} else {
								mDatas.addAll(list);
								isRefrash = false;
							}

							mAdapter.notifyDataSetChanged();
							AppLog.Logd("Tester", ":::mDatas.size():::" + mDatas.size());
							// Advances by the page size: 0, then 10, then 20, and so on.
							page += 10;
						} else {
							// An empty first response means the product has no comments, so there
							// is nothing to report.
							if (isFirst) {
								isFirst = false;
								mListView.setPullLoadEnable(false);
							} else {
								SmartToast.makeText(getActivity(), getString(R.string.xlistview_no_more_data),
										Toast.LENGTH_LONG).show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							}
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Paging flags stay unchanged, so the next pull asks for the same page again.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				onLoad();
				showMessage(R.string.loading_fail);
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so this fragment no longer receives refresh
		// events.
		ManagerListener.newManagerListener().onUnRegisterRefreshListener(this);
	}

	@Override
	public void onRefreshListener() {
		// Sets result code 2098 on the host activity, then reloads from the first page.
		getActivity().setResult(2098);
		onRefresh();
	}
}
