/*
 * Puts ProductStoreFragment in as the entire content, once BaseActivity's onCreate has finished
 * its shared setup.
 */
package com.cyroren.ttlc.model.mall.product.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.mall.product.fragment.ProductStoreFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class ProductStoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new ProductStoreFragment());
	}
}
