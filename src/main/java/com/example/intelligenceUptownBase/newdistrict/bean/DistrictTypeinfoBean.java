/*
 * Read-only category record. Field names, ImgSamll included, must match the reply's keys exactly
 * for field-level parsing to fill them.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

/** A category tile of the mall tab (Mall/GetTypeInfo). */
public class DistrictTypeinfoBean {
	private String ID;
	private String Name;
	private String ImgSamll;

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getImgSamll() {
		return ImgSamll;
	}
}
