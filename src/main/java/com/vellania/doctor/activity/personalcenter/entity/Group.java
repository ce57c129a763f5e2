/*
 * Pairs a group name with the list of MyContact entries in that group; getUserList returns the
 * stored list itself, so changes made through it show up in this Group.
 */
package com.vellania.doctor.activity.personalcenter.entity;

import java.util.List;

/**
 * 好友分组实体类
 * 
 * 
 */
public class Group {
	/** 组名 */
	private String groupname;
	/** 该组下属的好友用户 */
	private List<MyContact> users;

	public String getGroupName() {
		return groupname;
	}

	public void setGroupName(String groupname) {
		this.groupname = groupname;
	}

	public List<MyContact> getUserList() {
		return users;
	}

	public void setUserList(List<MyContact> users) {
		this.users = users;
	}

	public Group(String groupname, List<MyContact> users) {
		super();
		this.groupname = groupname;
		this.users = users;
	}

	public Group() {
		super();
	}

	@Override
	public String toString() {
		return "好友= [组名=" + groupname + ", 好友列表=" + users + "]";
	}

}
