/*
 * Plain holder: Title has a setter, while Infos and each InfosBean's Url have getters only; one
 * title can carry several pictures.
 */
package com.example.intelligenceUptownBase.setting.bean;

import java.util.List;

/** One help topic of UserHelp/GetUserHelpPage: its title and its pictures. */
public class UserHelpBean {
	private String Title;
	private List<InfosBean> Infos;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public List<InfosBean> getInfos() {
		return Infos;
	}

	/** One picture of a topic. */
	public static class InfosBean {
		private String Url;

		public String getUrl() {
			return Url;
		}
	}
}
