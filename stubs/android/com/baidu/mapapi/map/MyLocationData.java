/* Stand-in for the Baidu map SDK (a renderer, not served here): a located point. */
package com.baidu.mapapi.map;

public class MyLocationData {
	public double latitude;
	public double longitude;
}
