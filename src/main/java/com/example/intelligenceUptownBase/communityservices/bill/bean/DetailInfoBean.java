/*
 * Holds one charge line of a bill. Price, quantity and amount are all kept as strings, so any
 * arithmetic on them must parse them first.
 */
package com.example.intelligenceUptownBase.communityservices.bill.bean;

/**
 * 文件{@link DetailInfoBean}
 * 功能：账单中的一项费用（名称、单价、数量、金额）
 */
public class DetailInfoBean {

	private String ChargeName;
	private String Price;
	private String Quantity;
	private String ATM;

	public String getChargeName() {
		return ChargeName;
	}

	public void setChargeName(String chargeName) {
		ChargeName = chargeName;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getATM() {
		return ATM;
	}

	public void setATM(String aTM) {
		ATM = aTM;
	}
}
