/*
 * Shows one product's header image and name above a list of stores that offer it, filtered by area
 * and sorted for the device's location. Two requests feed the same success listener: requestData
 * loads the product through ProductInfoParser, and requestDataAfterLocate loads the store list
 * through ProductStoreParser. The listener tells the two results apart by the type of the parsed
 * object. The store request waits for a Baidu location fix, so every reload path (first view, sort
 * toggle, area pick) calls startReqTask and then locate. mProduct gates list clicks, and mDatas is
 * shared by the adapter and the order screen.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductStore;
import com.cyroren.ttlc.model.mall.product.parser.ProductInfoParser;
import com.cyroren.ttlc.model.mall.product.parser.ProductStoreParser;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.DensityUtils;
import com.cyroren.ttlc.util.ImageLoaderUtil;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductStoreFragment extends CommonFragment implements
		XListView.IXListViewListener {

	public static final int FLAG_NOR = 0;
	/**
	 * REQEST_CODE ties the ClassActivity launch to its result in onActivityResult; FLAG_PRODUCT is
	 * sent to that screen under the "falg" extra.
	 */
	public static final int REQEST_CODE = 2;
	public static final int FLAG_PRODUCT = 3;
	public static final int FLAG_STORE = 4;

	private int mFlag = FLAG_NOR;

	private String mImgUrl;
	private String mProductName;
	private int mProductId;

	private RelativeLayout mImgRelative;
	private ImageView mImg;
	private TextView mImgText;
	private RelativeLayout mSortDistanceRelative;
	private View mSortDistanceView;
	private TextView mSortDistanceText;
	private ImageView mSortDistanceImg;
	private RelativeLayout mSortWayRelative;
	private View mSortWayView;
	private ImageView mSortWayImg;
	private TextView mSortWayText;

	private ListView mListView;
	// ListView的数据集
	private ArrayList<ProductStore> mDatas = new ArrayList<ProductStore>();
	// ListView的适配器
	private CommonAdapter<ProductStore> mAdapter;

	// 记录当前的List Page
	private int page = 0;
	// 记录联网请求的次数
	private int requestTimes = 0;
	// 标记请求是否完成
	private boolean reqFinish = false;
	// 标记是否是下拉刷新动作
	private boolean isRefrash = false;
	private boolean isFirst = true;

	private LocationClient mLocClient; // 定位客户端
	private MyLocationData mLocationData = null;

	/**
	 * Area filter sent as the distance parameter; 0 until an area is picked in ClassActivity.
	 */
	private int mDistance = 0;
	/**
	 * Sort order sent as the order parameter; the sort bar toggles it between 1 (label sort_3) and
	 * 2 (label sort_4).
	 */
	private int mSortId = 1;
	private String mDistanceName = "全城";
	private int marginTop = 0;

	/**
	 * Latest fix from the location listener, in the bd09ll coordinates requested in locate; 0.0
	 * until the first fix arrives.
	 */
	private double mLat;
	private double mLng;

	/**
	 * Set only by a successful product response; list item clicks do nothing while it is null.
	 */
	private Product mProduct;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getActivity().getIntent();
		mImgUrl = i.getStringExtra("product_img_url");
		mProductName = i.getStringExtra("product_name");
		// Falls back to product id 1 when the launching Intent carries no product_id.
		mProductId = i.getIntExtra("product_id", 1);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_product_store, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mLocClient is created by locate() in onViewCreated, so it is non-null here; stopping it
		// ends location callbacks once the view is gone.
		mLocClient.stop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// Product details and location start together; the store list is requested only from the
		// location callback.
		startReqTask(this);
		locate();
	}

	/**
	 * Pixel heights for the area picker's top margin: h1 is the image block plus 1, h2 is 16 dp,
	 * and h3 is the sort bar plus 1. h1 and h3 stay 0 until the first layout pass.
	 */
	private int h1, h2, h3;

	private void initHeader() {
		setTitleText(R.string.product);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

	}

	private void initViews(View view) {
		mImgRelative = (RelativeLayout) view
				.findViewById(R.id.product_img_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImgRelative
				.getLayoutParams();
		// Keeps the image block at 16:9 using integer division, e.g. a 1080 px wide screen gives
		// 1080*9/16 = 607 px.
		params.height = Constant.SCREEN_WIDTH * 9 / 16;
		mImgRelative.setLayoutParams(params);
		mImgRelative.setOnClickListener(getClickListener());
		ViewTreeObserver vt1 = mImgRelative.getViewTreeObserver();
		// The listener is never removed, so h1 is re-read on every layout pass of the tree.
		vt1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				h1 = mImgRelative.getMeasuredHeight() + 1;
			}
		});

		h2 = DensityUtils.dp2px(getActivity(), 16.0F);
		mImg = (ImageView) view.findViewById(R.id.product_img);
		mImgText = (TextView) view.findViewById(R.id.product_img_title);

		mSortDistanceRelative = (RelativeLayout) view
				.findViewById(R.id.product_sort_distance_relative);
		mSortDistanceRelative.setOnClickListener(getClickListener());
		ViewTreeObserver vt = mSortDistanceRelative.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				h3 = mSortDistanceRelative.getMeasuredHeight() + 1;
			}
		});
		mSortDistanceText = (TextView) view
				.findViewById(R.id.product_sort_distance_text);
		mSortDistanceText.setText(mDistanceName);
		mSortDistanceImg = (ImageView) view
				.findViewById(R.id.product_sort_distance_img);
		mSortWayRelative = (RelativeLayout) view
				.findViewById(R.id.product_sort_way_relative);
		mSortWayRelative.setOnClickListener(getClickListener());
		mSortWayImg = (ImageView) view.findViewById(R.id.product_sort_way_img);
		mSortWayText = (TextView) view.findViewById(R.id.product_sort_way_text);
		mSortWayText.setText(R.string.sort_3);
		mListView = (ListView) view.findViewById(R.id.product_listview);
		mListView.setOnItemClickListener(getListItemListener());
		mAdapter = new CommonAdapter<ProductStore>(getActivity(), mDatas,
				R.layout.item_product_store) {

			@Override
			public void convert(ViewHolder holder,
					ProductStore item, int position) {
				holder.setText(R.id.product_store_item_name, item.getmName());
				holder.setText(R.id.product_store_item_eva_count, item
						.getmEvaNum() + "人评价");
				holder.setRating(R.id.product_store_item_rating, item.getmScore());
				// Distance is shown as an upper bound in meters, e.g. 350 becomes "<350m".
				holder.setText(R.id.product_store_item_distance, "<" + item.getmDistance() + "m");
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private View.OnClickListener getClickListener() {
		View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.product_img_relative:
					UIHelper.toProductInfoActivity(getActivity(), mProductId);
					break;
				case R.id.product_sort_distance_relative:
					// 弹出的区域选择页面位于图片和排序栏下方
					marginTop = h1 + h2 + h3 + 1;
					Intent intent = new Intent();
					intent.setClass(getActivity(), ClassActivity.class);
					// ClassActivity receives the sum as margin_top; e.g. h1 = 608, h2 = 48 and h3
					// = 121 give 608 + 48 + 121 + 1 = 778 px.
					intent.putExtra("margin_top", marginTop);
					intent.putExtra("falg", FLAG_PRODUCT);
					startActivityForResult(intent, REQEST_CODE);
					break;
				case R.id.product_sort_way_relative:
					// The order is sent only with the store request, so the toggle reloads
					// everything, including a new location fix.
					if (mSortId == 1) {
						mSortId = 2;
						mSortWayText.setText(R.string.sort_4);
					} else {
						mSortId = 1;
						mSortWayText.setText(R.string.sort_3);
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

	private void refresh() {
		startReqTask(this);
		locate();
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long Id) {
				// Clicks before the product response arrives are ignored; the order screen gets
				// the product's image and name plus the clicked store.
				if (mProduct != null)
					UIHelper.toProductOrderActivity(getActivity(),
							mProduct.getmImg(), mProduct.getmName(),
							mProductId, mDatas.get(position));
			}
		};
		return mListener;
	}

	@Override
	public void onLoadMore() {
		// When reqFinish is set, only the no-more-data toast is shown; otherwise the request is
		// re-sent as a non-refresh load.
		if (reqFinish) {
			SmartToast.makeText(getActivity(),
					getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			isRefrash = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets the paging state to the first page before re-requesting.
		requestTimes = 0;
		page = 0;
		isRefrash = true;
		reqFinish = false;
		requestData();
	}

	private void onLoad() {

	}

	@Override
	public void requestData() {
		User mUser = SharePreferenceUtils.getInstance(getActivity()).getUser();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.29:8080/ttlcclient-0.1/product/" + mProductId);
		// The user id is added as the principal parameter only when a user is stored; without one
		// the request goes out with no parameter.
		if (mUser != null)
			url.setmGetParamPrefix("principal").setmGetParamValues(
					mUser.getmId() + "");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(ProductInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * Builds the query from mLat, mLng, mDistance and mSortId, so those must be set before the
	 * call; the location listener calls it after storing a fix.
	 */
	public void requestDataAfterLocate() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.29:8080/ttlcclient-0.1/product/store/" + mProductId);
		url.setmGetParamPrefix("latitude").setmGetParamValues(String.valueOf(mLat));
		url.setmGetParamPrefix("longitude").setmGetParamValues(String.valueOf(mLng));
		url.setmGetParamPrefix("distance").setmGetParamValues(String.valueOf(mDistance));
		url.setmGetParamPrefix("order").setmGetParamValues(String.valueOf(mSortId));

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(ProductStoreParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// Responses that arrive after the fragment has left its activity are dropped, so
				// no view is updated without a context.
				if (getActivity() == null || isDetached())
					return;
				// The parsed type picks the branch: ReqProductStore is the store list, and Product
				// is the header data.
				if(object instanceof ReqProductStore) {
					// Removing any pending MSG_LOADED first leaves exactly one queued for this
					// response.
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
					ReqProductStore rps = (ReqProductStore) object;
					if (rps != null) {
						ArrayList<ProductStore> list = rps.getmArrayList();
						if (mDatas == null)
							mDatas = new ArrayList<ProductStore>();
						// The list is replaced, not appended, so each store response shows only
						// its own results.
						mDatas.clear();
						mDatas.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} else if(object instanceof Product){
					Product p = (Product) object;
					if(p != null) {
						// Storing the product enables list item clicks.
						mProduct = p;
						refreshViews(p);
					} else 
						mProduct = new Product();
				}
			}
		};
	}

	protected void refreshViews(Product p) {
		// Loads the product image asynchronously with the hall-icon options and sets the name over
		// it.
		ImageLoader.getInstance().displayImage(p.getmImg(), mImg, ImageLoaderUtil.mHallIconLoaderOptions);
		mImgText.setText(p.getmName());
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Same single-message pattern as the success path, followed by a failure toast.
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				showMessage(R.string.loading_fail);
			}
		};
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix leaves the client running, so the next scan, every 5 s as set in locate,
			// can retry.
			if (location == null) {
				SmartToast
						.makeText(getActivity(), "位置获取失败了,刷新一下吧~",
								Toast.LENGTH_SHORT).show();
				return;
			}
			AppLog.Logi("Shi", String.valueOf(location.getLatitude()) + "!!!!"
					+ String.valueOf(location.getLongitude()));
			mLat = location.getLatitude();
			mLng = location.getLongitude();
			// Stopping after the first good fix sends the store request once per locate call
			// instead of once per scan.
			mLocClient.stop();

			requestDataAfterLocate();
		}

	}

	/**
	 * Each call stops the previous LocationClient and builds a new one. The store request is sent
	 * from its first fix.
	 */
	protected void locate() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置是否打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// A scan span of 5000 ms asks for a fix every 5 s; the listener stops the client after the
		// first usable one.
		option.setScanSpan(5000);
		// 设置是否需要地址信息
		option.setIsNeedAddress(true);

		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed pick returned with data changes the filter; a cancel leaves the filter
		// and the list as they were.
		if (requestCode == REQEST_CODE && resultCode == Activity.RESULT_OK
				&& data != null) {
			// A missing activity_id falls back to 1.
			mDistance = data.getIntExtra("activity_id", 1);
			mDistanceName = data.getStringExtra("activity_name");
			mSortDistanceText.setText(mDistanceName);
			// The new area reaches the server only through the store request, so a fresh fix is
			// taken to trigger it.
			startReqTask(this);
			locate();
		}
	}
	
	

}
