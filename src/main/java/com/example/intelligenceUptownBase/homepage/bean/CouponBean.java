/*
 * Read-only holder of one coupon's fields as strings; it has no setters, so its values come only
 * from filling the fields straight from a reply.
 */
package com.example.intelligenceUptownBase.homepage.bean;

/** A coupon of the user (Coupon/GetMyCouponList, GetCouponList); State "1" usable, "100" used, "-1" expired. */
public class CouponBean {
	private String Autoid;
	private String Describe;
	/**
	 * An amount kept as text; nothing here parses it.
	 */
	private String Atm;
	private String ValidDate;
	private String State;
	private String Image;

	public String getAutoid() {
		return Autoid;
	}

	public String getDescribe() {
		return Describe;
	}

	public String getAtm() {
		return Atm;
	}

	public String getValidDate() {
		return ValidDate;
	}

	public String getState() {
		return State;
	}

	public String getImage() {
		return Image;
	}
}
