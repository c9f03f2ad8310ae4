/*
 * Shows one order's details. onCreate reads the order id from the activity's intent, requestData
 * appends it to the detail URL, and onDisplay writes the parsed MyOrder into the layout's text
 * views once the answer arrives.
 */
package com.cyroren.ttlc.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.model.pcenter.bean.MyOrder;
import com.cyroren.ttlc.model.pcenter.parser.ExchangeDetailParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.IntentBundleKey;
import com.cyroren.ttlc.util.fragment.CommonFragment;

/**
 * 订单详情："order_id" 所指的订单：商品、数量、积分、收货人和地址
 */
public class OrderDetailFragment extends CommonFragment {

	private String mOrderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, so it is set before onViewCreated starts the request.
		mOrderId = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDER_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.detail_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		startReqTask(this);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// The id is part of the path, not a query parameter, so HttpURL does not encode it.
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.ORDER_DETAIL + mOrderId);
		param.setmHttpURL(url);
		param.setmParserClassName(ExchangeDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// Answers that arrive after the fragment has left its activity are dropped, since
				// onDisplay needs its view.
				if (getActivity() != null && !isDetached()) {
					onDisplay((MyOrder) response);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure no field is filled; only the load handler hears of it.
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		}, param);
	}

	private void onDisplay(MyOrder order) {
		View view = getView();
		((TextView) view.findViewById(R.id.exchange_name)).setText(order.getmTitle());
		((TextView) view.findViewById(R.id.exchange_num)).setText(order.getmNum());
		((TextView) view.findViewById(R.id.exchange_score)).setText(order.getmFree());
		Address address = order.getmAddress();
		// Contact shows the name and phone with a space between them, and location joins the two
		// address parts with none. Without an address, both views keep the layout's text.
		if (address != null) {
			((TextView) view.findViewById(R.id.exchange_contact)).setText(address.getmName() + " " + address.getmPhone());
			((TextView) view.findViewById(R.id.exchange_location)).setText(address.getmAddress() + address.getmDetail());
		}
	}
}
