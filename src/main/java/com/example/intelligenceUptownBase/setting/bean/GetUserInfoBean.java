/*
 * Plain holder of Name and Image with getters only; nothing here sets or checks them.
 */
package com.example.intelligenceUptownBase.setting.bean;

/** The user's profile of User/GetuserInfo: nickname and avatar URL. */
public class GetUserInfoBean {
	private String Name;
	private String Image;

	public String getName() {
		return Name;
	}

	public String getImage() {
		return Image;
	}
}
