/*
 * Holds one position's latitude and longitude plus its time, kept as the text received; it is read
 * only through getters.
 */
package com.example.intelligenceUptownBase.youngandoldservice.bean;

/** A person's last position (GPS/GetUserGPSInfo). */
public class MapBean {
	private double Latitude;
	private double Longitude;
	private String Time;

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getTime() {
		return Time;
	}
}
