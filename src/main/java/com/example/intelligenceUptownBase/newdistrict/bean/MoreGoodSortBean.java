/*
 * Holds a goods category's name and its sub-categories, each with an id and a name. There are
 * getters only, so the fields are filled from outside.
 */
package com.example.intelligenceUptownBase.newdistrict.bean;

import java.util.ArrayList;
import java.util.List;

/** A goods category with its sub-categories, as Mall/GetFullTypeInfo gives it. */
public class MoreGoodSortBean {
	private String ID;
	private String Name;
	/**
	 * Starts empty, so a category read without sub-categories yields an empty list, unless a
	 * parser writes null into the field.
	 */
	private List<MoreGoodSortChildBean> NextLevel = new ArrayList<MoreGoodSortChildBean>();

	public String getName() {
		return Name;
	}

	public List<MoreGoodSortChildBean> getNextLevel() {
		return NextLevel;
	}

	/** A sub-category. */
	public static class MoreGoodSortChildBean {
		private String ID;
		private String Name;

		public String getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}
	}
}
