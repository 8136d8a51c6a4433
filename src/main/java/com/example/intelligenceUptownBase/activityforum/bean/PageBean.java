/*
 * Holds one list item's fields as strings, each with a getter and setter. Nothing checks or
 * converts them, so a missing field stays null and the adapters decide how to show it.
 */
package com.example.intelligenceUptownBase.activityforum.bean;

/** A post (or notice, suggestion) as the lists show it; filled from the replies by hand. */
public class PageBean {
	/**
	 * Counts and likes stay strings, so they are displayed without parsing; ImgSamll is spelled as
	 * the reply field the item screen reads.
	 */
	private String Id, ImgSamll, Content, CommentCount, PublicDate, PublicUser, PublicUserID, PublicUserImage, Title, ClickALike;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getImgSamll() {
		return ImgSamll;
	}

	public void setImgSamll(String ImgSamll) {
		this.ImgSamll = ImgSamll;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String CommentCount) {
		this.CommentCount = CommentCount;
	}

	public String getPublicDate() {
		return PublicDate;
	}

	public void setPublicDate(String PublicDate) {
		this.PublicDate = PublicDate;
	}

	public String getPublicUser() {
		return PublicUser;
	}

	public void setPublicUser(String PublicUser) {
		this.PublicUser = PublicUser;
	}

	public String getPublicUserID() {
		return PublicUserID;
	}

	public void setPublicUserID(String PublicUserID) {
		this.PublicUserID = PublicUserID;
	}

	public String getPublicUserImage() {
		return PublicUserImage;
	}

	public void setPublicUserImage(String PublicUserImage) {
		this.PublicUserImage = PublicUserImage;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getClickALike() {
		return ClickALike;
	}

	public void setClickALike(String ClickALike) {
		this.ClickALike = ClickALike;
	}
}
