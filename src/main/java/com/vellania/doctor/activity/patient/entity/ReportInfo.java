/*
 * Data holder for one follow-up report entry: who did the follow-up, the archive unit, the
 * follow-up date and an ID, all stored as Strings. It offers two constructors, getters, setters
 * and toString.
 */
package com.vellania.doctor.activity.patient.entity;

/**
 * 报告信息 实体类
 * 
 *
 */
public class ReportInfo {
	/**
	 * 随访人员
	 */
	private String FollowUp_Person;
	/**
	 * 随访单位
	 */
	private String PBI_CreateArchivesUnit;
	/**
	 * 随访时间
	 */
	private String FollowUp_CreateDate;
	/**
	 * 随访ID
	 */
	private String Id;
	/**
	 * The fields print in declaration order, and an unset field shows as "null".
	 */
	@Override
	public String toString() {
		return "ReportInfo [FollowUp_Person=" + FollowUp_Person
				+ ", PBI_CreateArchivesUnit=" + PBI_CreateArchivesUnit
				+ ", FollowUp_CreateDate=" + FollowUp_CreateDate + ", Id=" + Id
				+ "]";
	}
	/**
	 * Leaves all four fields null.
	 */
	public ReportInfo() {
		super();
		
	}
	/**
	 * The arguments are taken in field order. The date is stored as the exact String passed in,
	 * with no parsing or format check.
	 */
	public ReportInfo(String followUp_Person, String pBI_CreateArchivesUnit,
			String followUp_CreateDate, String id) {
		super();
		FollowUp_Person = followUp_Person;
		PBI_CreateArchivesUnit = pBI_CreateArchivesUnit;
		FollowUp_CreateDate = followUp_CreateDate;
		Id = id;
	}
	public String getFollowUp_Person() {
		return FollowUp_Person;
	}
	public void setFollowUp_Person(String followUp_Person) {
		FollowUp_Person = followUp_Person;
	}
	public String getPBI_CreateArchivesUnit() {
		return PBI_CreateArchivesUnit;
	}
	public void setPBI_CreateArchivesUnit(String pBI_CreateArchivesUnit) {
		PBI_CreateArchivesUnit = pBI_CreateArchivesUnit;
	}
	public String getFollowUp_CreateDate() {
		return FollowUp_CreateDate;
	}
	public void setFollowUp_CreateDate(String followUp_CreateDate) {
		FollowUp_CreateDate = followUp_CreateDate;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}

}
