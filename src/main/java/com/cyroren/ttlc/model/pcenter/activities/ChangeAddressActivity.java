/*
 * Installs ChangeAddressFragment as the whole content, once BaseActivity's onCreate has run its
 * shared setup.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.pcenter.fragment.ChangeAddressFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class ChangeAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new ChangeAddressFragment());
	}
}
