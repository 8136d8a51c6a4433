/*
 * Holds one banner entry, made up of an image URL and a link URL paired with it, both kept as
 * strings with plain accessors.
 */
package com.example.intelligenceUptownBase.homepage.bean;

import java.io.Serializable;

public class GuGaoBean implements Serializable {
	
	private String ImageUrl;
	private String LinkUrl;
	
	
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	

}
