/*
 * Base class every screen extends. onCreate records the activity with AppManager, refreshes the
 * shared screen width and makes sure the image loader is set up. onDestroy removes the activity
 * again, which keeps AppManager's stack in step with the live activities.
 */
package com.cyroren.ttlc.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroren.ttlc.R;

import com.cyroren.ttlc.util.AppManager;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.ImageLoaderUtil;

/**
 * Every screen: joins the activity stack, records the display width and sets up the image loader.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Rewritten on every activity creation, so the value follows a rotation.
		Constant.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		ImageLoaderUtil.init(this);
	}

	/** Shows the screen's fragment as the whole content, once. */
	protected void setContentFragment(Fragment fragment) {
		// After a configuration change the fragment manager restores the earlier fragment into
		// android.R.id.content, so checking first avoids adding a second copy.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/** The header (fragment_header) of a screen without a fragment: its title and a back arrow that closes it. */
	protected void setHeader(int titleId) {
		((TextView) findViewById(R.id.header_title)).setText(titleId);
		// Needs a content view that includes the header ids, so setHeader must be called after
		// setContentView.
		ImageView back = (ImageView) findViewById(R.id.header_left_icon);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
