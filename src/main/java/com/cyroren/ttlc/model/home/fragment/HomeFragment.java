/*
 * Builds the home screen: a rotating banner pager, shortcut links, the location text and a list of
 * recommended products. Once the view exists, the title, pager and list are wired up in that order
 * and a request is started. Its success listener fills mDatas and mPagerDatas from a HomeBean,
 * refreshes the adapter and restarts the pager. The error listener only signals mLoadHandler. A
 * background thread meanwhile posts REFRESH_LOCATION messages so that mHandler copies
 * Constant.LOCATION into the location view.
 */
package com.cyroren.ttlc.model.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.home.bean.Banner;
import com.cyroren.ttlc.model.home.bean.HomeBean;
import com.cyroren.ttlc.model.home.bean.Recommend;
import com.cyroren.ttlc.model.home.parser.HomeParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.DensityUtils;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.ListViewForScrollView;
import com.cyroren.ttlc.util.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends CommonFragment implements View.OnClickListener {

	private LinearLayout mGridLinear;
	private TextView mProduct;
	private TextView mStore;
	private TextView mPointsMall;
	private RelativeLayout mSearchRelative;
	private TextView mLocation;

	private ListViewForScrollView mListView;
	private CommonAdapter<Recommend> mAdapter;
	/**
	 * Backs mAdapter and is cleared and refilled in place, never replaced; the item click listener
	 * indexes it by list position.
	 */
	private ArrayList<Recommend> mDatas = new ArrayList<Recommend>();
	private LocationClient mLocClient;
	private MyLocationData mLocationData;   
	
	/**
	 * pager viewpager
	 */
	private RelativeLayout mPagerRelative;
	private RollViewPager mViewPager;
	private List<ImageView> imageViews;
	private LinearLayout mDotLinear;
	private TextView mPagerTitle;
	private ArrayList<View> dots;
	/**
	 * Banner data for the pager; startRollPager derives titles, URLs and dots from it, and the
	 * pager click callback indexes it by page.
	 */
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	private ArrayList<String> mTitles;
	private ArrayList<String> mImageUrls;
	private String[] titles;
	private Thread mThread;
	/**
	 * A fragment field counting the location thread's sends; the thread stops after the send that
	 * brings it to 5 or more.
	 */
	private int time = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// initPager and initViews must run before startReqTask, because the success path uses
		// mViewPager and mDotLinear without null checks.
		initTitleView(view);
		initPager(view);
		initViews(view);
		startReqTask(this);
		
	}

	private void initPager(View view) {
		mPagerRelative = (RelativeLayout) view.findViewById(R.id.home_pager_relative);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mPagerRelative.getLayoutParams();
		// Gives the pager a 16:9 box by integer division; for example, a screen width of 1080 px
		// gives 1080*9/16 = 607 px.
		params2.height = Constant.SCREEN_WIDTH*9/16;
		mPagerRelative.setLayoutParams(params2);
		mPagerTitle = (TextView) view.findViewById(R.id.home_page_title);
		mDotLinear = (LinearLayout) view.findViewById(R.id.home_pager_dot_linear);
		mViewPager = (RollViewPager) view.findViewById(R.id.home_pager_viewpager);
		mViewPager.setPagerCallback(getPagerCallBack());
	}
	
	/**
	 * Rebuilds everything the pager shows from mPagerDatas and restarts it from its first item.
	 * With three banners it makes three dots, with dot 0 selected; with none, the dot row is
	 * emptied and the pager gets empty lists.
	 */
	private void startRollPager() {
		if(mTitles == null){
			mTitles = new ArrayList<String>();
		}
		if(mImageUrls == null){
			mImageUrls = new ArrayList<String>();
		}
		// The lists are reused but cleared, so a repeated response replaces the previous banners
		// instead of appending to them.
		mTitles.clear();
		mImageUrls.clear();
		for(int i =0;i<mPagerDatas.size();i++){
			mTitles.add(mPagerDatas.get(i).getmTitle());
			mImageUrls.add(mPagerDatas.get(i).getmImage());
		}
		titles = new String[mTitles.size()];
		for(int i=0;i<mTitles.size();i++){
			titles[i] = mTitles.get(i);
		}
			
		
		if(mImageUrls != null && titles != null){
			if(dots == null){
				dots = new ArrayList<View>();
			}
			dots.clear();
			// Old dot views are removed together with the dots list, so the row always matches the
			// current image count.
			mDotLinear.removeAllViews();
			for(int j =0;j<mImageUrls.size();j++){
				ImageView dot = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 2;
				params.rightMargin = 2;
				dot.setLayoutParams(params);
				if(j != 0){		
					dot.setBackgroundResource(R.drawable.ic_dot_unselected);
				}else{
					dot.setBackgroundResource(R.drawable.ic_dot_selected);
				}
				mDotLinear.addView(dot);
				dots.add(dot);
			}
		}
		

		mViewPager.setUriList(mImageUrls);
		mViewPager.setDot(dots,R.drawable.ic_dot_selected,R.drawable.ic_dot_unselected);
		mViewPager.setTitle(mPagerTitle, titles);
		if(mViewPager.getAdapter() != null)
			mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}
	
	private RollViewPager.OnPagerClickCallback getPagerCallBack() {
	PagerClickCallBack mCallBack = new PagerClickCallBack();
		return mCallBack;
	}
	
	protected class PagerClickCallBack implements RollViewPager.OnPagerClickCallback{

		@Override
		public void onPagerClick(int currentItem) {
			// currentItem is used as an index into mPagerDatas, so page positions must keep the
			// banner order set in startRollPager.
			UIHelper.toBannerActivity(getActivity(),mPagerDatas.get(currentItem).getmId(),mPagerDatas.get(currentItem).getmTitle());
		}
		
	}
	
	
	private void initTitleView(View view) {
		mLocation = (TextView) view.findViewById(R.id.home_location);
		// Shows the value Constant.LOCATION holds now; the refresh thread updates the text later
		// through mHandler.
		mLocation.setText(Constant.LOCATION);
		mSearchRelative = (RelativeLayout) view.findViewById(R.id.home_search_relative);
		mSearchRelative.setOnClickListener(this);
	}
	
	private void initViews(View view) {
		Log.d("Home", "initVIews~~");
		
		mProduct = (TextView) view.findViewById(R.id.home_product);
		mProduct.setOnClickListener(this);
		mStore = (TextView) view.findViewById(R.id.home_store);
		mStore.setOnClickListener(this);
		mPointsMall = (TextView) view.findViewById(R.id.home_points_mall);
		mPointsMall.setOnClickListener(this);
		
		mListView = (ListViewForScrollView) view.findViewById(R.id.home_listview);
		// The fragment only refills mDatas and then calls notifyDataSetChanged, so it relies on
		// the adapter reading this same list.
		mAdapter = new CommonAdapter<Recommend>(getActivity(), mDatas, R.layout.item_home_list) {
			
			@Override
			public void convert(ViewHolder holder, Recommend item, int poisition) {
				holder.setText(R.id.home_list_item_product_name, item.getmName());
				// Numbers are concatenated with an empty string so that setText gets a String; for
				// example, a price of 25 shows as "25".
				holder.setText(R.id.home_list_item_product_price, ""+item.getPrice());
				holder.setText(R.id.home_list_item_sold, ""+item.getmSold());
				holder.setText(R.id.home_list_item_stock, ""+item.getmStock());
				holder.setText(R.id.home_list_item_store_name, item.getmStoreName());
				holder.setImageResource(item.getmImageUrl(), R.id.home_list_item_img);
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(getItemListener());
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);

		// refreshes the location text every 2 seconds, five times
		mThread = new Thread(new Runnable(){
			@Override
			public void run(){
				while (true) {
					try{
						// Removing any pending REFRESH_LOCATION first keeps at most one queued,
						// and mHandler runs it on the thread that created it, where the view can
						// be touched.
						mHandler.removeMessages(REFRESH_LOCATION);
						mHandler.sendEmptyMessage(REFRESH_LOCATION);
						time++;
						// The send comes before the count check, so five messages go out with four
						// 2-second sleeps between them, about 8 seconds in all.
						if(time >= 5){
							Thread.interrupted();
							return;
						}
						Thread.sleep(2000);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		mThread.start();
		
	}
	
	/**
	 * Message code for the location refresh; it only has to match the case label in mHandler.
	 */
	private final static int REFRESH_LOCATION = 291;
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LOCATION:
				mLocation.setText(Constant.LOCATION);
				break;

			default:
				break;
			}
		}
		
	};
	
	private AdapterView.OnItemClickListener getItemListener(){
		AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mDatas directly; no header views are added to this list, so
				// positions line up with the data.
				UIHelper.toProductOrderActivity(getActivity(),mDatas.get(position).getmImageUrl(),mDatas.get(position).getmName(),mDatas.get(position).getmId(),mDatas.get(position).getmPs());
			}
		};
		return mListener;
	}
	
	private void measureLinearHight(View view) {
		mGridLinear = (LinearLayout) view.findViewById(R.id.home_grid_linear);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridLinear.getLayoutParams();
		// The row is a third of the width left after 40 dp, plus 20 dp. If dp2px gives 120 and 60
		// px on a 1080 px screen, that is (1080-120)/3+60 = 380 px.
		params.height = (Constant.SCREEN_WIDTH - DensityUtils.dp2px(getActivity(), 40.0F))/3 + DensityUtils.dp2px(getActivity(), 20.0F);
		mGridLinear.setLayoutParams(params);
	}

	
	@Override
	public void requestData() {
		HttpURL httpUrl = new HttpURL();
		httpUrl.setmBaseUrl("http://203.0.113.29:8080/ttlcclient-0.1/system");
		RequestParam param = new RequestParam();
		param.setmHttpURL(httpUrl);
		// The parser is passed by class name, so the response is turned by HomeParser into the
		// HomeBean that the success listener checks for.
		param.setmParserClassName(HomeParser.class.getName());
		RequestManager.getRequestData(getActivity(), creatSuccessListener(), creatErrorListener(), param);
		
	}
	
	private Response.Listener<Object> creatSuccessListener() {
		Response.Listener<Object> successlistener = new Response.Listener<Object>() {

			@Override
			public void onResponse(Object obj) {
				// Drops the response once the activity is gone or the fragment is detached,
				// because the steps below need getActivity() and the views.
				if(getActivity() == null || isDetached()){
					return;
				}
				// Keeps a single pending MSG_LOADED message in mLoadHandler.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);

				if (obj instanceof HomeBean) {
					HomeBean hb = (HomeBean) obj;
					if(null != hb){
						
						// Both lists are cleared before adding, so a response without recommends
						// or banners leaves them empty instead of keeping older data.
						mDatas.clear();
						mPagerDatas.clear();
						Log.d("HomeFragment", "mDatas = "+mDatas+" hb = "+hb+"hb.getmRecommendList() = "+hb.getmRecommendList());
						if(hb.getmRecommendList() != null){
							mDatas.addAll(hb.getmRecommendList());
						}
						if(hb.getmBannerList() != null){
							mPagerDatas.addAll(hb.getmBannerList());
						}
						
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
						
						startRollPager();
					}
				}
			}
		};
		return successlistener;
	}

	private Response.ErrorListener creatErrorListener() {
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load"+error.getMessage());
				
				// Only detachment is checked here, because this path touches no views or activity,
				// only mLoadHandler.
				if(isDetached()){
					return;
				}
				// Keeps a single pending MSG_LOAD_FAILED message.
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		};
		return errorListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.home_search_relative:

			UIHelper.toSearchActivity(getActivity(),0);

			break;
		case R.id.home_product:
			UIHelper.toProductGridActivity(getActivity());
			break;
		case R.id.home_store:
			UIHelper.toStoreActivity(getActivity());
			break;
		case R.id.home_points_mall:
			UIHelper.toPointMallActivity(getActivity());
			break;

		default:
			break;
		}
	}
}
