/*
 * Shows TakingOrderFragment as its entire content and adds no behaviour beyond the base activity.
 */
package com.cyroren.ttlc.model.shopcar.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.shopcar.fragment.TakingOrderFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class TakingOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new TakingOrderFragment());
	}
}
