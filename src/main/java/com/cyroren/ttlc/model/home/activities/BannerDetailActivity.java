/*
 * Hosts BannerFragment as its whole content; the fragment reads "banner_id" and "banner_title"
 * from this activity's intent.
 */
package com.cyroren.ttlc.model.home.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.home.fragment.BannerFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

public class BannerDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new BannerFragment());
	}
}
