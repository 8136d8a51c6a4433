/*
 * Describes one node of a category tree: Gson fills Id and Name, and NextLevel holds child nodes
 * of the same type, left null when a reply omits it.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.bean;

import java.util.List;

/**
 * A service or repair category (GetFullTypeInfo): its id, its name and, for a first-level one, its
 * sub-categories under NextLevel.
 */
public class HouseRepairSortMainBean {
	private String Id;
	private String Name;
	private List<HouseRepairSortMainBean> NextLevel;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public List<HouseRepairSortMainBean> getNextLevel() {
		return NextLevel;
	}
}
