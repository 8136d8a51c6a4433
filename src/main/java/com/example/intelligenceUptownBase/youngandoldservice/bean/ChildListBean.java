/*
 * Holds one person's user id, phone and name; the class has only getters, so its fields are filled
 * without any of its own methods.
 */
package com.example.intelligenceUptownBase.youngandoldservice.bean;

/** One person of a guardianship list (GPS/GetMoritorUserList, GPS/GetMoritorControlUserList). */
public class ChildListBean {
	private String UserID;
	private String Mobile;
	private String Name;

	public String getUserID() {
		return UserID;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getName() {
		return Name;
	}
}
