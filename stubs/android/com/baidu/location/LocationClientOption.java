/* Stand-in for the Baidu location SDK (a device service, not served here): the options the app sets. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int mScanSpan;
	boolean mNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	/** Repeats the report every span ms while started; under 1000, one report. */
	public void setScanSpan(int span) {
		mScanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		mNeedAddress = need;
	}
}
