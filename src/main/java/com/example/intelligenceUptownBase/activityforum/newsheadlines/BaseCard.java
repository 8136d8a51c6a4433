/*
 * Holds one news item's fields, set once in the constructor with no setters; Card extends it to
 * add sub-items.
 */
package com.example.intelligenceUptownBase.activityforum.newsheadlines;

/** One news item of a card: picture, title, date and the post's id. */
public class BaseCard {
	/**
	 * publicDate is kept as a string and never parsed here.
	 */
	private String imgSamll, title, publicDate, id;

	public BaseCard(String imgSamll, String title, String publicDate, String id) {
		this.imgSamll = imgSamll;
		this.title = title;
		this.publicDate = publicDate;
		this.id = id;
	}

	public String getImgSamll() {
		return imgSamll;
	}

	public String getTitle() {
		return title;
	}

	public String getPublicDate() {
		return publicDate;
	}

	public String getId() {
		return id;
	}
}
