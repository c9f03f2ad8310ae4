/*
 * Shows the home fragment, connects the bottom tabs to the encyclopedia and cart screens, and
 * starts one location fix. The location listener writes the address into the shared
 * Constant.LOCATION and stops the client after the first non-null result. onDestroy stops the
 * client again in case no result has arrived yet.
 */
package com.cyroren.ttlc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyroren.ttlc.model.encyclopedia.activities.EncyclopediaActivity;
import com.cyroren.ttlc.model.home.fragment.HomeFragment;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.activities.BaseHomeActivity;

import android.content.Intent;

/**
 * The launcher: the home screen with the bottom tabs (home, encyclopedia, cart). Locates once and
 * keeps the address in Constant.LOCATION for the home screen.
 */
public class MainActivity extends BaseHomeActivity {

	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After a recreation the fragment manager has already restored the fragment in the
		// container, so a new HomeFragment is added only on the first creation; without this check
		// a rotation would stack a second one.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
		}
		ViewGroup tabs = (ViewGroup) findViewById(R.id.tab_bottom);
		// Child 1 of the tab bar opens the encyclopedia and child 2 the cart; child 0, this
		// screen's own tab, gets no listener.
		tabs.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, EncyclopediaActivity.class));
			}
		});
		tabs.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toShopCarActivity(MainActivity.this);
			}
		});
		locate();
	}

	private void locate() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Stopping here turns the periodic scan into a single fix; a null location
					// leaves the client running until the next interval brings another result.
					Constant.LOCATION = location.getAddrStr();
					mLocClient.stop();
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 5000 ms asks for a result every five seconds until the listener stops the
		// client.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
}
