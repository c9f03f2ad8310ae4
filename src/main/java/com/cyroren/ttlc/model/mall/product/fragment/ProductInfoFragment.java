/*
 * Loads one product by id, then fills a header image, text fields and a list of attached articles.
 * onCreate reads the id. onViewCreated builds the views and starts the request with startReqTask,
 * and requestData builds that request. The success listener stores the Product, fills the views
 * and refills mDatas for the adapter. mLoadHandler messages report the loaded or failed state to
 * CommonFragment. A tap on the image opens the album, and a tap on a row opens ArticalActivity.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;
import com.cyroren.ttlc.model.mall.product.parser.ProductInfoParser;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.ImageLoaderUtil;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情：名称、编号、规格、价格、介绍、图片（点击查看相册）和相关资料（点击查看文章）
 */
public class ProductInfoFragment extends CommonFragment {

	/** 商品Id */
	private int mProductId;

	/**
	 * Null until the first successful response; the image click checks it, so a tap before loading
	 * does nothing.
	 */
	private Product mProduct;

	private RelativeLayout mImgRelative;
	private ImageView mImg;
	private TextView mImgText;
	private TextView mName;
	private TextView mCode;
	private TextView mNorm;
	private TextView mIntro;

	private ListView mListView;
	/**
	 * The adapter built in initViews holds this same list. It is cleared and refilled in place,
	 * never replaced, so the adapter always sees the current rows.
	 */
	private ArrayList<ProductData> mDatas = new ArrayList<ProductData>();
	private CommonAdapter<ProductData> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to id 1, so the request is sent for product 1 instead of
		// failing.
		mProductId = getActivity().getIntent().getIntExtra("product_id", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_productinfo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.product_info);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		initViews(view);
		startReqTask(this);
	}

	private void initViews(View view) {
		mImgRelative = (RelativeLayout) view.findViewById(R.id.product_info_img_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImgRelative.getLayoutParams();
		// The height is 9/16 of the screen width, a 16:9 box. For example, a width of 1080 gives
		// 1080*9 = 9720, and 9720/16 = 607 after integer division. Multiplying first avoids losing
		// precision.
		params.height = Constant.SCREEN_WIDTH * 9 / 16;
		mImgRelative.setLayoutParams(params);
		mImgRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProduct != null && mProduct.getmImgArray() != null) {
					// A new ArrayList copy of the image list is handed to the album.
					UIHelper.toAlbumActivity(getActivity(), new ArrayList<String>(mProduct.getmImgArray()));
				}
			}
		});
		mImg = (ImageView) view.findViewById(R.id.product_info_img);
		mImgText = (TextView) view.findViewById(R.id.product_info_img_text);
		mName = (TextView) view.findViewById(R.id.product_info_name);
		mCode = (TextView) view.findViewById(R.id.product_info_code);
		mNorm = (TextView) view.findViewById(R.id.product_info_norm);
		mIntro = (TextView) view.findViewById(R.id.product_info_intro);

		mListView = (ListView) view.findViewById(R.id.product_info_list);
		mAdapter = new CommonAdapter<ProductData>(getActivity(), mDatas, R.layout.item_product_info) {
			@Override
			public void convert(ViewHolder holder, ProductData item, int position) {
				ImageView type = holder.getView(R.id.product_info_item_type);
				type.setImageResource(item.getmType() == ProductData.TYPE_VIDEO ? R.drawable.video : R.drawable.artical);
				holder.setText(R.id.product_info_item_title, item.getmTitle());
				holder.setText(R.id.product_info_item__time, item.getmCreatTime());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mDatas directly; this matches because the adapter was built
				// over that same list.
				UIHelper.toArticalActivity(getActivity(), mDatas.get(position));
			}
		});
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.PRODUCT_INFO + mProductId);
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		// The user id is added only when a user is stored; otherwise the request goes out without
		// it.
		if (user != null) {
			url.setmGetParamPrefix(URLString.PRODUCT_INFO_USER_ID).setmGetParamValues(user.getmId() + "");
		}
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(ProductInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The response can arrive after the fragment has left its activity. Calling
				// getString or touching views then would fail, so the listener returns early.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing any pending MSG_LOADED first keeps at most one such message queued
				// before the new one is sent.
				mLoadHandler.removeMessages(MSG_LOADED);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
				// A result that is not a Product still reports loaded but leaves every view
				// unchanged.
				if (object instanceof Product) {
					mProduct = (Product) object;
					ImageLoader.getInstance().displayImage(mProduct.getmImg(), mImg, ImageLoaderUtil.mHallIconLoaderOptions);
					mImgText.setText(getString(R.string.money_symbol) + mProduct.getPrice());
					mName.setText(mProduct.getmName());
					mCode.setText("编号：" + mProduct.getmCode());
					mNorm.setText("规格：" + mProduct.getmNorm());
					mIntro.setText(mProduct.getmIntro());
					// Old rows are cleared before adding, so a repeat request does not duplicate
					// them; a null data list leaves the list empty.
					mDatas.clear();
					if (mProduct.getmDataList() != null) {
						mDatas.addAll(mProduct.getmDataList());
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// As on success, any pending failure message is dropped before one is sent, and
				// showMessage then shows the loading_fail text.
				mLoadHandler.removeMessages(MSG_LOAD_FAILED);
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				showMessage(R.string.loading_fail);
			}
		};
	}
}
