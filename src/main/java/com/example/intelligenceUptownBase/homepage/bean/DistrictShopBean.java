/*
 * Collects one cart item's fields, all as strings, through setters only; no field has a getter
 * here.
 */
package com.example.intelligenceUptownBase.homepage.bean;

/** An item put into the cart (Mall/GetMallCarModule, Mall/UserAddItemDataToMalLCar). */
public class DistrictShopBean {
	private String ItemID;
	private String ItemCode;
	private String ItemName;
	private String Price;
	/**
	 * Price, Quity, ATM, Discount and ResultATM are stored as given, with no parsing and no check
	 * that they agree with each other.
	 */
	private String Quity;
	private String ATM;
	private String Discount;
	private String ResultATM;
	private String CompanyID;
	private String CompanyName;

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public void setQuity(String quity) {
		Quity = quity;
	}

	public void setATM(String aTM) {
		ATM = aTM;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public void setResultATM(String resultATM) {
		ResultATM = resultATM;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
}
