/*
 * Puts StoreFragment in as the screen's only content, straight after BaseActivity's onCreate has
 * run.
 */
package com.cyroren.ttlc.model.mall.store.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.mall.store.fragment.StoreFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class StoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new StoreFragment());
	}
}
