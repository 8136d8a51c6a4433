/*
 * Holds a single URL string, readable only through its getter.
 */
package com.example.intelligenceUptownBase.setting.bean;

/** One avatar of User/GetUserAVATAR. */
public class HeadImageBean {
	private String URL;

	public String getURL() {
		return URL;
	}
}
