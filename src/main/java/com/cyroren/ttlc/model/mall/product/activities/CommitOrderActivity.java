/*
 * Puts CommitOrderFragement in as the entire content, placed after BaseActivity's onCreate has run
 * its common setup.
 */
package com.cyroren.ttlc.model.mall.product.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.mall.product.fragment.CommitOrderFragement;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class CommitOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new CommitOrderFragement());
	}
}
