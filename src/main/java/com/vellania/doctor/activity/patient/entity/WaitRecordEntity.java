/*
 * Data holder for one warning row in a patient list: archive code, name, warning grade, warning
 * type, warning date and user ID, all as Strings. It offers two constructors, getters, setters and
 * toString.
 */
package com.vellania.doctor.activity.patient.entity;

/**
 * 用户信息 实体类
 * 
 *
 */
public class WaitRecordEntity {
	private String ArchivesCode;
	private String PBI_UserName;
	/**
	 * Grade, type and date are plain text. Nothing here checks the allowed values or parses the
	 * date, so comparing or sorting them follows String rules.
	 */
	private String WarnGrade;
	private String WarnMold;
	private String WarnWarndate;
	private String PBI_UserID;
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
	public String getWarnGrade() {
		return WarnGrade;
	}
	public void setWarnGrade(String warnGrade) {
		WarnGrade = warnGrade;
	}
	public String getWarnMold() {
		return WarnMold;
	}
	public void setWarnMold(String warnMold) {
		WarnMold = warnMold;
	}

	
	public String getWarnWarndate() {
		return WarnWarndate;
	}
	public void setWarnWarndate(String warnWarndate) {
		WarnWarndate = warnWarndate;
	}
	
	/**
	 * The arguments follow field declaration order, with the user ID last, so all six are Strings
	 * in a row and swapped arguments still compile.
	 */
	public WaitRecordEntity(String archivesCode, String pBI_UserName,
			String warnGrade, String warnMold, String warnWarndate,
			String pBI_UserID) {
		super();
		ArchivesCode = archivesCode;
		PBI_UserName = pBI_UserName;
		WarnGrade = warnGrade;
		WarnMold = warnMold;
		WarnWarndate = warnWarndate;
		PBI_UserID = pBI_UserID;
	}
	/**
	 * Leaves every field null.
	 */
	public WaitRecordEntity() {
		super();
	}
	@Override
	public String toString() {
		return "WaitRecordEntity [ArchivesCode=" + ArchivesCode
				+ ", PBI_UserName=" + PBI_UserName + ", WarnGrade=" + WarnGrade
				+ ", WarnMold=" + WarnMold + ", WarnWarndate=" + WarnWarndate
				+ ", PBI_UserID=" + PBI_UserID + "]";
	}
	
}
