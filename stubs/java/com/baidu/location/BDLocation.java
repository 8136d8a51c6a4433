// Stand-in for the Baidu location SDK (a device service that can't be had here): one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The stand-in looks up no address, so there is no city name. */
	public String getCity() {
		return null;
	}
}
