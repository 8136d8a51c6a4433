/*
 * Groups the cart lines of one shop under that shop's id and name, read through getters only.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

import java.util.List;

/** One shop's lines of the cart. */
public class ShoppingCarMainBean {
	private String CompanyID;
	private String CompanyName;
	private List<OrderBean> Items;

	public String getCompanyName() {
		return CompanyName;
	}

	public List<OrderBean> getItems() {
		return Items;
	}
}
