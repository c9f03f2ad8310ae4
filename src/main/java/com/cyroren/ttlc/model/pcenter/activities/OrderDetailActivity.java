/*
 * Puts OrderDetailFragment in as the entire content, placed after BaseActivity's onCreate has run
 * its setup.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.pcenter.fragment.OrderDetailFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new OrderDetailFragment());
	}
}
