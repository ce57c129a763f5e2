/*
 * Shipping address for points-mall orders: recipient name, contact phone and address text, each a
 * plain string with a getter and setter.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 积分商城的收货地址
 * 
 */
public class Address {
	private String username;// 收货人
	private String phone;// 联系电话
	private String address;// 收货地址

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
