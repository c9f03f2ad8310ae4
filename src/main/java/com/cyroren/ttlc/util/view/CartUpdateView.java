/*
 * Inflates the shared amount layout into itself and listens to both buttons. onAttachView binds a
 * product, and each click changes that product's own amount and broadcasts an empty Bundle through
 * OnShopCarLisManager.
 */
package com.cyroren.ttlc.util.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.OnShopCarLisManager;

/**
 * Shows and edits the amount (at least 1) of a product in the cart with minus and add buttons; each
 * change is told to the cart's listeners.
 */
public class CartUpdateView extends LinearLayout implements View.OnClickListener {

	private TextView mNum;
	private Product mProduct;

	public CartUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.shop_product_amount, this, true);
		mNum = (TextView) findViewById(R.id.txt_product_num);
		findViewById(R.id.imgbtn_product_minus).setOnClickListener(this);
		findViewById(R.id.imgbtn_product_add).setOnClickListener(this);
	}

	public void onAttachView(Product product) {
		mProduct = product;
		mNum.setText(mProduct.getmAmount() + "");
	}

	@Override
	public void onClick(View v) {
		if (mProduct == null) {
			return;
		}
		// Any click other than add counts as minus, since only the two buttons have this listener.
		// At amount 1, minus gives 0, so nothing changes and no notice is sent.
		int amount = mProduct.getmAmount() + (v.getId() == R.id.imgbtn_product_add ? 1 : -1);
		if (amount >= 1) {
			mProduct.setmAmount(amount);
			mNum.setText(amount + "");
			OnShopCarLisManager.getShopCarLisManager().onNotifyShopCarChange(new Bundle());
		}
	}
}
