/*
 * Mutable record of a user's contact and work details: user id, identity card number, work unit,
 * unit address, name, department, position, title and phone, all as Strings. It is filled by the
 * nine-argument constructor or by setters after the empty constructor, and toString prints every
 * field.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 我的详细地址和联系电话表
 * 
 */
public class TimeAddress {
	private String userid;// 用户ID
	private String Icard;// 身份证
	private String WorkUnits;// 医生单位
	private String LocalArea;// 医生所在单位地址
	private String username;// 用户名 也就是医生姓名
	private String Department;// 科室
	private String Position;// 职位
	private String Title;// 职称
	private String phone;// 联系电话

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIcard() {
		return Icard;
	}

	public void setIcard(String icard) {
		Icard = icard;
	}

	public String getWorkUnits() {
		return WorkUnits;
	}

	public void setWorkUnits(String workUnits) {
		WorkUnits = workUnits;
	}

	public String getLocalArea() {
		return LocalArea;
	}

	public void setLocalArea(String localArea) {
		LocalArea = localArea;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Leaves all nine fields null until the setters fill them.
	 */
	public TimeAddress() {
	}

	/**
	 * Arguments map to fields in declaration order; all nine are Strings, so swapping two adjacent
	 * ones compiles without error.
	 */
	public TimeAddress(String userid, String icard, String workUnits,
			String localArea, String username, String department,
			String position, String title, String phone) {
		super();
		this.userid = userid;
		Icard = icard;
		WorkUnits = workUnits;
		LocalArea = localArea;
		this.username = username;
		Department = department;
		Position = position;
		Title = title;
		this.phone = phone;
	}

	/**
	 * The text includes the identity card number and phone, so logging this object writes both out
	 * in full.
	 */
	@Override
	public String toString() {
		return "TimeAddress [userid=" + userid + ", Icard=" + Icard
				+ ", WorkUnits=" + WorkUnits + ", LocalArea=" + LocalArea
				+ ", username=" + username + ", Department=" + Department
				+ ", Position=" + Position + ", Title=" + Title + ", phone="
				+ phone + "]";
	}

}
