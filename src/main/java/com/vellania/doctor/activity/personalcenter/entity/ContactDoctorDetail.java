/*
 * Mutable holder for one doctor's profile kept as a local contact: eight String fields for id,
 * avatar path, name, department, position, title, work unit and profile text, plus an int answer
 * count. It is filled by the nine-argument constructor or by setters after the empty constructor,
 * and toString lists all nine fields.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 本地联系人医生详细信息
 * 
 */
public class ContactDoctorDetail {
	private String Doctor_ID;// 医生ID
	private String Doctor_ImgPath;// 医生头像地址
	private String Doctor_UserName;// 医生姓名
	private String Doctor_Department;// 医生科室
	private String Doctor_Position;// 医生职位
	private String Doctor_Title;// 医生职称
	private String Doctor_WorkUnits;// 医生单位
	private String Doctor_PersonalProfile;// 医生简介
	private int Doctor_AnswerCount;// 医生回答问题数量

	public String getDoctor_ID() {
		return Doctor_ID;
	}

	public void setDoctor_ID(String doctor_ID) {
		Doctor_ID = doctor_ID;
	}

	public String getDoctor_ImgPath() {
		return Doctor_ImgPath;
	}

	public void setDoctor_ImgPath(String doctor_ImgPath) {
		Doctor_ImgPath = doctor_ImgPath;
	}

	public String getDoctor_UserName() {
		return Doctor_UserName;
	}

	public void setDoctor_UserName(String doctor_UserName) {
		Doctor_UserName = doctor_UserName;
	}

	public String getDoctor_Department() {
		return Doctor_Department;
	}

	public void setDoctor_Department(String doctor_Department) {
		Doctor_Department = doctor_Department;
	}

	public String getDoctor_Position() {
		return Doctor_Position;
	}

	public void setDoctor_Position(String doctor_Position) {
		Doctor_Position = doctor_Position;
	}

	public String getDoctor_Title() {
		return Doctor_Title;
	}

	public void setDoctor_Title(String doctor_Title) {
		Doctor_Title = doctor_Title;
	}

	public String getDoctor_WorkUnits() {
		return Doctor_WorkUnits;
	}

	public void setDoctor_WorkUnits(String doctor_WorkUnits) {
		Doctor_WorkUnits = doctor_WorkUnits;
	}

	public String getDoctor_PersonalProfile() {
		return Doctor_PersonalProfile;
	}

	public void setDoctor_PersonalProfile(String doctor_PersonalProfile) {
		Doctor_PersonalProfile = doctor_PersonalProfile;
	}

	/**
	 * Returns an int, so an unset count reads as 0 and looks the same as a doctor with no answers.
	 */
	public int getDoctor_AnswerCount() {
		return Doctor_AnswerCount;
	}

	public void setDoctor_AnswerCount(int doctor_AnswerCount) {
		Doctor_AnswerCount = doctor_AnswerCount;
	}

	/**
	 * Copies each argument straight into the matching field with no null or empty checks, so a
	 * value missing at the source stays null here.
	 */
	public ContactDoctorDetail(String doctor_ID, String doctor_ImgPath,
			String doctor_UserName, String doctor_Department,
			String doctor_Position, String doctor_Title,
			String doctor_WorkUnits, String doctor_PersonalProfile,
			int doctor_AnswerCount) {
		super();
		Doctor_ID = doctor_ID;
		Doctor_ImgPath = doctor_ImgPath;
		Doctor_UserName = doctor_UserName;
		Doctor_Department = doctor_Department;
		Doctor_Position = doctor_Position;
		Doctor_Title = doctor_Title;
		Doctor_WorkUnits = doctor_WorkUnits;
		Doctor_PersonalProfile = doctor_PersonalProfile;
		Doctor_AnswerCount = doctor_AnswerCount;
	}

	/**
	 * Leaves all String fields null and Doctor_AnswerCount at 0; setters must fill the rest before
	 * any getter result is relied on.
	 */
	public ContactDoctorDetail() {
		super();
	}

	/**
	 * The text is prefixed with DoctorDetail rather than the class name, which matters when
	 * searching logs for these objects.
	 */
	@Override
	public String toString() {
		return "DoctorDetail [Doctor_ID=" + Doctor_ID + ", Doctor_ImgPath="
				+ Doctor_ImgPath + ", Doctor_UserName=" + Doctor_UserName
				+ ", Doctor_Department=" + Doctor_Department
				+ ", Doctor_Position=" + Doctor_Position + ", Doctor_Title="
				+ Doctor_Title + ", Doctor_WorkUnits=" + Doctor_WorkUnits
				+ ", Doctor_PersonalProfile=" + Doctor_PersonalProfile
				+ ", Doctor_AnswerCount=" + Doctor_AnswerCount + "]";
	}

}
