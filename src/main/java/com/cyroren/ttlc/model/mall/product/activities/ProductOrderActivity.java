/*
 * Installs ProductOrderFragment as the only content, right after BaseActivity's onCreate has done
 * the common setup.
 */
package com.cyroren.ttlc.model.mall.product.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.mall.product.fragment.ProductOrderFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class ProductOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new ProductOrderFragment());
	}
}
