/*
 * Holds one fee category read from a reply: its Title and, under NextLevel, the priced entries,
 * each a Name with a Price kept as text, so nothing here parses or checks amounts.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.bean;

import java.util.List;

/** A fee-standard category (GetMaintenanceQuoteList): its title and its priced items. */
public class HouseRepairChargeBean {
	private String Title;
	private List<NextLevelBean2> NextLevel;

	public String getTitle() {
		return Title;
	}

	public List<NextLevelBean2> getNextLevel() {
		return NextLevel;
	}

	/** One priced item of a category. */
	public static class NextLevelBean2 {
		private String Name;
		private String Price;

		public String getName() {
			return Name;
		}

		public String getPrice() {
			return Price;
		}
	}
}
