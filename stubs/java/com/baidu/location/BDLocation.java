// Stand-in for the Baidu location SDK (a device service that can't be had here): one position fix,
// with the city of its address when the client's option asks for the address.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	public BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city of the fix's address; null when no address was asked for. */
	public String getCity() {
		return city;
	}
}
