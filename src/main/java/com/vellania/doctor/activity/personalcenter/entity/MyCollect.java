/*
 * Serializable record of one saved item in the personal collection, carrying article identity,
 * author and content text, release time, a delete flag, an image path, play and answer counts, a
 * collection type, a voice length and VImg. Because the class is Serializable, every field must
 * stay serializable; all of them are Strings or ints. Instances come from the fifteen-argument
 * constructor or from the empty constructor plus setters.
 */
package com.vellania.doctor.activity.personalcenter.entity;

import java.io.Serializable;

/**
 * 个人中心-我的收藏实体类
 * 
 */
public class MyCollect implements Serializable {

	private String Article_ID;// 文章ID
	private String Article_UserID;// 用户ID
	private String Article_USerType;// 用户类型
	private String Article_Author;// 文章作者
	private String Article_Title;// 文章标题
	private String Article_Content;// 文章内容
	private String Article_Type;// 文章类型
	private String Article_ReleaseTime;// 文章时间
	private String Article_IsDelete;// 文章是否删除
	private String ImagPath;// 文章头像路径
	private int playCount; // 文章播放次数
	private int answerCount;// 文章回答问题次数

	private int Collection_Type; //记录类型（1文字，2音频）

	private int VoiceLength;  //语音文件长度
	
	/**
	 * An extra String field with no comment of its own; it is set only through the constructor's
	 * last argument or setVImg and read back through getVImg.
	 */
	private String VImg;

	/**
	 * Parameter order follows field declaration order: ten Strings, then the four ints playCount,
	 * answerCount, collection type and voice length, then vImg; swapping two adjacent ints still
	 * compiles, so callers must keep this order.
	 */
	public MyCollect(String article_ID, String article_UserID,
						String article_USerType, String article_Author,
						String article_Title, String article_Content,
						String article_Type, String article_ReleaseTime,
						String article_IsDelete, String imagPath, int playCount,
						int answerCount, int collection_Type, int voiceLength,
						String vImg) {
		super();
		Article_ID = article_ID;
		Article_UserID = article_UserID;
		Article_USerType = article_USerType;
		Article_Author = article_Author;
		Article_Title = article_Title;
		Article_Content = article_Content;
		Article_Type = article_Type;
		Article_ReleaseTime = article_ReleaseTime;
		Article_IsDelete = article_IsDelete;
		ImagPath = imagPath;
		this.playCount = playCount;
		this.answerCount = answerCount;
		Collection_Type = collection_Type;
		VoiceLength = voiceLength;
		VImg = vImg;
	}


	public String getVImg() {
		return VImg;
	}


	public void setVImg(String vImg) {
		VImg = vImg;
	}


	/**
	 * Returns the raw int; values other than the two listed at the field are stored as given,
	 * because setCollection_Type does no range check.
	 */
	public int getCollection_Type() {
		return Collection_Type;
	}


	public void setCollection_Type(int collection_Type) {
		Collection_Type = collection_Type;
	}
	
	
	public int getVoiceLength() {
		return VoiceLength;
	}


	public void setVoiceLength(int voiceLength) {
		VoiceLength = voiceLength;
	}


	public String getArticle_ID() {
		return Article_ID;
	}

	public void setArticle_ID(String article_ID) {
		Article_ID = article_ID;
	}

	public String getArticle_UserID() {
		return Article_UserID;
	}

	public void setArticle_UserID(String article_UserID) {
		Article_UserID = article_UserID;
	}

	public String getArticle_USerType() {
		return Article_USerType;
	}

	public void setArticle_USerType(String article_USerType) {
		Article_USerType = article_USerType;
	}

	public String getArticle_Author() {
		return Article_Author;
	}

	public void setArticle_Author(String article_Author) {
		Article_Author = article_Author;
	}

	public String getArticle_Title() {
		return Article_Title;
	}

	public void setArticle_Title(String article_Title) {
		Article_Title = article_Title;
	}

	public String getArticle_Content() {
		return Article_Content;
	}

	public void setArticle_Content(String article_Content) {
		Article_Content = article_Content;
	}

	public String getArticle_Type() {
		return Article_Type;
	}

	public void setArticle_Type(String article_Type) {
		Article_Type = article_Type;
	}

	public String getArticle_ReleaseTime() {
		return Article_ReleaseTime;
	}

	public void setArticle_ReleaseTime(String article_ReleaseTime) {
		Article_ReleaseTime = article_ReleaseTime;
	}

	/**
	 * Deletion state is kept as a String, not a boolean, so callers compare text values.
	 */
	public String getArticle_IsDelete() {
		return Article_IsDelete;
	}

	public void setArticle_IsDelete(String article_IsDelete) {
		Article_IsDelete = article_IsDelete;
	}

	public String getImagPath() {
		return ImagPath;
	}

	public void setImagPath(String imagPath) {
		ImagPath = imagPath;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	/**
	 * Leaves every String field null and every int at 0, so a default object reads as collection
	 * type 0, which is neither of the two documented kinds.
	 */
	public MyCollect() {
		super();
	}

	/**
	 * The text covers every field up to VoiceLength; VImg is not part of it.
	 */
	@Override
	public String toString() {
		return "MyCollect [Article_ID=" + Article_ID + ", Article_UserID="
				+ Article_UserID + ", Article_USerType=" + Article_USerType
				+ ", Article_Author=" + Article_Author + ", Article_Title="
				+ Article_Title + ", Article_Content=" + Article_Content
				+ ", Article_Type=" + Article_Type + ", Article_ReleaseTime="
				+ Article_ReleaseTime + ", Article_IsDelete="
				+ Article_IsDelete + ", ImagPath=" + ImagPath + ", playCount="
				+ playCount + ", answerCount=" + answerCount
				+ ", Collection_Type=" + Collection_Type + ", VoiceLength="
				+ VoiceLength + "]";
	}

}
