/*
 * Shows one store's details (name, address, rating, evaluation count and favourite state) above a
 * paged list of that store's products, with pull-to-refresh at both ends. Every network load goes
 * through requestData, which reads mFlag to choose the product-page request or the store-info
 * request, then resets mFlag, so callers must set the flag right before each call. One success
 * listener handles both replies: StoreDetail results fill or extend mDatas, and StoreList results
 * set mSl and rebuild the header. Favourite, unfavourite and praise requests have their own
 * listeners, and header icons are rebuilt after the favourite state changes.
 */
package com.cyroren.ttlc.model.mall.store.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.map.MapActivity;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductEvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.StandardActivity;
import com.cyroren.ttlc.model.mall.product.bean.Zan;
import com.cyroren.ttlc.model.mall.product.parser.ZanParser;
import com.cyroren.ttlc.model.mall.store.bean.StoreDetail;
import com.cyroren.ttlc.model.mall.store.bean.StoreList;
import com.cyroren.ttlc.model.mall.store.parser.StoreDetailParser;
import com.cyroren.ttlc.model.mall.store.parser.StoreDetailStoreParser;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.DensityUtils;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.ListViewForScrollView;
import com.cyroren.ttlc.util.view.ProductUpdateView;
import com.cyroren.ttlc.util.view.PullToRefreshView;
import com.cyroren.ttlc.util.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyroren.ttlc.util.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;

public class StoreDetailFragment extends CommonFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * Values of mFlag that select which request requestData sends; FLAG_NOR means nothing is
	 * pending, and requestData sets it back to FLAG_NOR after dispatching.
	 */
	private static final int FLAG_NOR = 0;
    private static final int FLAG_STORE = 1;  
    private static final int FLAG_PRODUCT = 2;
    
    /**
     * Both ClassActivity and the buy-now StandardActivity are started with this code, so
     * onActivityResult receives results from either of them.
     */
    private static final int REQUEST_CODE = 3;
    /**
     * Kept current by global layout listeners; the class click adds these heights to compute the
     * top margin passed to ClassActivity.
     */
    private int storeLinearHeight;
    private int evaLinearHeight;
    private int classHeight;
    private int sortBarHeight;
	private ListViewForScrollView mListView;
	private CommonAdapter<Product> mAdapter;
	private PullToRefreshView mPullToRefreshView;
	private TextView mStoreName,mStoreAddr;
	private ImageView mTail,mNavigaition;
	private TextView mClass,mSort;
	private LinearLayout mStoreLinear,mEvaLinear;
	private RatingBar mRatingBar;
	/**
	 * Taken from the hosting activity's "store_id" extra, or 0 if absent; it forms the store and
	 * product URL paths and is stamped on every bound product.
	 */
	private int mStoreId;
	private TextView mEvaScore,mEvaCount;
	private View viewClass,viewSort;
	private String mClassName;
	private int marginTop;
    /**
     * Backing list shared with mAdapter; pages are appended to it, and it is cleared when a
     * refresh result arrives.
     */
    private ArrayList<Product> mDatas=new ArrayList<Product>();
    /**
     * Offset sent as the "page" parameter; it grows by 10 after each non-empty page and is reset
     * to 0 on header refresh or a class change.
     */
    private int page=0;
    private int requestTimes = 0;
    /**
     * Set once a page of fewer than 10 items, or a later empty page, arrives; while true, footer
     * pulls only show the no-more-data toast.
     */
    private boolean reqFinish = false;
    /**
     * When true, the next product page replaces mDatas instead of being appended to it; it is
     * cleared after use.
     */
    private boolean isRefrash=false;
    /**
     * Lets the first empty product reply pass silently; only later empty replies show the
     * no-more-data toast.
     */
    private boolean isFirst=true;
    /**
     * Holds whichever item the adapter's convert bound most recently; the add-to-cart case of the
     * shared click listener clones it.
     */
    private Product mProduct;
    private int mSortId;
    /**
     * Category id sent as "categoryId"; it starts at 0 and is replaced by the id returned from
     * ClassActivity.
     */
    private int mClassId=0;
    /**
     * Row whose praise button was tapped last; the praise success listener increments the count on
     * this row.
     */
    private int mPosition;
    private ProductUpdateView mProductUpdateCount;
    /**
     * Store info from the StoreList reply; it stays null until that arrives, so the click handlers
     * check it first.
     */
    private StoreList mSl;
    private int mFlag = FLAG_NOR;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntExtra returns the default 0 when the extra is missing, so the requests would then
		// use store id 0.
		mStoreId=getActivity().getIntent().getIntExtra("store_id", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_store_detail, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The product load is handed to startReqTask while mFlag is FLAG_PRODUCT; the store request is
	 * then sent directly with FLAG_STORE.
	 */
	@Override
	 public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        initViews(view);		
        mFlag=FLAG_PRODUCT;
		startReqTask(this);
        mFlag=FLAG_STORE;
		requestData();
	}
	/**
	 * Sets the title and a right icon that reflects mSl's favourite state; tapping it unfavourites
	 * or favourites the store, or asks the user to log in. Callers run this only after mSl is
	 * assigned.
	 */
	private void initHeader() {
		setTitleText(R.string.store_detal);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		// mSl must be non-null here, which holds because this method runs only from the store
		// reply and from the favourite and unfavourite success paths.
		if(mSl.ismCollect()){
		setRightMoreIcon(R.drawable.collectcancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SharePreferenceUtils.getInstance(getActivity()).getUser()!=null)
				toCancel();
				else{
					showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
				}
			}
		});}
		else{	setRightMoreIcon(R.drawable.collect, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SharePreferenceUtils.getInstance(getActivity()).getUser()!=null)
					toCollect();
					else{
						showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
					}
				}
			});}
	}
	private void initViews(View view) {
		mClassName=getString(R.string.all_class);
		mStoreLinear=(LinearLayout) view.findViewById(R.id.store_detail_store_linear);
		ViewTreeObserver storeTreeObserver=mStoreLinear.getViewTreeObserver();
		// Global layout listeners fire on every layout pass and are never removed, so the stored
		// heights follow later size changes.
		storeTreeObserver.addOnGlobalLayoutListener( new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				storeLinearHeight=mStoreLinear.getMeasuredHeight();
			}
		});
		mStoreName=(TextView) view.findViewById(R.id.store_detail_store_name);
		mStoreAddr=(TextView) view.findViewById(R.id.store_detail_addr);
		mStoreAddr.setOnClickListener(getClickListener());
		mTail=(ImageView) view.findViewById(R.id.store_detail_tail);
		mTail.setOnClickListener(getClickListener());
		mNavigaition=(ImageView) view.findViewById(R.id.store_detail_navigation);
		mNavigaition.setOnClickListener(getClickListener());
		mEvaLinear=(LinearLayout) view.findViewById(R.id.store_detail_eva_linear);
		ViewTreeObserver evaTreeObserver=mEvaLinear.getViewTreeObserver();
		evaTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			  evaLinearHeight=mEvaLinear.getMeasuredHeight();
			}
		});
		mEvaLinear.setOnClickListener(getClickListener());
		mRatingBar=(RatingBar) view.findViewById(R.id.store_detail_ratingbar);
		mEvaScore=(TextView) view.findViewById(R.id.store_detail_eva_point);
		mEvaCount=(TextView) view.findViewById(R.id.store_detail_eva_count);
		mClass=(TextView) view.findViewById(R.id.store_detail_class);
		ViewTreeObserver classTreeObserver=mClass.getViewTreeObserver();
		classTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			 classHeight=mClass.getMeasuredHeight();
			}
		});
		mClass.setText(mClassName);
		mClass.setOnClickListener(getClickListener());
		mSort=(TextView) view.findViewById(R.id.store_detail_sort);
		mSort.setOnClickListener(getClickListener());
		mSort.setText("人气优先");
		viewClass=view.findViewById(R.id.store_detail_view_class);
		viewSort=view.findViewById(R.id.store_detail_view_sort);
		// The sort bar height is a fixed 30dp converted to pixels rather than a measured value.
		sortBarHeight=DensityUtils.dp2px(getActivity(), 30);
		mListView=(ListViewForScrollView) view.findViewById(R.id.store_detail_listview);
		mListView.setOnItemClickListener(getIntemClickListener());
		// Binds one product row and attaches per-row handlers for opening reviews, praising,
		// adding to the cart and buying now.
		mAdapter=new CommonAdapter<Product>(getActivity(),mDatas, R.layout.item_store_detail_list) {
			
			@Override
			public void convert(ViewHolder holder, final Product item,
					final int position) {
				final Product product=mDatas.get(position);
				// Each bind also writes mStoreId into the product, so products passed on from a
				// row carry the store id.
				mProduct=item;
				mProduct.setmStoreId(mStoreId);
				holder.setText(R.id.store_detail_list_item_good_comment, "好评"+item.getmGoodComment());
				holder.getView(R.id.store_detail_list_item_good_comment).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent peIntent=new Intent();
						peIntent.setClass(getActivity(), ProductEvaActivity.class);
						// The product id is kept as a String; Integer.valueOf throws
						// NumberFormatException if it is not numeric.
						peIntent.putExtra("product_id",Integer.valueOf(item.getmId()));
						startActivity(peIntent);
					}
				});
				holder.setText(R.id.store_detail_list_item_zan, "点赞"+item.getmPraise());
				holder.getView(R.id.store_detail_list_item_zan).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(SharePreferenceUtils.getInstance(getActivity()).getUser()!=null){
							SmartToast.makeText(getActivity(),"点赞稍后返回结果~", Toast.LENGTH_SHORT).show();
							// The row is recorded before the request so the success listener knows
							// which count to raise; for example, tapping row 3 when its praise is
							// 5 makes it 6 on success.
							mPosition=position;
							toZan(item.getmId());
						}else{
							SmartToast.makeText(getActivity(),"请先登录~", Toast.LENGTH_SHORT).show();
						}
					}
				});
				holder.setText(R.id.store_detail_list_item_name, item.getmName());
				holder.setText(R.id.store_detail_list_item_sold, item.getmSold() + "");
				holder.setText(R.id.store_detail_list_item_stock,  item.getmStock() + "");
				holder.setText(R.id.home_list_item_product_price, item.getPrice() + "");
				holder.setImageResource(item.getmImg(), R.id.store_detail_list_item_img);
				holder.getView(R.id.store_detail_list_item_add_shop_car).setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View v) {
						User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
						if (user != null) {
							// Add to cart needs, in this order, a logged-in user, a non-empty
							// standard list and stock above 0; any failed check shows its own
							// toast instead.
							if(product.getmStandardList()==null||product.getmStandardList().size()==0)
							  SmartToast.makeText(getActivity(),R.string.product_errpr_no_standard, Toast.LENGTH_SHORT).show();	
							else{
							if(item.getmStock()<=0){
								SmartToast.makeText(getActivity(),R.string.commit_order_no_product, Toast.LENGTH_SHORT).show();	
							}else{
							// Once store info has loaded, its id replaces the store id set during
							// binding.
							if(mSl!=null)
							{
							product.setmStoreId(mSl.getmId());
							}
							Intent intent = new Intent();
							intent.setClass(getActivity(), StandardActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("product", product);				
							bundle.putString("shopcar_from_product", "shopcar_from_product");
							intent.putExtras(bundle);
							startActivity(intent);
							}}
						}else{
							showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
						}
					}
				});
				//去下单
				holder.getView(R.id.store_detail_list_item_get_now).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							// Buy now needs a logged-in user and stock above 0; a product without
							// standards goes straight to order taking, and otherwise a standard is
							// chosen first.
							User user=SharePreferenceUtils.getInstance(getActivity()).getUser();
							if(user!=null){
								if(item.getmStock()<=0){
									SmartToast.makeText(getActivity(),R.string.commit_order_no_product, Toast.LENGTH_SHORT).show();	
								}else{
								if(item.getmStandardList()==null||item.getmStandardList().size()==0)
									UIHelper.toTakingOrderActivity(getActivity(), item);
								else{
									Intent intent=new Intent();
									intent.setClass(getActivity(), StandardActivity.class);
									Bundle bundle=new Bundle();
									bundle.putSerializable("product", item);
									intent.putExtras(bundle);
									startActivityForResult(intent, REQUEST_CODE);
								}}
							}else{
								showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
							}
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
		mPullToRefreshView=(PullToRefreshView) view.findViewById(R.id.store_detail_PullToRefreshView);
		// The fragment itself handles both pulls: the header pull restarts from page 0 and the
		// footer pull appends the next page.
		mPullToRefreshView.setOnHeaderRefreshListener(this); 
        mPullToRefreshView.setOnFooterRefreshListener(this); 
	}
    
    /**
	 * 为listview里的每一个item设置监听
	 * @return OnItemClickListener
	 */
	private OnItemClickListener getIntemClickListener() {

		OnItemClickListener mListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // The row position indexes mDatas directly to get the product id for the detail
                // screen.
                UIHelper.toProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position).getmId()));
			}
		};

		return mListener;
	}
	/**
	 * 为页面上的各控件绑定点击监听
	 */
	private OnClickListener getClickListener() {
		// One listener serves several views and branches on the clicked view's id.
		OnClickListener mListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                switch (v.getId()) {
				case R.id.store_detail_navigation:
					// Store info has not arrived yet, so the tap is ignored.
					if (mSl == null) {
						break;
					}
					Intent naIntent=new Intent();
					// Coordinates are passed to MapActivity as strings, built by concatenating
					// with an empty string.
					naIntent.putExtra("lat", mSl.getmLat()+"");
					naIntent.putExtra("lon", mSl.getmLng()+"");
					naIntent.setClass(getActivity(), MapActivity.class);
					startActivity(naIntent);
					break;
				case R.id.store_detail_tail:
					if (mSl == null) {
						break;
					}
					Intent intent=new Intent();
		            intent.setAction(Intent.ACTION_DIAL);
		            // ACTION_DIAL opens the dialer with the store's number filled in; it does not
		            // place the call.
		            intent.setData(Uri.parse("tel:"+mSl.getmPhone()));
		            getActivity().startActivity(intent);
					break; 
				case R.id.store_detail_eva_linear:
					if (mSl == null) {
						break;
					}
					UIHelper.toEvaActivity(getActivity(),mSl.getmId(),null);
					break;                                    
				case R.id.store_detail_class:
					// The margin places ClassActivity's content below the header blocks; for
					// example, heights of 200, 80 and 40 plus a 60px sort bar plus 1 give 381.
					marginTop=storeLinearHeight+evaLinearHeight+classHeight+sortBarHeight+1;
					Intent sIntent=new Intent();
					sIntent.setClass(getActivity(), ClassActivity.class);  
					sIntent.putExtra("margin_top", marginTop);
					sIntent.putExtra("falg", ClassActivity.FLAG_PRODUCT_GRID);
					startActivityForResult(sIntent,REQUEST_CODE);
					break;
				case R.id.store_detail_list_item_add_shop_car:
					try {
						ShopCar.getShopCar().updateproduct(false,(Product) mProduct.clone(), true);
						
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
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
	 * Sends at most one request per call, chosen by mFlag; when mFlag is FLAG_NOR it does nothing.
	 */
	@Override
	public void requestData() {

		  if(mFlag==FLAG_PRODUCT){
			    // Resetting the flag first means a repeated call without setting it again sends no
			    // duplicate request.
			    mFlag=FLAG_NOR;
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/store/product/"+mStoreId);
				// Pages are asked for in blocks of 10; the success listener uses the same 10 both
				// to advance page and to detect the last page.
				url.setmGetParamPrefix("categoryId").setmGetParamValues(String.valueOf(mClassId));
				url.setmGetParamPrefix("page").setmGetParamValues(String.valueOf(page));
				url.setmGetParamPrefix("size").setmGetParamValues("10");
				RequestParam param = new RequestParam();
				param.setmHttpURL(url);
				param.setmParserClassName(StoreDetailParser.class.getName());
				RequestManager.getRequestData(getActivity(),
						createMyReqSuccessListener(),
						createMyReqErrorListener(), param);
		  }else if(mFlag==FLAG_STORE){
			    mFlag=FLAG_NOR;
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/store/"+mStoreId);
				// The principal parameter is added only when a user is stored.
				if(SharePreferenceUtils.getInstance(getActivity()).getUser()!=null)
				url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId()+"");
				RequestParam param = new RequestParam();
				param.setmHttpURL(url);
				param.setmParserClassName(StoreDetailStoreParser.class.getName());
				RequestManager.getRequestData(getActivity(),
						createMyReqSuccessListener(),
						createMyReqErrorListener(), param);
		  }
	}

	private Listener<Object> createMyReqSuccessListener() {
		return new Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Replies that arrive after the fragment has left its activity are dropped, before
				// any view is touched.
				if (getActivity() == null || isDetached())
					return;
				if(object instanceof StoreDetail){
					// Removing a pending MSG_LOADED before sending one leaves only a single
					// message queued.
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
					// Both refresh indicators are stopped, because either pull may have started
					// this request.
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					StoreDetail storeDetail=(StoreDetail)object;
					if(storeDetail!=null){
					ArrayList<Product> list=storeDetail.getmArrayList();
					if (null != list && list.size() != 0) {
							// A short page marks the end; for example, 7 items set reqFinish, are
							// added to the list, and still move page from 20 to 30.
							if (list.size() != 10 ) {
								reqFinish = true;
							}
							if (isRefrash){
								mDatas.clear();
								mDatas.addAll(list);
								isRefrash=false;
							}
							else{
								mDatas.addAll(list);
								isRefrash = false;
							}
							page = page + 10;
							mAdapter.notifyDataSetChanged();
							} else if(isFirst){
								isFirst = false;
							}else {
								SmartToast.makeText(getActivity(),getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
								reqFinish = true;
							}
					   }
					}else if(object instanceof StoreList){
						StoreList storeList=(StoreList)object;
						if(storeList!=null){	
							mSl=storeList;
							initHeader();
							mStoreName.setText(storeList.getmStoreName());
							mStoreAddr.setText(storeList.getmAddr());
							mRatingBar.setRating(storeList.getmScore());
							mEvaScore.setText(storeList.getmScore()+"分");
							mEvaCount.setText(storeList.getmEvaCount()+"人评价");
						}
				}
			}
		};
	}

	/**
	 * Any failed store or product request reports a load failure, stops both refresh indicators
	 * and shows the loading-failed message.
	 */
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				showMessage(R.string.loading_fail);
			}
		};
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Once the end is reached, no request is sent; the indicators are only stopped.
		if (reqFinish) {
			SmartToast.makeText(getActivity(),getString(R.string.xlistview_no_more_data), Toast.LENGTH_LONG).show();
			view.onFooterRefreshComplete();  
			view.onHeaderRefreshComplete();
		} else {
			isRefrash = false;
			mFlag=FLAG_PRODUCT;
			requestData();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging so the reply replaces the list from offset 0 and footer loading becomes
		// possible again.
		requestTimes = 0;
        page = 0;
    	isRefrash = true;	
		reqFinish = false;
		mFlag=FLAG_PRODUCT;
		requestData();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// A missing "activity_id" extra gives 1; the new category then reloads from page 0,
			// and the reply replaces the list.
			mClassId = data.getIntExtra("activity_id", 1);
			mClassName=data.getStringExtra("activity_name");
			mClass.setText(mClassName);
			requestTimes = 0;
	        page = 0;
	    	isRefrash = true;
			reqFinish = false;
			mFlag=FLAG_PRODUCT;
			startReqTask(this);
		}
	}
	/**
	 * 取消收藏
	 */
	private void toCancel() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/uncollect");
		url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId()+"");
		url.setmGetParamPrefix("targetId").setmGetParamValues(mSl.getmId()+"");
		url.setmGetParamPrefix("targetType").setmGetParamValues("2");
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createCancelReqSuccessListener(),
				createCancelReqErrorListener(), param);
	}
	
	private Listener<Object> createCancelReqSuccessListener() {
		return new Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo info = (ResultInfo) object;
				// Code 0 means success; the state is flipped locally and the header is rebuilt so
				// the icon and its action swap.
				if (info.getmCode() == 0) {
					showSmartToast(R.string.cancel_success, Toast.LENGTH_SHORT);
					mSl.setmCollect(false);
					initHeader();
					ManagerListener.newManagerListener().notifyRefreshListener();
					ManagerListener.newManagerListener().notifyCollectCancelListener(mSl);
				}  else {
					// The server message is shown only when it is non-empty and not the literal
					// text "null"; otherwise a local error string is used.
					if (info.getmMessage()!=null&&!TextUtils.isEmpty(info.getmMessage())&&!"null".equals(info.getmMessage())) {
						showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
					} else {
						showSmartToast(R.string.cancel_error, Toast.LENGTH_SHORT);
					}
				}
				// The loaded message is sent whether the call succeeded or not, once the fragment
				// is still attached.
				if (!isDetached()) {
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		};
	}

	private ErrorListener createCancelReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed unfavourite is only logged; no toast is shown and the header is left
				// unchanged.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
					}
			}
		};
	}
	/**
	 * Mirrors toCancel, but posts to the favourite endpoint.
	 */
	private void toCollect() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/collect");
		url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId()+"");
		url.setmGetParamPrefix("targetId").setmGetParamValues(mSl.getmId()+"");
		url.setmGetParamPrefix("targetType").setmGetParamValues("2");
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createCollectReqSuccessListener(),
				createCollectReqErrorListener(), param);
	}
	
	private Listener<Object> createCollectReqSuccessListener() {
		return new Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo info = (ResultInfo) object;
				if (info.getmCode() == 0) {
					showSmartToast(R.string.collect_success, Toast.LENGTH_SHORT);
					// On success the store is marked as favourite before the header is rebuilt, so
					// the icon switches to the cancel action; the collect listeners are notified
					// before the refresh listeners.
					mSl.setmCollect(true);
					initHeader();
					ManagerListener.newManagerListener().notifyCollectListener(mSl);
					ManagerListener.newManagerListener().notifyRefreshListener();
				}  else {
					if (info.getmMessage()!=null&&!TextUtils.isEmpty(info.getmMessage())&&!"null".equals(info.getmMessage())) {
						showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
					} else {
						showSmartToast(R.string.collect_error, Toast.LENGTH_SHORT);
					}
				}
				if (!isDetached()) {
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		};
	}

	private ErrorListener createCollectReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed favourite request is only logged, with no toast.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
					}
			}
		};
	}
	/**
	 * 点赞
	 */
	private void toZan(String id) {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/product/praise");
		// id is already a String, so String.valueOf returns its text unchanged.
		url.setmGetParamPrefix("productId").setmGetParamValues(String.valueOf(id));
		url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId()+"");
		param.setmHttpURL(url);
		param.setmParserClassName(ZanParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createZanReqSuccessListener(), createZanReqErrorListener(), param);
	}
	private Listener<Object> createZanReqSuccessListener() {
		return new Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (!isDetached()) {
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
					if(object instanceof Zan){
						Zan zan=(Zan)object;
						if(zan!=null){
							  // Only code 0 raises the count, using the row saved in mPosition;
							  // the server message is shown for every Zan reply.
							  if(zan.getmCode()==0){
								  int praise=mDatas.get(mPosition).getmPraise();
								  mDatas.get(mPosition).setmPraise(praise+1);
								    if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								    }
							  }
							SmartToast.makeText(getActivity(),zan.getmMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		};
	}

	private ErrorListener createZanReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isDetached()) {
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
					// A failed praise request leaves the count unchanged and shows a generic error
					// toast.
					SmartToast.makeText(getActivity(),"请求出错了~", Toast.LENGTH_SHORT).show();
					}
			}
		};
	}
}
