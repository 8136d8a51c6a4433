// Stand-in for the Baidu location SDK (a device service that can't be had here): the request options.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here, whereas the Baidu client converts fixes to this coordinate type.
	 */
	public void setCoorType(String type) {
	}

	/** How often (ms) a started client delivers a fix again; below 1000 it delivers once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
