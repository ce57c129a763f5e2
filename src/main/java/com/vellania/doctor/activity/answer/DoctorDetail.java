/*
 * Holds one doctor's profile for display: image path, user name, department, title, work unit,
 * answer count, focus, areas of expertise and a follow value, all kept as strings and read or
 * replaced through paired getters and setters. Nothing is validated or converted, so whatever a
 * caller passes, including null, is returned unchanged.
 */
package com.vellania.doctor.activity.answer;

public class DoctorDetail {
	private String Doctor_ImgPath;
	private String Doctor_UserName;
	private String Doctor_Department;
	private String Doctor_Title;
	private String Doctor_WorkUnits;
	/**
	 * The answer count is a string, not a number, so a caller must parse it before any arithmetic
	 * or numeric sorting.
	 */
	private String Doctor_AnswerCount;
	private String Doctor_Focus;
	private String Doctor_Areasexpertise;
	private String follow;
	
	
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
	public String getDoctor_AnswerCount() {
		return Doctor_AnswerCount;
	}
	public void setDoctor_AnswerCount(String doctor_AnswerCount) {
		Doctor_AnswerCount = doctor_AnswerCount;
	}
	public String getDoctor_Focus() {
		return Doctor_Focus;
	}
	public void setDoctor_Focus(String doctor_Focus) {
		Doctor_Focus = doctor_Focus;
	}
	public String getDoctor_Areasexpertise() {
		return Doctor_Areasexpertise;
	}
	public void setDoctor_Areasexpertise(String doctor_Areasexpertise) {
		Doctor_Areasexpertise = doctor_Areasexpertise;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	
	
	/**
	 * Arguments map one to one, in declaration order, onto the nine fields; swapping two adjacent
	 * string arguments still compiles, so call sites must keep this order.
	 */
	public DoctorDetail(String doctor_ImgPath, String doctor_UserName,
			String doctor_Department, String doctor_Title,
			String doctor_WorkUnits, String doctor_AnswerCount,
			String doctor_Focus, String doctor_Areasexpertise, String follow) {
		super();
		Doctor_ImgPath = doctor_ImgPath;
		Doctor_UserName = doctor_UserName;
		Doctor_Department = doctor_Department;
		Doctor_Title = doctor_Title;
		Doctor_WorkUnits = doctor_WorkUnits;
		Doctor_AnswerCount = doctor_AnswerCount;
		Doctor_Focus = doctor_Focus;
		Doctor_Areasexpertise = doctor_Areasexpertise;
		this.follow = follow;
	}
	/**
	 * Leaves every field null until a setter fills it.
	 */
	public DoctorDetail() {
		super();
	}
	

}
