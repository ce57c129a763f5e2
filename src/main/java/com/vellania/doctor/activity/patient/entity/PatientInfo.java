/*
 * Serializable data holder for one patient's profile: identity and contact data, archive unit,
 * body measures, two device ID and user code pairs, and three extra Strings. Instances are filled
 * either through the 18-argument constructor or through the no-argument constructor plus setters.
 * The only behaviour is toString, which prints every field. Fields are declared in several places
 * in the class body, but in Java that placement has no effect on order of setting or on what gets
 * serialized.
 */
package com.vellania.doctor.activity.patient.entity;

import java.io.Serializable;

/**
 * 患者信息实体类
 *
 */
public class PatientInfo implements Serializable{
	/**
	 * Every field is a String or an int, and both types are serializable, so the whole object can
	 * be written with Java serialization.
	 */
	private String PBI_UserID;
	private String ArchivesCode;
	private String PBI_UserName;
	private String PBI_PersonPhone;
	private String PBI_ICard;
	private String PBI_Gender;
	private String PBI_ContactPhone1;
	private String PBI_CreateArchivesUnit;
	/**
	 * Height, weight and BMI are held as text. Nothing here computes BMI from height and weight or
	 * checks that they agree.
	 */
	private String PBI_Height;
	private String PBI_Weight;
	private String PBI_BMI;
	private String PBI_XYMacID;
	/**
	 * The two user codes are primitive ints, so an object built with the no-argument constructor
	 * reports 0 rather than null for them.
	 */
	private int PBI_XYUserCode;
	private int PBI_XTUserCode;
	public int getPBI_XTUserCode() {
		return PBI_XTUserCode;
	}
	public void setPBI_XTUserCode(int pBI_XTUserCode) {
		PBI_XTUserCode = pBI_XTUserCode;
	}
	public String getPBI_UserID() {
		return PBI_UserID;
	}
	public void setPBI_UserID(String pBI_UserID) {
		PBI_UserID = pBI_UserID;
	}
	public String getArchivesCode() {
		return ArchivesCode;
	}
	public void setArchivesCode(String archivesCode) {
		ArchivesCode = archivesCode;
	}
	public String getPBI_UserName() {
		return PBI_UserName;
	}
	public void setPBI_UserName(String pBI_UserName) {
		PBI_UserName = pBI_UserName;
	}
	public String getPBI_PersonPhone() {
		return PBI_PersonPhone;
	}
	public void setPBI_PersonPhone(String pBI_PersonPhone) {
		PBI_PersonPhone = pBI_PersonPhone;
	}
	public String getPBI_ICard() {
		return PBI_ICard;
	}
	public void setPBI_ICard(String pBI_ICard) {
		PBI_ICard = pBI_ICard;
	}
	public String getPBI_Gender() {
		return PBI_Gender;
	}
	public void setPBI_Gender(String pBI_Gender) {
		PBI_Gender = pBI_Gender;
	}
	public String getPBI_ContactPhone1() {
		return PBI_ContactPhone1;
	}
	public void setPBI_ContactPhone1(String pBI_ContactPhone1) {
		PBI_ContactPhone1 = pBI_ContactPhone1;
	}
	public String getPBI_CreateArchivesUnit() {
		return PBI_CreateArchivesUnit;
	}
	public void setPBI_CreateArchivesUnit(String pBI_CreateArchivesUnit) {
		PBI_CreateArchivesUnit = pBI_CreateArchivesUnit;
	}
	public String getPBI_Height() {
		return PBI_Height;
	}
	public void setPBI_Height(String pBI_Height) {
		PBI_Height = pBI_Height;
	}
	public String getPBI_Weight() {
		return PBI_Weight;
	}
	public void setPBI_Weight(String pBI_Weight) {
		PBI_Weight = pBI_Weight;
	}
	public String getPBI_BMI() {
		return PBI_BMI;
	}
	public void setPBI_BMI(String pBI_BMI) {
		PBI_BMI = pBI_BMI;
	}
	public String getPBI_XYMacID() {
		return PBI_XYMacID;
	}
	public void setPBI_XYMacID(String pBI_XYMacID) {
		PBI_XYMacID = pBI_XYMacID;
	}
	public int getPBI_XYUserCode() {
		return PBI_XYUserCode;
	}
	public void setPBI_XYUserCode(int pBI_XYUserCode) {
		PBI_XYUserCode = pBI_XYUserCode;
	}
	
	/**
	 * Leaves all String fields null and both user codes at 0.
	 */
	public PatientInfo() {
		super();
	}
	
	public String getPBI_XTMacID() {
		return PBI_XTMacID;
	}
	public void setPBI_XTMacID(String pBI_XTMacID) {
		PBI_XTMacID = pBI_XTMacID;
	}
	/**
	 * Paired with PBI_XTUserCode in the same way that PBI_XYMacID is paired with PBI_XYUserCode.
	 */
	private String PBI_XTMacID;
	
	/**
	 * The 18 arguments must be passed in the order written: the XY pair (mac ID then user code),
	 * then the XT user code before the XT mac ID, then flag, userId and Imagepath. The String and
	 * int runs sit next to each other, so swapped arguments of the same type still compile.
	 */
	public PatientInfo(String pBI_UserID, String archivesCode,
			String pBI_UserName, String pBI_PersonPhone, String pBI_ICard,
			String pBI_Gender, String pBI_ContactPhone1,
			String pBI_CreateArchivesUnit, String pBI_Height,
			String pBI_Weight, String pBI_BMI, String pBI_XYMacID,
			int pBI_XYUserCode, int pBI_XTUserCode,String pBI_XTMacID,String flag,String userId,String Imagepath) {
		super();
		PBI_UserID = pBI_UserID;
		ArchivesCode = archivesCode;
		PBI_UserName = pBI_UserName;
		PBI_PersonPhone = pBI_PersonPhone;
		PBI_ICard = pBI_ICard;
		PBI_Gender = pBI_Gender;
		PBI_ContactPhone1 = pBI_ContactPhone1;
		PBI_CreateArchivesUnit = pBI_CreateArchivesUnit;
		PBI_Height = pBI_Height;
		PBI_Weight = pBI_Weight;
		PBI_BMI = pBI_BMI;
		PBI_XYMacID = pBI_XYMacID;
		PBI_XYUserCode = pBI_XYUserCode;
		PBI_XTUserCode = pBI_XTUserCode;
		PBI_XTMacID=pBI_XTMacID;
		this.flag=flag;
		this.userId=userId;
		this.Imagepath=Imagepath;
	}
	/**
	 * flag is stored and returned unchanged. Nothing in this class reads or checks its value.
	 */
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * This userId field is kept apart from PBI_UserID. Each has its own setter, and nothing in
	 * this class keeps the two in sync.
	 */
	private String userId;
	
	public String getImagepath() {
		return Imagepath;
	}
	public void setImagepath(String imagepath) {
		Imagepath = imagepath;
	}
	private String Imagepath;
	/**
	 * Null fields print as "null", and the two int codes print as numbers, including 0 when unset.
	 */
	@Override
	public String toString() {
		return "PatientInfo [PBI_UserID=" + PBI_UserID + ", ArchivesCode="
				+ ArchivesCode + ", PBI_UserName=" + PBI_UserName
				+ ", PBI_PersonPhone=" + PBI_PersonPhone + ", PBI_ICard="
				+ PBI_ICard + ", PBI_Gender=" + PBI_Gender
				+ ", PBI_ContactPhone1=" + PBI_ContactPhone1
				+ ", PBI_CreateArchivesUnit=" + PBI_CreateArchivesUnit
				+ ", PBI_Height=" + PBI_Height + ", PBI_Weight=" + PBI_Weight
				+ ", PBI_BMI=" + PBI_BMI + ", PBI_XYMacID=" + PBI_XYMacID
				+ ", PBI_XYUserCode=" + PBI_XYUserCode + ", PBI_XTUserCode="
				+ PBI_XTUserCode + ", PBI_XTMacID=" + PBI_XTMacID + ", flag="
				+ flag + ", userId=" + userId + ", Imagepath=" + Imagepath
				+ "]";
	}
	
	
}
