package com.cyroren.ttlc.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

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
		Constant.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		ImageLoaderUtil.init(this);
	}

	/** Shows the screen's fragment as the whole content, once. */
	protected void setContentFragment(Fragment fragment) {
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
