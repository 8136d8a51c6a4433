/*
 * Holds one bill as plain fields named after capitalised keys, with getters and setters. Detail
 * starts as an empty list rather than null and has only a getter, so callers add items to the list
 * it returns.
 */
package com.example.intelligenceUptownBase.communityservices.bill.bean;

import java.util.ArrayList;

/**
 * 文件{@link BillBean}
 * 功能：一个月的账单（或一笔滞纳金）：月份 yyyy-MM、金额、状态（"100"为已缴）、状态文字和各项费用
 */
public class BillBean {

	private String BillID;
	private String Date;
	private String ATM;
	private String State;
	private String Dispay;
	private ArrayList<DetailInfoBean> Detail = new ArrayList<DetailInfoBean>();

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String billID) {
		BillID = billID;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getATM() {
		return ATM;
	}

	public void setATM(String aTM) {
		ATM = aTM;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getDispay() {
		return Dispay;
	}

	public void setDispay(String dispay) {
		Dispay = dispay;
	}

	public ArrayList<DetailInfoBean> getDetail() {
		return Detail;
	}
}
