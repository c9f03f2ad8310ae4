package com.cyroren.ttlc.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 地图：显示 extras "lat"、"lon" 给出的位置
 */
public class MapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		View header = findViewById(R.id.map_header);
		((TextView) header.findViewById(R.id.header_title)).setText(R.string.map);
		ImageView back = (ImageView) header.findViewById(R.id.header_left_icon);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData data = new MyLocationData();
		// The callers pass both as text, e.g. "31.23".
		data.latitude = Double.parseDouble(getIntent().getStringExtra("lat"));
		data.longitude = Double.parseDouble(getIntent().getStringExtra("lon"));
		mBaiduMap.setMyLocationData(data);
	}
}
