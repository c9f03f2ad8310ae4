/*
 * Shows one points-mall item's details by installing PointProductInfoFragment as content after
 * BaseActivity's onCreate has finished.
 */
package com.cyroren.ttlc.model.mall.pointsmall.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.mall.pointsmall.fragment.PointProductInfoFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class PointProductInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new PointProductInfoFragment());
	}
}
