/*
 * Shows a Baidu map with the my-location layer turned on and puts the location marker at the
 * coordinates the intent carries.
 */
package com.cyroren.ttlc.map;

import android.os.Bundle;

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
		setHeader(R.string.map);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData data = new MyLocationData();
		// The callers pass both as text, e.g. "31.23".
		data.latitude = Double.parseDouble(getIntent().getStringExtra("lat"));
		// Both extras have to be present and hold decimal text, because Double.parseDouble throws
		// on null or malformed input.
		data.longitude = Double.parseDouble(getIntent().getStringExtra("lon"));
		mBaiduMap.setMyLocationData(data);
	}
}
