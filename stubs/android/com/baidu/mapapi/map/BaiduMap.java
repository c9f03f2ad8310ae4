/* Stand-in for the Baidu map SDK (a renderer, not served here): holds the located point its MapView draws. */
package com.baidu.mapapi.map;

public class BaiduMap {

	private final MapView mMapView;
	private boolean mMyLocationEnabled;
	private MyLocationData mLocationData;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		mMapView.invalidate();
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		mMapView.invalidate();
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}
}
