/*
 * Shows one product's ordering page. onCreate reads the image URL, name, store and id from the
 * host activity's intent extras, and onViewCreated binds them into the layout and starts a load.
 * The product-details response fills in sales, stock, points, good-comment and praise counts. The
 * loaded Product is kept in mProduct after its store fields are overwritten from the passed-in
 * store. The add-to-cart and order-now buttons do nothing until mProduct is set. All clicks go
 * through one listener, which opens the praise request, evaluations, store, map, dialer and
 * spec-choice screens, and any result code 2098 triggers a reload.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.map.MapActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductEvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.StandardActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.product.bean.Zan;
import com.cyroren.ttlc.model.mall.product.parser.ProductInfoParser;
import com.cyroren.ttlc.model.mall.product.parser.ZanParser;
import com.cyroren.ttlc.model.mall.store.bean.StoreList;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.ImageLoaderUtil;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品点餐
 */
public class ProductOrderFragment extends CommonFragment {
	
	private static final String TAG 	   = "ProductOrderFragment";
	
	/** 商品图片Rl */
	private RelativeLayout mImgRelative;
	
	/** 商品图片 */
	private ImageView mImg;
	/**
	 * URL from the intent extras, used for the header image and passed on when the store screens
	 * are opened.
	 */
	private String mImgUrl;
	
	/**
	 * Request code for the spec-choice screen opened by order-now; onActivityResult does not check
	 * it.
	 */
	private final static int REQUEST_CODE = 123;
	
	/** 商品名 */
	private TextView mProductNameText;
	/**
	 * Name from the intent extras, shown at once so the title does not wait for the network
	 * response.
	 */
	private String mProductName;
	
	/** 购买可获积分 */
	private TextView mProductScore;
	
	/** 商品点赞 */
	private TextView mProductZan;
	
	/** 商品好评 */
	private TextView mProductGoodComment;
	
	/** 商品加入购物车 */
	private TextView mAddShopCar;
	
	/** 商品购买 */
	private TextView mOrderNow;
	
	/** 已售 */
	private TextView mSold;
	
	/** 库存 */
	private TextView mStock;
	
	/** 商品商店名 */
	private TextView mStoreName;
	
	/** 商品商店地址 */
	private TextView mStoreAddr;
	
	/** 商品商店联系电话 */
	private ImageView mTail;
	
	/** 商品商店地图地址 */
	private ImageView mNavigation;
	
	/** 商品对应的商店 */
	private ProductStore mPs;
	
	/** 商品Id */	
	private int mProductId;
	
	/** 商店评价 */
	private LinearLayout mEvaLinear;
	
	/** 好评 图片 */
	private RatingBar mEvabar;
	
	/** 好评个数 */
	private TextView mEvaCount;
	
	/** 好评 评分 */
	private TextView mEvaScore;
	
	/** 更多商品 */
	private TextView mMoreProduct;
	
	/** 商品 */
	private Product mProduct;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Every value below comes from the extras of the activity hosting this fragment, not from
		// fragment arguments.
		Bundle b = getActivity().getIntent().getExtras();		
		
		//商品展示图片地址
		mImgUrl = b.getString("product_img_url");
		
		//商品名
		mProductName = b.getString("product_name");
		
		// A missing store gets an empty ProductStore after a toast, so the later mPs getters in
		// initViews and the listeners still have an object to call.
		mPs = (ProductStore) b.getSerializable("product_store");		
		if (mPs == null) {			
			mPs = new ProductStore();
			SmartToast.makeText(getActivity(), "获取信息错误，请尝试重新进入本页面~", Toast.LENGTH_SHORT).show();
		}
		
		// Bundle.getInt returns 0 when the key is absent, so a missing id makes every request use
		// product 0.
		mProductId = b.getInt("product_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		Log.d(TAG, "onCreateView ");
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_product_order, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
		// The header is set and the views are bound before the load starts, because the response
		// listener writes into those views.
		initHeader();
		initViews(view);
		startReqTask(this);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initHeader(){
		setTitleText(R.string.product_order);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(View view) {
		mImgRelative = (RelativeLayout) view.findViewById(R.id.product_order_img_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImgRelative.getLayoutParams();
		// Keeps the image area at 16:9 of the screen width using integer division; for example, a
		// width of 1080 gives (1080 * 9) / 16 = 607.
		params.height = (Constant.SCREEN_WIDTH * 9) / 16;
		mImgRelative.setLayoutParams(params);
		
		mImg = (ImageView) view.findViewById(R.id.product_order_img);
		// The image loads asynchronously into mImg with the shared hall-icon display options.
		ImageLoader.getInstance().displayImage(mImgUrl, mImg, ImageLoaderUtil.mHallIconLoaderOptions);
		
		mProductNameText = (TextView) view.findViewById(R.id.product_order_product_name);
		mProductNameText.setText(mProductName);
		
		mProductScore = (TextView) view.findViewById(R.id.product_order_product_score);
		mProductZan = (TextView) view.findViewById(R.id.product_order_zan_num);
		mProductZan.setOnClickListener(getClickListener());
		
		mProductGoodComment = (TextView) view.findViewById(R.id.product_order_good_comment_num);
		mProductGoodComment.setOnClickListener(getClickListener());
		
		mSold = (TextView) view.findViewById(R.id.product_order_sold);
		mStock = (TextView) view.findViewById(R.id.product_order_stock);
		
		mAddShopCar = (TextView) view.findViewById(R.id.product_order_add_shop_car);
		mAddShopCar.setOnClickListener(getClickListener());
		
		mOrderNow = (TextView) view.findViewById(R.id.product_order_now);
		mOrderNow.setOnClickListener(getClickListener());
		
		mStoreName = (TextView) view.findViewById(R.id.product_order_store_name);
		mStoreName.setText(mPs.getmName());
		mStoreName.setOnClickListener(getClickListener());
		
		mStoreAddr = (TextView) view.findViewById(R.id.product_order_store_addr);
		mStoreAddr.setText(mPs.getmAddr());
		mStoreAddr.setOnClickListener(getClickListener());
		
		mTail = (ImageView) view.findViewById(R.id.product_order_store_tail);
		mTail.setOnClickListener(getClickListener());
		
		mNavigation = (ImageView) view.findViewById(R.id.product_order_store_navigation);
		mNavigation.setOnClickListener(getClickListener());
		
		mEvaLinear = (LinearLayout) view.findViewById(R.id.product_order_eva_linear);
		mEvaLinear.setOnClickListener(getClickListener());
		
		mEvabar = (RatingBar) view.findViewById(R.id.product_order_eva_bar);
		// The rating and the two labels below come only from the passed-in store, not from the
		// product response.
		mEvabar.setRating(mPs.getmScore());
		
		mEvaCount = (TextView) view.findViewById(R.id.product_order_eva_count);
		mEvaCount.setText(mPs.getmEvaNum() + "人评价");
		
		mEvaScore = (TextView) view.findViewById(R.id.product_order_eva_score);
		mEvaScore.setText(mPs.getmScore() + "分");
		
		mMoreProduct = (TextView) view.findViewById(R.id.product_order_store_product);
		mMoreProduct.setOnClickListener(getClickListener());
	}	
	
	/**
	 * 获取事件监听器
	 */
    private View.OnClickListener getClickListener() {
        // One shared listener dispatches on the clicked view's id, so a new clickable view needs
        // both a setOnClickListener call in initViews and a case here.
        View.OnClickListener mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.product_order_zan_num: {
					// Praise needs a stored login; the user id is passed on, though toZan reads
					// the user again.
					User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
					if (user != null) {
						toZan(user.getmId());
					} else {
						SmartToast.makeText(getActivity(), "请先登录~", Toast.LENGTH_SHORT).show();
					}
				}
					break;
					
				case R.id.product_order_good_comment_num: {
					Intent peIntent = new Intent();
					peIntent.setClass(getActivity(), ProductEvaActivity.class);
					peIntent.putExtra("product_id", mProductId);
					// Opens the product's evaluations with request code 2097; onActivityResult
					// reacts only to result code 2098.
					startActivityForResult(peIntent, 2097);
				}					
					break;
					
				case R.id.product_order_add_shop_car:
			        if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			        	// Ignores taps until the product response has arrived.
			        	if (mProduct == null) {
			        		break;
			        	}
			        	// Adding to the cart needs at least one spec and positive stock. The spec
			        	// screen is told the call came from the cart button and is started without
			        	// expecting a result.
			        	if (mProduct.getmStandardList() == null || mProduct.getmStandardList().size() == 0) {
			                SmartToast.makeText(getActivity(), R.string.product_errpr_no_standard, Toast.LENGTH_SHORT).show();
			            } else if (mProduct.getmStock() <= 0) {
			                SmartToast.makeText(getActivity(), R.string.commit_order_no_product, Toast.LENGTH_SHORT).show();
			            } else {
			                Intent i = new Intent();
			                i.setClass(getActivity(), StandardActivity.class);
			                Bundle b = new Bundle();
			                b.putSerializable("product", mProduct);
			                b.putString("shopcar_from_product", "shopcar_from_product");
			                i.putExtras(b);
			                startActivity(i);
			            }
			        } else {
			            showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
			        }
                    break;
                    
                case R.id.product_order_now:
                	if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			            if (mProduct == null) {
			            	break;
			            }
			            // Unlike the cart button, a product without specs goes straight to the
			            // order screen with no stock check.
			            if (mProduct.getmStandardList() == null || mProduct.getmStandardList().size() == 0) {
			            	UIHelper.toTakingOrderActivity(getActivity(), mProduct);
			            } else {
			            	if (mProduct.getmStock() <= 0) {
				                SmartToast.makeText(getActivity(), R.string.commit_order_no_product, Toast.LENGTH_SHORT).show();
				            } else {
				                Intent i = new Intent();
				                i.setClass(getActivity(), StandardActivity.class);
				                
				                Bundle b = new Bundle();
				                b.putSerializable("product", mProduct);
				                i.putExtras(b);
				                // Started for a result, so a 2098 result from this screen reloads
				                // the product.
				                startActivityForResult(i, REQUEST_CODE);
				            }
			            }
			        } else {
			            showSmartToast(R.string.login_notice, Toast.LENGTH_SHORT);
			        }
                	break;
                	
				// Tapping either the store name or the address opens the store screen with the
				// product's image, name and id rather than the store's own fields.
				case R.id.product_order_store_name:
				case R.id.product_order_store_addr:
					UIHelper.toProductStoreActivity(getActivity(), mImgUrl, mProductName, mProductId);
					break;
					
				case R.id.product_order_store_navigation:
					Intent naIntent = new Intent();
					// Latitude and longitude are sent to the map as strings by concatenating with
					// an empty string.
					naIntent.putExtra("lat", mPs.getmLat() + "");
					naIntent.putExtra("lon", mPs.getmLng() + "");
					naIntent.setClass(getActivity(), MapActivity.class);
					startActivity(naIntent);
					
					break;
					
				case R.id.product_order_store_tail:
					final Intent i = new Intent();
					// ACTION_DIAL opens the dialer with the store's number filled in and does not
					// place the call itself.
					i.setAction(Intent.ACTION_DIAL);
					i.setData(Uri.parse("tel:" + mPs.getmPhone()));
					getActivity().startActivity(i); 
					
					break;
					
					
				case R.id.product_order_eva_linear: {
					// mProduct may still be null here if the product response has not arrived.
					UIHelper.toEvaActivity(getActivity(), mPs.getmId(),mProduct);
				}					
					break;
					
				case R.id.product_order_store_product: {
					StoreList sl = new StoreList();
					sl.setmId(mPs.getmId());
					sl.setmAddr(mPs.getmAddr());
					sl.setmEvaCount(mPs.getmEvaNum());
					sl.setmScore(mPs.getmScore());
					sl.setmStoreName(mPs.getmName());	
					// Only the store id reaches the store detail screen.
					UIHelper.toStoreDetailActivity(getActivity(), sl.getmId());
				}
					break;
					
				default:
					break;
				}
			}
		};
		
		return mListener;
    }
	
	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		// The product id is part of the path. A logged-in user's id is added as the "principal"
		// query value.
		url.setmBaseUrl("http://203.0.113.1:8080/ttlcclient-0.1/product/" + mProductId);
		
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		if (user != null) {
			url.setmGetParamPrefix("principal").setmGetParamValues(user.getmId() + "");
		}
		
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// The request manager is given the parser's class name, and onResponse receives the
		// parser's output object.
		param.setmParserClassName(ProductInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	/**
	 * 创建服务器响应的成功监听器
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops responses that arrive after the fragment has lost its activity or been
				// detached, before any view is touched.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing before sending leaves at most one MSG_LOADED queued on the handler.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				if (object instanceof Product) {
					Product p = (Product) object;
					if (p != null) {
						mProduct = p;
						// The store id, name and price from the passed-in store replace whatever
						// the server sent, so the cart and order screens see the store this page
						// was opened from.
						mProduct.setmStoreId(mPs.getmId());
						mProduct.setmStoreName(mPs.getmName());
						mProduct.setPrice(mPs.getPrice());
						
						mSold.setText(mProduct.getmSold() + "");
						mStock.setText(mProduct.getmStock() + "");
						// Points, good comments and praise are shown with fixed Chinese prefixes
						// joined to the numbers.
						mProductScore.setText("购买可获" + mProduct.getmPoint() + "积分");
						mProductGoodComment.setText("好评" + mProduct.getmGoodComment());
						mProductZan.setText("点赞"+ mProduct.getmPraise());
					}
				}
			}
		};
	}

	/**
	 * 创建服务器响应的失败监听器
	 * @return error Listener
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Records the failure, queues a single MSG_LOAD_FAILED and shows the
				// loading-failed message.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				showMessage(R.string.loading_fail);
			}
		};
	}
	
	/**
	 * 去点赞
	 * @param userId
	 */
	private void toZan(int userId) {
		// This toast appears before the request is sent, and the outcome comes later as a second
		// toast.
		SmartToast.makeText(getActivity(), "点赞稍后返回结果~", Toast.LENGTH_SHORT).show();
		
		RequestParam param = new RequestParam();
		
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1:8080/ttlcclient-0.1/product/praise");
		// productId is set as the first query value, and the user id is then set as "principal"
		// through the same setter chain.
		url.setmGetParamPrefix("productId").setmGetParamValues(mProductId + "");
		
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		if (user != null) {
			url.setmGetParamPrefix("principal").setmGetParamValues(user.getmId() + "");
		}		
		
		param.setmHttpURL(url);
		
		param.setmParserClassName(ZanParser.class.getName());
		RequestManager.getRequestData(getActivity(), createZanReqSuccessListener(), createZanReqErrorListener(), param);
	}
	
	/**
	 * 创建服务器响应的成功监听器
	 */
	private Response.Listener<Object> createZanReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				if (object instanceof Zan) {
					Zan z = (Zan) object;
					if (z != null) {						
						// A code of 0 shows the loaded praise count plus one. mProduct's count is
						// never updated, so the label always shows the loaded count plus one. The
						// server's message is shown whatever the code.
						if (z.getmCode() == 0 && mProduct != null) {
							mProductZan.setText("点赞" + (mProduct.getmPraise() + 1));
						}
						SmartToast.makeText(getActivity(), z.getmMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	/**
	 * 创建服务器响应的失败监听器
	 * @return error Listener
	 */
	private Response.ErrorListener createZanReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isDetached()) {
					return;
				}
				// Queues MSG_LOADED even on failure, so a failed praise is never reported through
				// MSG_LOAD_FAILED; the user sees only the generic error toast.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				
				SmartToast.makeText(getActivity(), "请求出错了~", Toast.LENGTH_SHORT).show();
				
			}
		};
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: 2098 from any screen started for a result refetches the
		// product and refreshes the counts.
		if (resultCode == 2098) {
			startReqTask(this);
		}
	}
}
