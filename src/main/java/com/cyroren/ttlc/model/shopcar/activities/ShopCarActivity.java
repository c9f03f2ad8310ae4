/*
 * Shows the cart in one of three layouts, chosen again on every resume: a login prompt, an empty
 * notice or the product list. With the list shown, the adapter, the select-all box and
 * onShopCarChange keep the products' checked flags, the total and the box in step. The cart
 * manager calls onShopCarChange only between onResume and onPause.
 */
package com.cyroren.ttlc.model.shopcar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.OnShopCarLisManager;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.model.shopcar.adapter.ShopCarAdapter;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.activities.BaseActivity;

import java.util.ArrayList;

/**
 * 购物车：未登录时是登录入口，购物车为空时是空提示，否则列出商品，勾选、数量和全选决定合计与结算的商品
 */
public class ShopCarActivity extends BaseActivity implements OnShopCarLisManager.OnShopCarChangeListener,
		ShopCarAdapter.EditCallBack {

	private ShopCarAdapter mAdapter;
	private CheckBox mAllCheckBox;
	private TextView mAllText;

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so a login or a cart change made on another screen shows on
		// return.
		initView();
		// Registered only after initView has built the views the callback uses, and removed again
		// in onPause.
		OnShopCarLisManager.getShopCarLisManager().onRegisterShopCarChangeListener(this);
	}

	@Override
	protected void onPause() {
		OnShopCarLisManager.getShopCarLisManager().onUnRegisterShopCarChangeListener(this);
		super.onPause();
	}

	private void initView() {
		final ArrayList<Product> list = ShopCar.getShopCar().getShopproductList();
		if (SharePreferenceUtils.getInstance(this).getUser() == null) {
			setContentView(R.layout.fragment_unlogin_shopcar);
			findViewById(R.id.unlogin_shop_car).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.toLoginActivity(ShopCarActivity.this);
				}
			});
		} else if (list.isEmpty()) {
			setContentView(R.layout.fragment_empty_shopcar);
		} else {
			setContentView(R.layout.fragment_shopcar_home);
			mAdapter = new ShopCarAdapter(this, list, this);
			((ListView) findViewById(R.id.shop_car)).setAdapter(mAdapter);
			mAllText = (TextView) findViewById(R.id.all_text);
			mAllCheckBox = (CheckBox) findViewById(R.id.product_all_checkbox);
			mAllCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Applies the box's new state to every product, then recomputes at once
					// instead of waiting for a cart event.
					for (Product p : list) {
						p.setmIsCheck(mAllCheckBox.isChecked());
					}
					onShopCarChange(null);
				}
			});
			findViewById(R.id.taking_order).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 不带商品：下单界面取购物车里勾选的商品
					UIHelper.toTakingOrderActivity(ShopCarActivity.this, null);
				}
			});
			onShopCarChange(null);
		}
		setHeader(R.string.home_shopcar_tab);
	}

	/** 重算勾选商品的合计，全选框随之勾上或取消 */
	@Override
	public void onShopCarChange(Bundle bundle) {
		// Sums price times amount over the checked products; e.g. prices 3 and 5 with amounts 2
		// and 1 give 11. The box ends up checked only when every product is checked.
		ArrayList<Product> checked = ShopCar.getShopCar().getCheckShopproductList();
		int total = 0;
		for (Product p : checked) {
			total += p.getPrice() * p.getmAmount();
		}
		mAllText.setText(getString(R.string.sale_sum, total));
		mAllCheckBox.setChecked(checked.size() == ShopCar.getShopCar().getShopproductList().size());
		// Redraws the rows so their check boxes match flags changed by select-all.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEdit() {
	}
}
