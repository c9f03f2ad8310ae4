/*
 * Confirms a paid order by showing its number, taken from the intent. When the intent flag says
 * the screen was opened from an order's detail, the detail button finishes back to that screen
 * instead of stacking a second copy.
 */
package com.cyroren.ttlc.model.shopcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.IntentBundleKey;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.fragment.CommonFragment;

/**
 * 支付完成：显示订单号；查看详情打开订单详情，从订单详情来的则回到它
 */
public class OrderPayFinishFragment extends CommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_finish, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.order_pay_text);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		final String orderNo = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDER_ID);
		// Defaults to false, so without the flag the button opens a new detail screen.
		final boolean isFromOrderDetail = getActivity().getIntent().getBooleanExtra(IntentBundleKey.ORDER_DETAIL, false);
		((TextView) view.findViewById(R.id.order_finish)).setText(orderNo);
		view.findViewById(R.id.order_go_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromOrderDetail) {
					getActivity().finish();
				} else {
					UIHelper.toOrderDetailActivity(OrderPayFinishFragment.this, orderNo);
				}
			}
		});
	}

	/**
	 * Nothing to fetch: everything shown comes from the intent.
	 */
	@Override
	public void requestData() {
	}
}
