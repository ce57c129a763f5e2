/*
 * Plain record of one locally stored login account: phone, password, name, type and portrait, plus
 * a numeric id; phone and password can change after construction, the other fields only through
 * the five-argument constructor.
 */
package com.vellania.doctor.db;

/**
 * 本机保存的登录账号（ihszyuser.db）
 *
 */
public class UserInfo {
	private int id;
	private String phone;
	private String password;
	private String name;
	private String type;
	private String portrait;

	public UserInfo() {
	}

	public UserInfo(String phone, String password, String name, String type, String portrait) {
		this.phone = phone;
		this.password = password;
		this.name = name;
		this.type = type;
		this.portrait = portrait;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
