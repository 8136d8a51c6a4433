/*
 * Groups one bill's lines with the coupon chosen for it. Unlike the getter-only beans, every field
 * has a setter, so the object can be assembled and changed in code.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

import java.util.List;

/** One bill of the checkout: its lines and the coupon chosen for it (IsCheck "1" = a coupon is used). */
public class MyOrderMainBean {
	private String BillID;
	private List<MyOrderChildBean> Items;
	/**
	 * Held as text, so a check must compare against the string "1", not a number. CouponAtm is
	 * likewise text and must be parsed before any sum.
	 */
	private String IsCheck;
	private String CouponName;
	private String CouponAtm;
	private String CouponId;

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String billID) {
		BillID = billID;
	}

	public List<MyOrderChildBean> getItems() {
		return Items;
	}

	public void setItems(List<MyOrderChildBean> items) {
		Items = items;
	}

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}

	public String getCouponName() {
		return CouponName;
	}

	public void setCouponName(String couponName) {
		CouponName = couponName;
	}

	public String getCouponAtm() {
		return CouponAtm;
	}

	public void setCouponAtm(String couponAtm) {
		CouponAtm = couponAtm;
	}

	public String getCouponId() {
		return CouponId;
	}

	public void setCouponId(String couponId) {
		CouponId = couponId;
	}
}
