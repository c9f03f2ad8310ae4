/*
 * Shows a list of stores filtered by a distance range and ordered by one of two sort modes, both
 * sent with the device's latitude and longitude. Each load runs through locate(), which starts a
 * fresh location client; its listener saves the first non-null fix, stops the client and calls
 * requestDataAfterLocate(). That method posts the query, and the success listener replaces mDatas
 * and refreshes the adapter. View creation, the range choice returned from ClassActivity and the
 * sort button all use this locate-then-request path, while the refresh-address button relocates
 * without reloading the list.
 */
package com.cyroren.ttlc.model.mall.store.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.store.bean.StoreList;
import com.cyroren.ttlc.model.mall.store.bean.reqhelpbean.ReqStoreList;
import com.cyroren.ttlc.model.mall.store.parser.StoreListParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.XListView;

import java.util.ArrayList;

/**
 * Implements the XListView callbacks: onRefresh resets the paging state, and onLoadMore either
 * reports that no more data exists or asks for another request.
 */
public class StoreFragment extends CommonFragment implements XListView.IXListViewListener {
	/**
	 * Shared with mAdapter and refilled in place, so the adapter always holds the same list
	 * reference.
	 */
	private ArrayList<StoreList> mDatas = new ArrayList<StoreList>();
	private ListView mListView;
	private CommonAdapter<StoreList> mAdapter;
	private TextView mScope; // 查询范围
	private TextView mSort; // 查询排序方案
	private TextView mAddr; // 位置坐标
	private ImageView mRefreshAddr; // 刷新位置
	private View viewScope;
	private View viewSort;
	private Animation mLocateAnimation;
	private LinearInterpolator mLin;
	private CommonFragment mFragment;
	private int page = 0;
	private int requestTimes = 0;
	/**
	 * When true, onLoadMore only shows the no-more-data toast; onRefresh resets it to false.
	 */
	private boolean reqFinish = false;
	private boolean isRefrash = false;
	private boolean isFirst = true;

	private int mDistance = 0; // 位置筛选范围
	/**
	 * Sent as the order query parameter; the sort button toggles it and swaps its label.
	 */
	private int mSortId = 1; // 排序方案 (1 或 2)
	private String mDistanceName = "全城"; // 范围名称
	/**
	 * Scope bar height plus one pixel, measured on layout and passed to ClassActivity as
	 * margin_top.
	 */
	private int marginTop = 0;
	/**
	 * True while a relocation started by the refresh-address button is pending; that fix updates
	 * the address without requesting stores.
	 */
	private boolean isRefrashAddr = false;

	public static final int REQUEST_CODE = 3; // 请求码

	/** 定位服务 */
	private LocationClient mLocClient;
	/** * 定位模式 */
	private MyLocationData mLocationData = null;
	private double mLat; // 当前定位位置的纬度
	private double mLng; // 当前定位位置的经度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocClient.stop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views must exist before locate() animates mRefreshAddr and before the listener
		// writes mAddr; the store rows arrive only after locate() produces a fix.
		initHeader();
		initViews(view);

		startReqTask(this);

		locate(); // 定位
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.store);
	}

	private void initViews(View view) {

		mScope = (TextView) view.findViewById(R.id.store_scope);
		mScope.setOnClickListener(getClickListener());
		// The layout listener stays registered, so marginTop is recomputed on every layout pass; a
		// 40 px scope bar gives 41.
		ViewTreeObserver vt = mScope.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				marginTop = mScope.getMeasuredHeight() + 1;
			}
		}); // 查询范围

		mSort = (TextView) view.findViewById(R.id.store_sort);
		mSort.setOnClickListener(getClickListener()); // 查询排序方案
		viewScope = (View) view.findViewById(R.id.store_view1);
		viewSort = (View) view.findViewById(R.id.store_view2);
		mAddr = (TextView) view.findViewById(R.id.store_addr);

		mRefreshAddr = (ImageView) view.findViewById(R.id.store_refresh_addr);
		mRefreshAddr.setOnClickListener(getClickListener());

		mListView = (ListView) view.findViewById(R.id.store_listview);
		mListView.setFooterDividersEnabled(true); // 显示footer的分隔线
		mListView.setOnItemClickListener(getListItemListener());

		// A distance of 350 renders as "<350m", and an evaluation count of 12 renders as "12 人评价".
		mAdapter = new CommonAdapter<StoreList>(getActivity(), mDatas,
				R.layout.item_store_list) {
			@Override
			public void convert(ViewHolder holder, StoreList item, int position) {
				holder.setText(
						R.id.store_list_item_name, item.getmStoreName());
				holder.setText(
						R.id.store_list_item_distance,
						"<" + item.getmDistance() + "m");
				holder.setText(
						R.id.store_list_item_eva_count,
						item.getmEvaCount() + " 人评价");
				holder.setRating(R.id.store_list_item_rating_bar, item.getmScore());
				holder.setImageResource(item.getIcon(),
						R.id.store_list_item_img);
				Log.d("StoreFragment", " store icon = "+item.getIcon());
			}
		};
		mListView.setAdapter(mAdapter);
		// Played on the refresh-address icon by locate() and cleared when any location result
		// arrives, including a null one.
		mLocateAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotation); // 图片旋转动画
		mLin = new LinearInterpolator(); // 匀速旋转
		mLocateAnimation.setInterpolator(mLin);

	}

	private View.OnClickListener getClickListener() {
		View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.store_scope: // 范围
					Intent intent = new Intent();
					intent.setClass(getActivity(), ClassActivity.class);
					// The measured bar height and the distance flag go out under the keys
					// margin_top and falg; the choice comes back through onActivityResult with
					// REQUEST_CODE.
					intent.putExtra("margin_top", marginTop);
					intent.putExtra("falg", ClassActivity.FLAG_DISTANCE);
					startActivityForResult(intent, REQUEST_CODE);

					break;
				case R.id.store_sort: // 排序方案
					// A value of 1 becomes 2 with the sort_4 label, and any other value becomes 1
					// with sort_3; the list then reloads.
					if (mSortId == 1) {
						mSortId = 2;
						mSort.setText(R.string.sort_4);
					} else {
						mSortId = 1;
						mSort.setText(R.string.sort_3);
					}
					refresh();

					break;
				case R.id.store_refresh_addr: // 重新定位
					// Setting the flag before locate() makes the listener skip the store request
					// for this one fix.
					isRefrashAddr = true;
					locate();// 定位
					break;

				default:
					break;
				}
			}
		};
		return mListener;
	}

	/**
	 * The store request itself is sent by the location listener once a fix arrives, not by
	 * startReqTask.
	 */
	protected void refresh() {
		startReqTask(this);

		locate();// 定位
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with the id of the store at the clicked position in
				// mDatas.
				UIHelper.toStoreDetailActivity(getActivity(), mDatas.get(
						position).getmId());
			}
		};
		return mListener;
	}

	@Override
	public void onLoadMore() {
		if (reqFinish) {
			SmartToast.makeText(getActivity(),
					getString(R.string.xlistview_no_more_data),
					Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			isRefrash = false;
			requestData();
		}

	}

	@Override
	public void onRefresh() {

		// Pull-to-refresh starts again from page 0 and clears the finished flag, so later
		// load-more calls request data again.
		requestTimes = 0;
		page = 0;
		isRefrash = true;
		reqFinish = false;
		requestData();

	}

	@Override
	public void requestData() {
	}

	private void onLoad() {
	}

	/** * 定位完成后请求商超数据 */
	private void requestDataAfterLocate() {
		// Builds the query from the last fix and the current filters; for example, sort mode 2
		// with range 0 sends order=2 and distance=0, as a POST that names StoreListParser as its
		// parser.
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/store");
		url.setmGetParamPrefix("latitude").setmGetParamValues(
				String.valueOf(mLat));
		url.setmGetParamPrefix("longitude").setmGetParamValues(
				String.valueOf(mLng));
		url.setmGetParamPrefix("order").setmGetParamValues(
				String.valueOf(mSortId));
		url.setmGetParamPrefix("distance").setmGetParamValues(
				String.valueOf(mDistance));
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(StoreListParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops responses that arrive after the fragment lost its activity or was
				// detached, leaving the rows untouched.
				if (getActivity() == null || isDetached()) {
					return;
				}

				// 取消正在加载弹出提示
				mLoadHandler.removeMessages(MSG_LOADED);
				// Removing any queued MSG_LOADED before sending one leaves a single pending
				// message for the inherited handler.
				mLoadHandler.sendEmptyMessage(MSG_LOADED);

				onLoad();

				// Only a ReqStoreList result replaces the rows; any other object leaves the
				// current list shown.
				if (object instanceof ReqStoreList) {
					ReqStoreList rsl = (ReqStoreList) object;
					if (rsl != null) {
						ArrayList<StoreList> list = rsl.getmArrayList();
						// Clearing first makes each response fully replace the rows instead of
						// appending to them.
						mDatas.clear();

						mDatas.addAll(list);

						mAdapter.notifyDataSetChanged();
					}
				}

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// 取消正在加载弹出提示
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				// As on success, only one MSG_LOAD_FAILED stays pending, and the list keeps the
				// rows it showed before the failure.
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);

				onLoad();
				showMessage(R.string.loading_fail);
			}
		};
	}

	protected void locate() {

		if (mLocateAnimation != null) {
			mRefreshAddr.startAnimation(mLocateAnimation);
		}

		// Each call stops the previous client, then builds and starts a new client and listener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(new MyLocationListenner());

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回定位结果是百度经纬度
		// With a 5000 ms span the client keeps reporting, but the listener stops it after the
		// first non-null fix; a null result does not stop it.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * Receives the client's fixes and decides whether a fix also triggers a store request.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLocateAnimation != null) {
				mRefreshAddr.clearAnimation();
			}

			// A null location only shows a toast; mLat and mLng keep their earlier values and no
			// request is sent.
			if (location == null) {
				SmartToast.makeText(getActivity(), "位置获取失败了,刷新一下吧~",
						Toast.LENGTH_SHORT).show();
			} else {
				AppLog.Logi("Shi", location.getLatitude() + "!!!!"
						+ location.getLongitude());
				mAddr.setText(location.getAddrStr()); // 取得位置坐标
				mLat = location.getLatitude();
				mLng = location.getLongitude();
				// Stopping after the first usable fix keeps the repeating scan from sending a
				// store request every five seconds.
				mLocClient.stop();
				if (isRefrashAddr) { // 刷新位置
					isRefrashAddr = false;
				} else {
					// 请求完整商超数据
					requestDataAfterLocate();
				}

			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//若是从商场范围选择界面返回
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
				&& data != null) {
			// A missing activity_id falls back to 1; the name goes on the scope bar, and the list
			// reloads through locate() with the new distance.
			mDistance = data.getIntExtra("activity_id", 1);
			mDistanceName = data.getStringExtra("activity_name");
			mScope.setText(mDistanceName); // 显示查询范围
			// 重新加载商超数据
			startReqTask(this);

			locate(); // 定位
		}
	}

}
