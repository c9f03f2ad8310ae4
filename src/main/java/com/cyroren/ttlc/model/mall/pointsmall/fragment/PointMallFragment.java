/*
 * Shows a paged, filterable list of point-store products with the signed-in user's point balance
 * above it. onViewCreated binds the views, requests the balance only when a user is stored, and
 * starts the first list load through startReqTask. requestData sends category, order, page and
 * size as query values, and its success listener either replaces or appends to mDatas depending on
 * isRefrash. Pull-to-refresh, the sort toggle and a category chosen in ClassActivity all reset
 * page, isRefrash and reqFinish before reloading, while load-more keeps them so the next page is
 * appended. Every response and error posts MSG_LOADED or MSG_LOAD_FAILED to the inherited
 * mLoadHandler.
 */
package com.cyroren.ttlc.model.mall.pointsmall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.pointsmall.bean.PointMallList;
import com.cyroren.ttlc.model.mall.pointsmall.bean.reqhelpbean.ReqPointMallList;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointMallParser;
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

public class PointMallFragment extends CommonFragment implements XListView.IXListViewListener {
	/**
	 * Request code for the category picker; onActivityResult acts only on results that carry this
	 * code together with RESULT_OK.
	 */
	public static final int REQUEST_CODE=17;

	/**
	 * Backing list shared with mAdapter, which reads it directly, so every change to it is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<PointMallList> mDatas=new ArrayList<PointMallList>();
	private ResultInfo mInfo;
	
	private LinearLayout mUserPointLinear;
	private TextView mUserPoint;
	private LinearLayout mSortLinear;
	private TextView mClass;
	private View viewClass;
	private TextView mSort;
	private View viewSort;
	private XListView mListView;
	
	private CommonAdapter<PointMallList> mAdapter;
	//标记是否已请求完所有数据
	private boolean reqFinish=false;
	//标刷新
	private boolean isRefrash=false;
	/**
	 * Sent as the page query value. It starts at 0 and grows by 10 after each non-empty response,
	 * so the second request sends 10 and the third sends 20; refresh, onRefresh and a new category
	 * set it back to 0.
	 */
	private int page=0;
	private int requestTimes=0;
	/**
	 * Stays true until the first empty response; while it is true, an empty result clears the list
	 * instead of showing the no-more-data toast.
	 */
	private boolean isFirst=true;
	
	
	/**
	 * Height of the sort bar plus one pixel, passed to ClassActivity as margin_top; it is still 0
	 * if the picker opens before the first layout pass.
	 */
	private int marginTop=0;
	private int mClassId=0;//分类ID
	/**
	 * Sort order sent as the order query value; the sort button toggles it between 1 and 2.
	 */
	private int mSortId=1;//排序ID
	private String mClassName="全部分类";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_point_mall, container, false);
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
		// Both the balance row and its request need a stored user, because getScore reads that
		// user's id.
		if(SharePreferenceUtils.getInstance(getActivity()).getUser()!=null){
			mUserPointLinear.setVisibility(View.VISIBLE);
			getScore();
		}else{
			mUserPointLinear.setVisibility(View.GONE);
		}
		// isRefrash is still false here, so the first page is appended to the empty mDatas.
		startReqTask(this);
	}
	
	private void initHeader(){
		setTitleText(R.string.point_mall);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	@SuppressLint("NewApi")
	private void initViews(View view){
		mUserPointLinear=(LinearLayout) view.findViewById(R.id.point_mall_user_point_linear);
		mUserPoint=(TextView) view.findViewById(R.id.point_mall_user_point);
		mSortLinear=(LinearLayout) view.findViewById(R.id.point_mall_sort_linear);
		mClass=(TextView) view.findViewById(R.id.point_mall_class);
		mClass.setText(mClassName);
		mClass.setOnClickListener(getClickListener());
		mSort=(TextView) view.findViewById(R.id.point_mall_sort);
		mSort.setText(R.string.sort_1);
		mSort.setOnClickListener(getClickListener());
		viewClass=view.findViewById(R.id.point_mall_view1);
		viewSort=view.findViewById(R.id.point_mall_view2);
		
		// The sort bar's height is only known after layout, so it is read in a global layout
		// listener that runs on every layout pass while it is registered.
		ViewTreeObserver vt = mSortLinear.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				marginTop=mSortLinear.getMeasuredHeight()+1;
			}
		});
		
		mListView=(XListView) view.findViewById(R.id.point_mall_xlistview);
		mListView.setXListViewListener(this); // 设置监听onRefresh和onLoadMore  
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());
		
		// Binds each PointMallList's name, point value and image URL into an item_point_mall row.
		mAdapter=new CommonAdapter<PointMallList>(getActivity(), mDatas, R.layout.item_point_mall) {//添加adapter
			@Override
			public void convert(ViewHolder holder, PointMallList item, int position) {
				holder.setText(R.id.point_mall_item_name, item.getmPointProductName());
				holder.setText(R.id.point_mall_item_point, item.getmPoint()+"");
				holder.setImageResource(item.getmImageUrl(),R.id.point_mall_item_img);
			}
		};
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 对ListView的item设置事件监听。
	 * @return
	 */
	private AdapterView.OnItemClickListener getListItemListener(){
		AdapterView.OnItemClickListener mListener=new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are shifted by one relative to mDatas, so position 1 maps to
				// index 0.
				UIHelper.toPointProductInfoActivity(getActivity(), mDatas.get(position-1).getmId());
			}
		};
		return mListener;
	}
	
	/**
	 * XML文件中定义的Button点击事件。
	 * @return
	 */
	private View.OnClickListener getClickListener(){
		View.OnClickListener mListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.point_mall_class://分类
					Intent intent=new Intent(getActivity(),ClassActivity.class);
					intent.putExtra("margin_top", marginTop);
					intent.putExtra("falg", ClassActivity.FLAG_POINT_MALL);
					// The chosen category comes back through onActivityResult with REQUEST_CODE.
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case R.id.point_mall_sort://排序
					// Changing the order invalidates the pages already loaded, so refresh restarts
					// from page 0 and replaces the list.
					if(mSortId==1){
						mSortId=2;
						mSort.setText(R.string.sort_2);
					}else{
						mSortId=1;
						mSort.setText(R.string.sort_1);
					}
					refresh();
					break;
				default:
					break;
				}
			}
		};
		return mListener;
	}
	
	/**
	 * Resets paging so that the next response replaces mDatas, then reloads through startReqTask
	 * instead of calling requestData directly.
	 */
	public void refresh() {
		requestTimes = 0;
		page=0;
		isRefrash=true;
		reqFinish=false;
		startReqTask(this);
	}
	
	protected void resetState() {
		mClass.setTextColor(getResources().getColor(R.color.TextColorBLACK_NORMAL));
		Drawable d=getResources().getDrawable(R.drawable.sort_arrow_down);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		mClass.setCompoundDrawables(null, null, d, null);
		mSort.setTextColor(getResources().getColor(R.color.TextColorBLACK_NORMAL));
		Drawable d2=getResources().getDrawable(R.drawable.sort_arrow_down);
		d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
		mSort.setCompoundDrawables(null, null, d2, null);
		viewClass.setBackgroundResource(R.color.line_color);
		viewSort.setBackgroundResource(R.color.line_color);
	}
	
	//点击加载更多
	@Override
	public void onLoadMore() {
		// Once a short or empty page has set reqFinish, load-more only shows a toast and stops the
		// footer, without sending a request.
		if(reqFinish){//请求完毕
			SmartToast.makeText(getActivity(), getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
			onLoad();
		}else{
			// Clearing isRefrash makes the success listener append the next page rather than
			// replace the list.
			isRefrash=false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets paging the same way refresh does, but calls requestData directly.
		requestTimes = 0;
		page=0;
		isRefrash=true;
		reqFinish=false;
		requestData();
	}
	
	/**
	 * Called after every list response and list error so that neither the header nor the footer
	 * indicator keeps spinning.
	 */
	private void onLoad() {  
		mListView.stopRefresh();//停止下拉刷新   
		mListView.stopLoadMore();//停止加载更多   
	}
	
	/**
	 * 重写了此方法，在此方法中：<br/>
	 * <b>创建</b>请求参数对象，<b>发送</b>请求;
	 */
	@Override
	public void requestData() {
		HttpURL url=new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/commodity");
		// Each prefix/value pair adds one query parameter. The size value of 10 is the same number
		// the success listener compares against to detect the last page.
		url.setmGetParamPrefix("categoryId").setmGetParamValues(String.valueOf(mClassId));
		url.setmGetParamPrefix("order").setmGetParamValues(String.valueOf(mSortId));
		url.setmGetParamPrefix("page").setmGetParamValues(String.valueOf(page));
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		RequestParam param=new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(PointMallParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * 此方法是用来创建请求到的数据成功后的回调对象;
	 * @return
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops responses that arrive after the fragment has lost its activity, because
				// getString and the toasts need one.
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				onLoad();//防止多次点击刷新按钮或者刷新按钮还未停止就点击加载更多   
				if (object instanceof ReqPointMallList) {
					ReqPointMallList rpml=(ReqPointMallList) object;
					if (rpml != null) {
						AppLog.Logd("Shi", "ReqSuccess::" + isRefrash);
						ArrayList<PointMallList> list=rpml.getmArrayList();
						// For an empty page on the first load or a refresh, the list is cleared
						// and load-more is disabled. Otherwise the earlier pages stay and
						// reqFinish blocks further loads. Either way the method returns before
						// page advances.
						if (list == null || list.size() == 0) {//列表为空（请求下标请求时已超过总数据数）
							if (isFirst || isRefrash) {
								isFirst=false;
								mDatas.clear();
								mAdapter.notifyDataSetChanged();
								mListView.setPullLoadEnable(false);
							}else{
								SmartToast.makeText(getActivity(), getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
								reqFinish=true;
							}
							return;
						}else if(list.size()!=10){
							reqFinish=true;
							mListView.setPullLoadEnable(false);
						}else{
							reqFinish=false;
							mListView.setPullLoadEnable(true);
						}
						// isRefrash chooses between replacing and appending; both branches clear
						// it so that the next load-more appends.
						if (isRefrash) {//点击刷新或首次加载
							mDatas.clear();
							mDatas.addAll(list);
							isRefrash=false;
						}else{
							mDatas.addAll(list);
							isRefrash=false;
						}
						// Advances by the page size rather than by one, so the next request's page
						// value is 10 higher.
						page+=10;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		};
	}
	
	/**
	 * 此方法是用来创建请求到的数据失败后的回调对象;
	 * @return
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure leaves page and the flags unchanged, so a later load-more asks for the
				// same page again.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				showMessage(R.string.loading_fail);
				onLoad();
			}
		};
	}
	
	
	/**
	 * 获取用户积分
	 */
	private void getScore() {
		RequestParam param = new RequestParam();
		HttpURL url=new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/score");
		// Sends the stored user's id as principal; this runs only when onViewCreated found a
		// stored user.
		url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId()+"");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createReqSuccessListener(), createReqErrorListener(), param);
	}
	
	/**
	 * 创建请求到的数据成功后的回调对象
	 * @return
	 */
	private Response.Listener<Object> createReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				mInfo=(ResultInfo) object;
				if(isDetached())
					return;
				if (mInfo != null) {
					// Shows the balance as the store_my_point text followed by mInfo's data value.
					mUserPoint.setText(new StringBuilder(getString(R.string.store_my_point)).append(mInfo.getmData()).toString());
				}
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
			}
		};
	}
	
	/**
	 * 创建请求到的数据失败后的回调对象
	 * @return
	 */
	private Response.ErrorListener createReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if(isDetached())
					return;
				// A failed balance request still posts MSG_LOADED rather than MSG_LOAD_FAILED and
				// shows no message, so the balance text stays as laid out.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_CODE&&resultCode==Activity.RESULT_OK){
			// Reads the chosen category's id (1 when the extra is absent) and its name, then
			// resets paging so that the next response replaces the list.
			mClassId=data.getIntExtra("activity_id", 1);
			mClassName=data.getStringExtra("activity_name");
			mClass.setText(mClassName);
			
			requestTimes = 0;
			page=0;
			isRefrash=true;
			reqFinish=false;
			startReqTask(this);
		}
	}
	
}
