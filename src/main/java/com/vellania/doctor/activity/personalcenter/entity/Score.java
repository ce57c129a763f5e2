/*
 * Holds a user id with two String values, PI_Score and PI_Userintegral, both kept as text rather
 * than numbers, so any arithmetic on them needs parsing first.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 个人中心-个人积分,积分日志,个人等级实体类
 * 
 */
public class Score {

	private String userid;// 用户ID
	private String PI_Score;// 个人积分
	private String PI_Userintegral;// 积分日志

	public Score(String userid, String pI_Score, String pI_Userintegral) {
		super();
		this.userid = userid;
		PI_Score = pI_Score;
		PI_Userintegral = pI_Userintegral;
	}

	/**
	 * The output is labelled ss rather than Score, which matters when searching logs for it.
	 */
	@Override
	public String toString() {
		return "ss [userid=" + userid + ", PI_Score=" + PI_Score
				+ ", PI_Userintegral=" + PI_Userintegral + "]";
	}

	public Score() {
		super();
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPI_Score() {
		return PI_Score;
	}

	public void setPI_Score(String pI_Score) {
		PI_Score = pI_Score;
	}

	public String getPI_Userintegral() {
		return PI_Userintegral;
	}

	public void setPI_Userintegral(String pI_Userintegral) {
		PI_Userintegral = pI_Userintegral;
	}

}
