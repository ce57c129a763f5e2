/*
 * Plain data holder for one weekly assessment, an id with a start and end date all kept as
 * strings; FastjsonUtil.getWeekMap fills a list of these from the "Week" JSON array.
 */
package com.vellania.doctor.activity.patient.entity;

/**
 * 周评估 实体类
 * 
 *
 */
public class WeekAssessEntity {
	/**
	 * 评估ID
	 */
	private String Id;
	/**
	 * 开始日期
	 */
	private String StartDate;
	/**
	 * 结束日期
	 */
	private String EndDate;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
}
