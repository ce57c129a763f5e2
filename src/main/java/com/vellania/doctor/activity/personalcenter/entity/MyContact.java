/*
 * One contact inside a group: id, name and avatar address fixed by the constructor, plus an
 * unread-message count that stays at its default 0 because no member here sets it.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 联系人（分组中的好友）
 * 
 */
public class MyContact {
	private String userid;// 用户ID
	private String username;// 用户名
	private String imageUrl;// 头像地址
	private int unReadMessage;// 未读消息数

	public MyContact(String userid, String username, String imageUrl) {
		super();
		this.userid = userid;
		this.username = username;
		this.imageUrl = imageUrl;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getUnReadMessage() {
		return unReadMessage;
	}

}
