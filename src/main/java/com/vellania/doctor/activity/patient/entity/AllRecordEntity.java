/*
 * Plain data holder for one row of a patient list: archive code, name, chronic disease type,
 * phone, a count and user ID, all kept as Strings. It has no logic beyond getters, setters, two
 * constructors and toString.
 */
package com.vellania.doctor.activity.patient.entity;

/**
 * 用户信息 实体类
 * 
 *
 */
public class AllRecordEntity {
	private String ArchivesCode;
	private String PBI_UserName;
	private String PBI_ChronicDiseaseType;
	private String PBI_PersonPhone;
	/**
	 * Kept as a String, so callers must parse it themselves before doing any arithmetic or numeric
	 * sorting.
	 */
	private String SumCount;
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
	public String getPBI_ChronicDiseaseType() {
		return PBI_ChronicDiseaseType;
	}
	public void setPBI_ChronicDiseaseType(String pBI_ChronicDiseaseType) {
		PBI_ChronicDiseaseType = pBI_ChronicDiseaseType;
	}
	public String getPBI_PersonPhone() {
		return PBI_PersonPhone;
	}
	public void setPBI_PersonPhone(String pBI_PersonPhone) {
		PBI_PersonPhone = pBI_PersonPhone;
	}
	public String getSumCount() {
		return SumCount;
	}
	public void setSumCount(String sumCount) {
		SumCount = sumCount;
	}
	/**
	 * The arguments follow field order except for the user ID, which comes last; swapping two
	 * String arguments compiles but fills the wrong fields.
	 */
	public AllRecordEntity(String archivesCode, String pBI_UserName,
			String pBI_ChronicDiseaseType, String pBI_PersonPhone,
			String sumCount,String pBI_UserID) {
		super();
		ArchivesCode = archivesCode;
		PBI_UserName = pBI_UserName;
		PBI_ChronicDiseaseType = pBI_ChronicDiseaseType;
		PBI_PersonPhone = pBI_PersonPhone;
		SumCount = sumCount;
		PBI_UserID=pBI_UserID;
	}
	@Override
	public String toString() {
		return "AllRecordEntity [ArchivesCode=" + ArchivesCode
				+ ", PBI_UserName=" + PBI_UserName
				+ ", PBI_ChronicDiseaseType=" + PBI_ChronicDiseaseType
				+ ", PBI_PersonPhone=" + PBI_PersonPhone + ", SumCount="
				+ SumCount + ", PBI_UserID=" + PBI_UserID + "]";
	}
	/**
	 * Leaves every field null until the setters are called.
	 */
	public AllRecordEntity() {
		super();
	}

	
}
