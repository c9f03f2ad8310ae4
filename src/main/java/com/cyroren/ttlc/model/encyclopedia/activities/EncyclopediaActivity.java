/*
 * Reuses the main layout with its container and tab bar, shows EncyclopediaFragment in the
 * container and rewires the tabs so that the home and cart tabs lead to their screens.
 */
package com.cyroren.ttlc.model.encyclopedia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.encyclopedia.fragment.EncyclopediaFragment;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.activities.BaseHomeActivity;

/**
 * The encyclopedia home page (the middle tab): EncyclopediaFragment above the bottom tabs.
 */
public class EncyclopediaActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The fragment is added only when the container is empty, because after a recreation the
		// fragment manager has already restored it.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new EncyclopediaFragment()).commit();
		}
		// Child 0 drawn black and child 1 orange mark the middle tab as the current one; child 1
		// gets no listener, so tapping it does nothing.
		ViewGroup tabs = (ViewGroup) findViewById(R.id.tab_bottom);
		((TextView) tabs.getChildAt(0)).setTextColor(getResources().getColor(R.color.TextColorBlack));
		((TextView) tabs.getChildAt(1)).setTextColor(getResources().getColor(R.color.TextColorOrange));
		tabs.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toHomeActivity(EncyclopediaActivity.this);
			}
		});
		tabs.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toShopCarActivity(EncyclopediaActivity.this);
			}
		});
	}
}
