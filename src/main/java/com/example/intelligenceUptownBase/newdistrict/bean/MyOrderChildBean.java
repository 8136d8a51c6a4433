/*
 * Holds one bill line: the bill's id, number and amount, repeated on every line, plus the goods
 * and the shop in a nested object. There are getters only, so the line is read-only once filled.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

/** A line of a bill (Mall/GetOneBillNew); every line carries its bill's number and amount. */
public class MyOrderChildBean {
	private String BillID;
	private String BillNO;
	private String BillAtm;
	private ItemInfoBean ItemInfo;

	public String getBillID() {
		return BillID;
	}

	public String getBillNO() {
		return BillNO;
	}

	public String getBillAtm() {
		return BillAtm;
	}

	public ItemInfoBean getItemInfo() {
		return ItemInfo;
	}

	/** The goods of the line and its shop. */
	public static class ItemInfoBean {
		private String ItemID;
		private String ItemName;
		/**
		 * Price and Quity are kept as text exactly as received, so they must be parsed before any
		 * arithmetic.
		 */
		private String Price;
		private String Quity;
		private String CompanyID;
		private String CompanyName;

		public String getItemName() {
			return ItemName;
		}

		public String getPrice() {
			return Price;
		}

		public String getQuity() {
			return Quity;
		}

		public String getCompanyID() {
			return CompanyID;
		}

		public String getCompanyName() {
			return CompanyName;
		}
	}
}
