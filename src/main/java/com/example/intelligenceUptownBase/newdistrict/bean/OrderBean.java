/*
 * Holds one cart line: goods, price, quantity, image and shop, read through getters. Only the
 * quantity can be changed, so a line can be edited in place before it is sent back.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

/** A line of the cart (Mall/GetUserMallCar_New); sent back as it is to order or remove it. ItemCode "0": off the shelf. */
public class OrderBean {
	private String ItemID;
	private String ItemCode;
	private String ItemName;
	private String Price;
	private String Quity;
	private String sMallImage;
	private String ItemType;
	private String CompanyID;
	private String CompanyName;

	public String getItemID() {
		return ItemID;
	}

	public String getItemCode() {
		return ItemCode;
	}

	public String getItemName() {
		return ItemName;
	}

	public String getPrice() {
		return Price;
	}

	public String getQuity() {
		return Quity;
	}

	/**
	 * Quity is the only field with a setter, and like Price it is kept as text.
	 */
	public void setQuity(String quity) {
		Quity = quity;
	}

	public String getsMallImage() {
		return sMallImage;
	}

	public String getItemType() {
		return ItemType;
	}
}
