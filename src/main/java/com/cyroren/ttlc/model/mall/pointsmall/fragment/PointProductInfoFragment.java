/*
 * Shows one point-store product's details, fetched by the product_id taken from the hosting
 * activity's intent, and lets the user open the picture-and-text page or start an exchange.
 * onCreate reads the id, and onViewCreated sizes the image area, binds the views and starts the
 * request. The success listener stores the parsed Product in mProduct and fills in the image,
 * points, name and intro. Both buttons hand mProduct to the next activity as a serializable extra,
 * so they pass whatever has arrived so far.
 */
package com.cyroren.ttlc.model.mall.pointsmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.pointsmall.activities.ConfirmConversionActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PicAndTextDetailActivity;
import com.cyroren.ttlc.model.mall.pointsmall.parser.PointProductDetaliParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.ImageLoaderUtil;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PointProductInfoFragment extends CommonFragment {

	private Product mProduct;
	private ImageView mImg;
	private RelativeLayout mImgRelative;
	private TextView mImgText;
	private TextView mProductPoint;
	private TextView mGetNow;
	private TextView mProductName;
	private TextView mProductIntro;
	private TextView mPictext;
	
	/**
	 * Product id appended to the request path; it defaults to 1 when the intent has no product_id.
	 */
	private int id=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the activity's intent rather than from fragment arguments, so the id comes
		// from whatever started the hosting activity.
		id=getActivity().getIntent().getIntExtra("product_id", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_point_product_info, container, false);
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
		setTitleText(R.string.point_product_info);
	}
	
	private void initViews(View view){
		mImgRelative=(RelativeLayout) view.findViewById(R.id.point_product_info_img_relative);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) mImgRelative.getLayoutParams();
		// Sizes the image area to 16:9 of the screen width using integer division; for example, a
		// width of 1080 gives 1080*9/16 = 607. The cast requires the area's parent to be a
		// LinearLayout.
		params.height=(Constant.SCREEN_WIDTH)*9/16;
		mImgRelative.setLayoutParams(params);
		mImg=(ImageView) view.findViewById(R.id.point_product_info_img);
		mImgText=(TextView) view.findViewById(R.id.point_product_info_img_text);
		mProductPoint=(TextView) view.findViewById(R.id.point_product_info_point);
		mGetNow=(TextView) view.findViewById(R.id.point_product_info_get_now);
		mGetNow.setOnClickListener(getClickListener());
		mProductName=(TextView) view.findViewById(R.id.point_product_info_product_name);
		mProductIntro=(TextView) view.findViewById(R.id.point_product_info_product_intro);
		mPictext=(TextView) view.findViewById(R.id.point_product_info_pic_text);
		mPictext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(getActivity(), PicAndTextDetailActivity.class);
				
				Bundle b=new Bundle();
				// mProduct stays null until the detail response has been stored.
				b.putSerializable("product", mProduct);
				i.putExtras(b);
				startActivity(i);
			}
		});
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
				//立即获取
				case R.id.point_product_info_get_now:
					// Exchanging needs a signed-in user; without one, only a toast appears and no
					// activity is started.
					if(SharePreferenceUtils.getInstance(getActivity()).getUser()==null){
						SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Intent i=new Intent();
						i.setClass(getActivity(), ConfirmConversionActivity.class);
						
						Bundle b=new Bundle();
						b.putSerializable("product", mProduct);
						i.putExtras(b);
						
						startActivity(i);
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
	 * 重写了此方法，在此方法中：<br/>
	 * <b>创建</b>请求参数对象，<b>发送</b>请求;
	 */
	@Override
	public void requestData() {
		HttpURL url=new HttpURL();
		// The id is appended to the path rather than sent as a query value.
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/commodity/"+id);
		RequestParam param=new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(PointProductDetaliParser.class.getName());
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
				// Ignores responses that arrive after the fragment no longer has an activity.
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				// Only a Product result fills in the views; any other result still posts
				// MSG_LOADED but leaves the fields as laid out.
				if(object instanceof Product){
					Product p=(Product) object;
					if(p!=null){
						mProduct=p;
						// Image loading is left to the shared ImageLoader, using the
						// mHallIconLoaderOptions display settings.
						ImageLoader.getInstance().displayImage(p.getmImg(), mImg, ImageLoaderUtil.mHallIconLoaderOptions);
						mProductPoint.setText(p.getmPoint()+"");
						mProductName.setText(p.getmName());
						mProductIntro.setText(p.getmIntro());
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
				AppLog.Loge(" data failed to load" + error.getMessage());
				// A failure posts MSG_LOAD_FAILED and shows a toast, and mProduct keeps its
				// earlier value.
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				showMessage(R.string.loading_fail);
			}
		};
	}

}
