/*
 * Holds one repair order's fields as strings, named like the reply's keys. Only some fields can be
 * read back: OrderBeginTime, OrderEndTime, ImageUrl and BillUserName have setters but no getters
 * here.
 */
package com.example.intelligenceUptownBase.exampleRepair.bean;

/**
 * One repair order of Repair/GetUserOrderList, filled by hand from the reply.
 */
public class RepairBean {
	private String OrderID;
	private String OrderNO;
	/**
	 * A state code string that RepairAdater.stateName maps to a name for "0" to "4" and to ""
	 * otherwise.
	 */
	private String State;
	private String OrderDate;
	private String OrderBeginTime;
	private String OrderEndTime;
	private String Title;
	/**
	 * Spelled Contect like the reply key ActivityRepairDetail also reads; the list shows it as the
	 * row's description.
	 */
	private String Contect;
	private String ImageUrl;
	private String BillUserName;

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String OrderID) {
		this.OrderID = OrderID;
	}

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String OrderNO) {
		this.OrderNO = OrderNO;
	}

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String OrderDate) {
		this.OrderDate = OrderDate;
	}

	public void setOrderBeginTime(String OrderBeginTime) {
		this.OrderBeginTime = OrderBeginTime;
	}

	public void setOrderEndTime(String OrderEndTime) {
		this.OrderEndTime = OrderEndTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getContect() {
		return Contect;
	}

	public void setContect(String Contect) {
		this.Contect = Contect;
	}

	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}

	public void setBillUserName(String BillUserName) {
		this.BillUserName = BillUserName;
	}
}
