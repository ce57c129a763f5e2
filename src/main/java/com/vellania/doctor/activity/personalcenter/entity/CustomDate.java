/*
 * Wraps a single sign-in date string, expected in yyyy-MM-dd form.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 签到日期 (yyyy-MM-dd)
 * 
 */
public class CustomDate {
	private String date;// 签到日期

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
