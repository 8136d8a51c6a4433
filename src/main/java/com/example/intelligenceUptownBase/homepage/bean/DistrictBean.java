/*
 * Holds one residential-district post as plain strings: price, id, thumbnail path, HTML content,
 * comment count, publish date, and the publisher's name, id and avatar path. Each field has only a
 * getter and a setter, so parsing numbers or dates is left to the caller. Because it is
 * Serializable, an instance can be written out with Java serialization along with all its string
 * fields.
 */
package com.example.intelligenceUptownBase.homepage.bean;

import java.io.Serializable;

/**
* 

* 项目名称：IntelligenceUptownBase 
* 类名称：DistrictBean 
* 类描述： 小区bean
*
 */
public class DistrictBean implements Serializable {

    /**
     * Every field, numeric ones included, is kept as raw text, so a caller must parse Price or
     * CommentCount itself and handle null when the setter was never called.
     */
    private String Price;//":"3000000",// 价格
   private String Id;//":"3b8052d9df1a4d8bb7672477f7556339",//主键id
   /**
    * The name ImgSamll is used as it stands, and its getter and setter keep the same spelling.
    */
   private String ImgSamll;//":"/Images/ForumImagess/20160125/plm2.png",缩略图url
   private String Content;//":"<p>fddddddddddddddd</p>",//# 内容
   private String CommentCount;//评论数
   private String PublicDate;//2016-02-29 21:18:28",// 发表时间
   private String PublicUser;//":"物业账号2",//- 发表用户名
   private String PublicUserID;//":"9bb718655c5c4bc2a0d8d0215e708f63", 发表用户Id
   private String PublicUserImage;//":"/Images/ForumImagess/20160227/plm6.jpg", 发表用户头像
   private String Title;//":"地方"             标题
    
	public String getPrice() {
		return Price;
	}
	/**
	 * Field names are capitalised, so the lowercase parameter does not shadow the field and the
	 * plain assignment writes the field without this.
	 */
	public void setPrice(String price) {
		Price = price;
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
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getPublicDate() {
		return PublicDate;
	}
	public void setPublicDate(String publicDate) {
		PublicDate = publicDate;
	}
	public String getPublicUser() {
		return PublicUser;
	}
	public void setPublicUser(String publicUser) {
		PublicUser = publicUser;
	}
	public String getPublicUserID() {
		return PublicUserID;
	}
	public void setPublicUserID(String publicUserID) {
		PublicUserID = publicUserID;
	}
	public String getPublicUserImage() {
		return PublicUserImage;
	}
	public void setPublicUserImage(String publicUserImage) {
		PublicUserImage = publicUserImage;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
}
