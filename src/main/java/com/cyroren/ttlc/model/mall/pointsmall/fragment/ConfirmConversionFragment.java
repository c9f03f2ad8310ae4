/*
 * Shows the confirm-exchange screen for one product taken from the activity intent, loads the
 * logged-in user's default delivery address, and posts the exchange request. requestData branches
 * on mFlag: onViewCreated sets FLAG_ADDR before calling it, and the confirm button sets
 * FLAG_CONFIRM before startReqTask. Each branch resets the flag to FLAG_NORMAL before doing
 * anything else. Both requests share one success listener, which tells the results apart by their
 * type. A loaded Address is kept in mAddress, and the confirm branch needs it. countChange
 * recomputes the total points when ProductUpdateView calls back.
 */
package com.cyroren.ttlc.model.mall.pointsmall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.pointsmall.bean.Address;
import com.cyroren.ttlc.model.mall.pointsmall.parser.AddressParser;
import com.cyroren.ttlc.model.mall.pointsmall.parser.ConfirmConversionParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.ProductUpdateView;

/**
 * Description: 确认兑换扥页面
 * 
 */
public class ConfirmConversionFragment extends CommonFragment implements ProductUpdateView.ShopCallBack{
	/** 默认标记 */
	private static final int FLAG_NORMAL = -1;
	/** 获取地址 */
	private static final int FLAG_ADDR = 0;
	/** 确认兑换 */
	private static final int FLAG_CONFIRM = 1;

	/** 接收到的商品信息 */
	private Product mProduct;

	/** 登录者id */
	private int mUserId;
	/** 默认收货地址 */
	private Address mAddress;
	
	/** 请求标记 默认为FLAG_NORMAL */
	private int mFlag = FLAG_NORMAL; 
	
	private TextView mProductPoint;
	private TextView mProductName;
	private ProductUpdateView mProductUpdateView;
	private TextView mTotalPoint;
	private TextView mConfirm;
	private EditText mRemark;
	private TextView mUserAddr;
	private TextView mUserNamePhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The product arrives as a Serializable extra under the key "product". If it is missing, a
		// blank Product is used so the getters in initViews and countChange still have an object
		// to read.
		mProduct = (Product) getActivity().getIntent().getExtras().getSerializable("product");
		if (mProduct == null) {
			SmartToast.makeText(getActivity(), "获取信息出错了~", Toast.LENGTH_SHORT).show();
			mProduct = new Product();
		}
		// mUserId stays 0 when nobody is logged in, and requestData treats 0 as "send nothing".
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getmId();
		} else {
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirm_conversion, container, false);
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
		// The address must be loaded first, because the confirm branch refuses to send without a
		// complete mAddress.
		mFlag = FLAG_ADDR;
		requestData();
	};

	/**
	 * 功能简述:初始化头部信息
	 */
	private void initHeader() {

		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.confirm_conversion);

	}

	private void initViews(View view) {
		// 用户姓名电话
		mUserNamePhone = (TextView) view.findViewById(R.id.confirm_conversion_user_name_phone);
		
		// 用户地址
		mUserAddr = (TextView) view.findViewById(R.id.confirm_conversion_user_addr);

		// 商品名称
		mProductName = (TextView) view.findViewById(R.id.confirm_conversion_product_name);
		mProductName.setText(mProduct.getmName());
		// 商品所需积分
		mProductPoint = (TextView) view.findViewById(R.id.confirm_conversion_product_point);
		// Appending "" turns the int into text; passing a bare int to setText would be taken as a
		// resource id.
		mProductPoint.setText(mProduct.getmPoint() +"");
		// 实现购物车功能的view
		mProductUpdateView = (ProductUpdateView) view.findViewById(R.id.confirm_conversion_product_update_view);
		mProductUpdateView.onAttachView(mProduct);
		// Registering this fragment as the callback is what makes countChange run.
		mProductUpdateView.setCallback(this);
		// 备注
		mRemark = (EditText) view.findViewById(R.id.confirm_conversion_edit);
		// 总积分
		mTotalPoint = (TextView) view.findViewById(R.id.confirm_conversion_total_point);
		// The starting total is amount × unit points; for example, amount 2 at 150 points shows
		// 300.
		mTotalPoint.setText((mProduct.getmAmount() * mProduct.getmPoint()) + "");
		// 确认按钮
		mConfirm = (TextView) view.findViewById(R.id.confirm_conversion_confirm);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reqest();
			}
		});
	}

	/**
	 * 进行网络请求
	 */
	protected void reqest() {
		// The flag is set before the task starts so that requestData takes the confirm branch.
		mFlag = FLAG_CONFIRM;
		startReqTask(this);
	}

	/**
	 * Description:数据上传或者下载
	 * 
	 */
	@Override
	public void requestData() {
		if (mFlag == FLAG_ADDR) {
			// Clearing the flag first means a repeated call does nothing until a new flag is set.
			mFlag = FLAG_NORMAL;
			if (mUserId != 0) {
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/defaultAddress");
				url.setmGetParamPrefix("principal").setmGetParamValues(String.valueOf(mUserId));
				RequestParam param = new RequestParam();
				param.setmHttpURL(url);
				// The parser is given by class name, and the success listener expects an Address
				// back from it.
				param.setmParserClassName(AddressParser.class.getName());
				RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
						param);
			}
		} else if (mFlag == FLAG_CONFIRM) {
			mFlag = FLAG_NORMAL;
			// A missing name, phone or location blocks the exchange. MSG_LOADED is sent here
			// because no request will answer to end the loading state.
			if (mAddress == null || TextUtils.isEmpty(mAddress.getmName()) || TextUtils.isEmpty(mAddress.getmPhone()) || TextUtils.isEmpty(mAddress.getmLocation())) {
			              SmartToast.makeText(getActivity(), "请先在个人中心设置您的默认收货地址信息~", Toast.LENGTH_LONG).show();
			                  // Removing any pending MSG_LOADED first leaves only one queued.
			                  mLoadHandler.removeMessages(MSG_LOADED);
			                  mLoadHandler.sendEmptyMessage(MSG_LOADED);
			}else if (mUserId != 0 && mProduct != null && mAddress != null) {
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/commodity/swap");
				// Parameters are set as prefix/value pairs in this order: user, address id,
				// product id, name, total score, quantity.
				url.setmGetParamPrefix("principal").setmGetParamValues(String.valueOf(mUserId));
				url.setmGetParamPrefix("addressId").setmGetParamValues(String.valueOf(mAddress.getmId()));
				url.setmGetParamPrefix("id").setmGetParamValues(String.valueOf(mProduct.getmId()));
				url.setmGetParamPrefix("name").setmGetParamValues(String.valueOf(mProduct.getmName()));
				// score is the total cost; for example, 150 points × quantity 2 sends 300,
				// matching what mTotalPoint shows.
				url.setmGetParamPrefix("score").setmGetParamValues(String.valueOf(mProduct.getmPoint() * mProduct.getmAmount()));
				url.setmGetParamPrefix("quantity").setmGetParamValues(String.valueOf(mProduct.getmAmount()));
				RequestParam param = new RequestParam();
				// Unlike the address lookup, the exchange is sent with the POST method.
				param.setPostRequestMethod();
				param.setmHttpURL(url);
				param.setmParserClassName(ConfirmConversionParser.class.getName());
				RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
						param);
			} else {
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
			}
		}
	}

	/**
	 * 请求结果的回调
	 * @return
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A response can arrive after the fragment has left its activity, and returning
				// here keeps it from touching views or a null context.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// The loading state ends for every result type, before the type is checked.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				
				// Both requests use this listener: an Address fills the address views, and a
				// String result is shown as a toast.
				if (object instanceof Address) {
					Address address = (Address) object;
					if (address != null) {
						// Storing the address here is what later lets the confirm branch pass its
						// check and send addressId.
						mAddress = address;
						mUserNamePhone.setText(address.getmName() + "     " + address.getmPhone());
						mUserAddr.setText(address.getmLocation());
					}
				}else if (object instanceof String) {
					String message = (String) object;
					SmartToast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	/**
	 * 请求失败的回调
	 * 
	 * @return
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// The failure message replaces any pending one, so a single MSG_LOAD_FAILED is
				// queued.
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				showMessage(R.string.loading_fail);

			}
		};
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFail(String errorMsg) {

	}

	@Override
	public void login() {

	}

	@Override
	public void countChange() {
		// The total is recomputed with the same formula as in initViews, using the product's
		// current amount.
		mTotalPoint.setText((mProduct.getmAmount() * mProduct.getmPoint()) + "");
	}

}
