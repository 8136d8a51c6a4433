/*
 * Holds one menu group and its items, with fields named like the reply's keys. NextLevel starts as
 * an empty list, not null, and the badge text of each item starts empty and is the only value set
 * from outside.
 */
package com.example.intelligenceUptownBase.homepage.bean;

import java.util.ArrayList;
import java.util.List;

/** One menu group of AppMenu/GetMainPage or GetCommunityMenuList: its name and its items. */
public class AppMenuBean {
	private String Menuname;
	private List<NextLevelBean> NextLevel = new ArrayList<NextLevelBean>();

	public String getMenuname() {
		return Menuname;
	}

	public List<NextLevelBean> getNextLevel() {
		return NextLevel;
	}

	/** One item of a group: its name, the code that picks its screen and icon, and its unread badge. */
	public static class NextLevelBean {
		private String Menuname;
		private String Code;
		/** The badge text; kept by the app, "" when there is none. */
		private String Notic = "";

		public String getMenuname() {
			return Menuname;
		}

		public String getCode() {
			return Code;
		}

		public String getNotic() {
			return Notic;
		}

		public void setNotic(String notic) {
			Notic = notic;
		}
	}
}
