/*
 * Shows a store's customer evaluations in a paged, pull-to-refresh XListView, with a header of the
 * store name and overall rating and an order bar for the opened product. onCreate reads the
 * product and store id from the intent extras, and onViewCreated builds the views and issues the
 * first request. Each request asks for ten entries at the current page value. The success listener
 * appends or replaces rows, advances page, and disables load-more once a short or empty page
 * arrives. Both order buttons require a stored user and route by whether the product has
 * standards.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.product.activities.StandardActivity;
import com.cyroren.ttlc.model.mall.product.bean.Eva;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqEva;
import com.cyroren.ttlc.model.mall.product.parser.EvaParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.XListView;

import java.util.ArrayList;

public class EvaFragment extends CommonFragment implements XListView.IXListViewListener{
	/**
	 * Store whose evaluations are requested, read from the "store_id" extra; a value of 0 or less
	 * counts as missing.
	 */
	private int mStoreId;
	private XListView mListView;
	private CommonAdapter<Eva> mAdapter;
	private ArrayList<Eva> mDatas = new ArrayList<Eva>();
	
	private TextView mStoreName;
	private TextView mTotalPoint;
	private RatingBar mBar;
	
	private LinearLayout mOrderLinear;
	private Product mProduct;
	
	private TextView mProductName;
	private TextView mSureOrder;
	private TextView mOrderNow;
	
	private ProductStore mPs;
	/**
	 * Value sent as the page parameter: it starts at 0, grows by 10 after each non-empty response
	 * and returns to 0 on refresh.
	 */
	private int page = 0;
	private int requestTimes = 0;
	/**
	 * Set once a response brings fewer than ten entries, or an empty later page; onLoadMore then
	 * only shows a toast until onRefresh clears it.
	 */
	private boolean reqFinish = false;
	/**
	 * Tells the success listener to replace mDatas instead of appending to it. onRefresh sets it;
	 * onLoadMore and each non-empty response clear it.
	 */
	private boolean isRefrash = false;
	private boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getActivity().getIntent().getExtras();
		mProduct = (Product) b.getSerializable("product");
		mStoreId = b.getInt("store_id");
		// Only warns: the fragment still opens, and initViews hides the order bar for this case.
		if(mStoreId <=0 || mProduct == null){
			SmartToast.makeText(getActivity(), "获取信息错误", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_eva,container,false);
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
		startReqTask(this);
	}
	
	private void initHeader(){
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.eva);
	}
	
	private void initViews(View view){
		mStoreName = (TextView) view.findViewById(R.id.eva_store_name);
		mTotalPoint = (TextView) view.findViewById(R.id.eva_point_total);
		mBar = (RatingBar) view.findViewById(R.id.eva_rating_bar_total);
		mOrderLinear = (LinearLayout) view.findViewById(R.id.eva_order_linear);
		// With valid extras the order bar is shown. Otherwise it is hidden and an empty Product
		// replaces the stored one, so the getmName call below and the click handlers never see a
		// null product.
		if(mProduct != null && mStoreId>0){
			mOrderLinear.setVisibility(View.VISIBLE);
		}else {
			mOrderLinear.setVisibility(View.GONE);
			mProduct = new Product();
		}
		mProductName = (TextView) view.findViewById(R.id.eva_product_name);
		mProductName.setText(mProduct.getmName());
		mSureOrder = (TextView) view.findViewById(R.id.eva_sure_order);
		mSureOrder.setOnClickListener(getClickListener());
		mOrderNow = (TextView) view.findViewById(R.id.eva_order_now);
		mOrderNow.setOnClickListener(getClickListener());
		mListView = (XListView) view.findViewById(R.id.eva_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());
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
		AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		};
		return mListener;
	}

	private View.OnClickListener getClickListener() {
		View.OnClickListener mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Opens StandardActivity with the product and the shopcar_from_product flag
					// only when a user is stored and the product has at least one standard; with
					// no standards the click does nothing.
					case R.id.eva_sure_order:
						if(SharePreferenceUtils.getInstance(getActivity()).getUser() == null){
							showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
						}else{
							if(mProduct!= null && mProduct.getmStandardList() != null && mProduct.getmStandardList().size() != 0){
								Intent i = new Intent();
								i.setClass(getActivity(), StandardActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("product", mProduct);
								b.putString("shopcar_from_product", "shopcar_from_product");
								i.putExtras(b);
								startActivity(i);
							}
						}
						break;
	
					// A product with standards goes to StandardActivity without the flag; a
					// product with none goes straight to UIHelper.toTakingOrderActivity.
					case R.id.eva_order_now:
						if(SharePreferenceUtils.getInstance(getActivity()).getUser() == null){
							showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
						}else{
							if(mProduct == null || (mProduct.getmStandardList() != null && mProduct.getmStandardList().size() != 0)){
								Intent i = new Intent();
								i.setClass(getActivity(), StandardActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("product", mProduct);
								i.putExtras(b);
								startActivity(i);
							}else{
								UIHelper.toTakingOrderActivity(getActivity(),mProduct);
							}
						}
						break;
					default:
						break;
				}
				
			}
		};
		return mListener;
	}

	/**
	 * When the last page has already been reached, shows the no-more-data toast and stops the
	 * indicator without requesting. Otherwise it requests the next page in append mode.
	 */
	@Override
	public void onLoadMore() {
		if(reqFinish){
			SmartToast.makeText(getActivity(), getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
			onLoad();
		}else{
			isRefrash = false;
			requestData();
		}
	}

	/**
	 * Resets the paging state so that the next response, requested from page 0, replaces the list.
	 */
	@Override
	public void onRefresh() {
		requestTimes = 0;
		page = 0;
		isRefrash = true;
		reqFinish = false;
		requestData();
	}
	
	/**
	 * Stops both the refresh and the load-more indicators; it runs on every response, success or
	 * error, and when load-more is refused.
	 */
	private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

	/**
	 * Builds the store's comment URL with page and size parameters, names EvaParser to turn the
	 * body into an object, and hands both listeners to RequestManager.
	 */
	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/store/comment/"+mStoreId);
		url.setmGetParamPrefix("page").setmGetParamValues(String.valueOf(page));
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(EvaParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops the response once the fragment has no activity or is detached, before any
				// view is touched.
				if(EvaFragment.this.getActivity() == null || EvaFragment.this.isDetached()) return;
				// Clearing before sending leaves a single MSG_LOADED message queued.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				onLoad();
				if(object instanceof ReqEva){
					ReqEva re = (ReqEva) object;
					if(re != null){
						mStoreName.setText(re.getmStoreName());
						mBar.setRating(re.getmScore());
						// Shows the score followed by the unit character; for example, 4.5 becomes
						// "4.5分".
						mTotalPoint.setText(new StringBuilder(re.getmScore()+"").append("分").toString());
						ArrayList<Eva> list = re.getmArrayList();
						if(list != null && list.size() != 0){
							mListView.setPullLoadEnable(true);
							// A page of exactly ten entries means more may follow, while a shorter
							// one marks the end. For example, a first load of 10 keeps load-more
							// on and moves page to 10. A next load of 4 then sets reqFinish, turns
							// load-more off and moves page to 20.
							if(list.size() != 10){
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							}else{
								mListView.setPullLoadEnable(true);
							}
							// Refresh results replace the old rows; load-more results are appended
							// after them.
							if(isRefrash){
								mDatas.clear();
								mDatas.addAll(list);
								isRefrash = false;
							}else{
								mDatas.addAll(list);
								isRefrash = false;
							}
							mAdapter.notifyDataSetChanged();
							AppLog.Logd("Shi", ":::mDatas.size():::"+mDatas.size());
							page += 10;
						}else{
							// An empty first response or refresh empties the list and disables
							// load-more, without a toast. Later empty responses also show a toast
							// and set reqFinish.
							if(isFirst || isRefrash){
								isFirst = false;
								mDatas.clear();
								mAdapter.notifyDataSetChanged();
								mListView.setPullLoadEnable(false);
							}else{
								SmartToast.makeText(getActivity(), getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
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
			// Logs the error, posts the failure message, stops the indicators and shows the
			// loading-failure notice. Paging state is left unchanged, so a retry asks for the same
			// page.
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Same single-message pattern as the success path, here with MSG_LOAD_FAILED.
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				onLoad();
				showMessage(R.string.loading_fail);
			}
		};
	}
}
