/*
 * Puts AddressManageFragment in as the only content, right after BaseActivity's onCreate has done
 * the common setup.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.pcenter.fragment.AddressManageFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class AddressManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new AddressManageFragment());
	}
}
