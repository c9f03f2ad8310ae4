/*
 * Puts ConfirmConversionFragment in as the whole content, right after BaseActivity's onCreate has
 * done its shared setup; no other logic lives here.
 */
package com.cyroren.ttlc.model.mall.pointsmall.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.mall.pointsmall.fragment.ConfirmConversionFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class ConfirmConversionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new ConfirmConversionFragment());
	}
}
