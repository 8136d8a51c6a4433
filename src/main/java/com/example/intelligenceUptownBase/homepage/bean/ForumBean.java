/*
 * Holds one forum thread summary as strings: forum type name, id, thumbnail, latest content with
 * its publish date, title, and an unread flag. The accessors only read and write the fields, and
 * toString joins all seven fields into one line for logging.
 */
package com.example.intelligenceUptownBase.homepage.bean;

import java.io.Serializable;

/**
*
 * 项目名称：IntelligenceUptownBase 
 * 类名称：ForumBean
 * 类描述： 论坛实体bean
*
 */
public class ForumBean implements Serializable {
	 private String ForumsTypeName ;//":"论坛",#  论坛名 String?//
	    private String Id ;//":"sa2fdsadsad",#= OtherGuid String?//
	    private String ImgSamll ;//":"xxxxx",#= 缩略图 String?//
	    private String NewContent ;//":"ddddd",#          最后一条发表的内容 String?// 最后一条回复内容为空
	    private String Title ;//":"ssss",#= 标题 String?// 
	    /**
	     * Although the sample value is a boolean, the flag is stored as a String, so a caller
	     * checks it with "true".equals(...), and null means it was never set.
	     */
	    private String AllowNew ;//:true,#= 未读消息true（未读）false已读
	    private String NewPublicDate ;//":"2016-01-14 12:03:03" 发表时间

		public String getAllowNew() {
			return AllowNew;
		}

		public void setAllowNew(String allowNew) {
			AllowNew = allowNew;
		}

		public String getForumsTypeName() {
			return ForumsTypeName;
		}

		public void setForumsTypeName(String forumsTypeName) {
			ForumsTypeName = forumsTypeName;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getImgSamll() {
			return ImgSamll;
		}

		public void setImgSamll(String imgSamll) {
			ImgSamll = imgSamll;
		}

		public String getNewContent() {
			return NewContent;
		}

		public void setNewContent(String newContent) {
			NewContent = newContent;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getNewPublicDate() {
			return NewPublicDate;
		}

		public void setNewPublicDate(String newPublicDate) {
			NewPublicDate = newPublicDate;
		}

		@Override
		public String toString() {
			// Fields are concatenated directly, so an unset field prints as the text null instead
			// of throwing.
			return "ForumBean {" +
					"orumsTypeName=" + ForumsTypeName +
					", Id=" + Id +
					", ImgSamll=" + ImgSamll +
					", NewContent=" + NewContent +
					", Title=" + Title +
					", AllowNew=" + AllowNew +
					", NewPublicDate=" + NewPublicDate +
					'}';
		}
	}
