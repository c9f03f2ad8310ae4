/*
 * Hosts EncycDetailFragment as its whole content; the fragment reads its entry from this
 * activity's intent, under the extra "encyclopedia".
 */
package com.cyroren.ttlc.model.encyclopedia.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.encyclopedia.fragment.EncycDetailFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class EncycDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new EncycDetailFragment());
	}
}
