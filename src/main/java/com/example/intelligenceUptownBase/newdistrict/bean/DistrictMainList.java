/*
 * Read-only goods record whose field names must match the reply's keys exactly, as nothing sets
 * them but field-level parsing. Price is a string and is shown unchanged.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

/** A recommended goods item of Mall/GetHostListNew (mall tab list, home gallery). */
public class DistrictMainList {
	private String ItemID;
	private String ItemName;
	private String Price;
	private String ImageUrl;

	public String getItemID() {
		return ItemID;
	}

	public String getItemName() {
		return ItemName;
	}

	public String getPrice() {
		return Price;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
