/* Stand-in for the Baidu location SDK (a device service, not served here): reports Android's last known location. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
