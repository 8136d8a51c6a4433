/*
 * Holds one category name and its list of entries, each entry a title and a number. Both classes
 * have only getters, so their fields are set by a reflective parser, not by callers.
 */
package com.example.intelligenceUptownBase.communityservices.telephone.bean;

import java.util.List;

/**
 * One hotline category of PhoneCalls/GetPhones, filled by Gson: its name and its entries.
 */
public class TelephoneBean {
	private String TypeName;
	private List<Detail> Detailed;

	public String getTypeName() {
		return TypeName;
	}

	public List<Detail> getDetailed() {
		return Detailed;
	}

	/** One entry of a category: a name and its number. */
	public static class Detail {
		private String Title;
		private String PhoneNum;

		public String getTitle() {
			return Title;
		}

		public String getPhoneNum() {
			return PhoneNum;
		}
	}
}
