/*
 * Describes one exchange record: record id, person id, item id, exchange type, quantity, points
 * score and exchange time, all as Strings. Three constructors exist: a full one, an empty one, and
 * a three-argument one that sets only item id, score and time.
 */
package com.vellania.doctor.activity.personalcenter.entity;

//添加商品评分，兑换时间
public class ScoreAndTimeDetailEntity {
	private String IE_ID;  //兑换表编号
	private String IE_PeopleID;  //兑换人编号
	private String PresentInfo_ID;  //商品编号
	private String IE_Type;  //兑换类型（1优惠卷,2商品，3记录)
	/**
	 * The quantity is a String, so totals across records need parsing first.
	 */
	private String IE_ExchangePresentCount;  //商品或者优惠卷兑换数量
	private String IG_ExchangeScore;//兑换商品或者优惠卷评分
	private String IG_ExchangeTime;//兑换商品或者优惠卷时间
	
	
	
	public String getIE_ID() {
		return IE_ID;
	}


	public void setIE_ID(String iE_ID) {
		IE_ID = iE_ID;
	}


	public String getIE_PeopleID() {
		return IE_PeopleID;
	}


	public void setIE_PeopleID(String iE_PeopleID) {
		IE_PeopleID = iE_PeopleID;
	}


	public String getPresentInfo_ID() {
		return PresentInfo_ID;
	}


	public void setPresentInfo_ID(String presentInfo_ID) {
		PresentInfo_ID = presentInfo_ID;
	}


	public String getIE_Type() {
		return IE_Type;
	}


	public void setIE_Type(String iE_Type) {
		IE_Type = iE_Type;
	}


	public String getIE_ExchangePresentCount() {
		return IE_ExchangePresentCount;
	}


	public void setIE_ExchangePresentCount(String iE_ExchangePresentCount) {
		IE_ExchangePresentCount = iE_ExchangePresentCount;
	}


	public String getIG_ExchangeScore() {
		return IG_ExchangeScore;
	}


	public void setIG_ExchangeScore(String iG_ExchangeScore) {
		IG_ExchangeScore = iG_ExchangeScore;
	}


	public String getIG_ExchangeTime() {
		return IG_ExchangeTime;
	}


	public void setIG_ExchangeTime(String iG_ExchangeTime) {
		IG_ExchangeTime = iG_ExchangeTime;
	}


	/**
	 * Arguments map to fields in declaration order; every value is a String, so type and count are
	 * passed as text.
	 */
	public ScoreAndTimeDetailEntity(String iE_ID, String iE_PeopleID,
			String presentInfo_ID, String iE_Type,
			String iE_ExchangePresentCount, String iG_ExchangeScore,
			String iG_ExchangeTime) {
		super();
		IE_ID = iE_ID;
		IE_PeopleID = iE_PeopleID;
		PresentInfo_ID = presentInfo_ID;
		IE_Type = iE_Type;
		IE_ExchangePresentCount = iE_ExchangePresentCount;
		IG_ExchangeScore = iG_ExchangeScore;
		IG_ExchangeTime = iG_ExchangeTime;
	}


	/**
	 * Leaves all seven fields null.
	 */
	public ScoreAndTimeDetailEntity(){
		
	}
	
	/**
	 * Sets only item id, score and time, leaving IE_ID, IE_PeopleID, IE_Type and
	 * IE_ExchangePresentCount null, so code reading those fields from such an object gets null.
	 */
	public ScoreAndTimeDetailEntity(String presentInfo_ID,
			String iG_ExchangeScore, String iG_ExchangeTime) {
		super();
		PresentInfo_ID = presentInfo_ID;
		IG_ExchangeScore = iG_ExchangeScore;
		IG_ExchangeTime = iG_ExchangeTime;
	}


	/**
	 * Prefixed with DetailEntity instead of the class name; all seven fields appear, and null
	 * fields print as null.
	 */
	@Override
	public String toString() {
		return "DetailEntity [IE_ID=" + IE_ID + ", IE_PeopleID=" + IE_PeopleID
				+ ", PresentInfo_ID=" + PresentInfo_ID + ", IE_Type=" + IE_Type
				+ ", IE_ExchangePresentCount=" + IE_ExchangePresentCount
				+ ", IG_ExchangeScore=" + IG_ExchangeScore
				+ ", IG_ExchangeTime=" + IG_ExchangeTime + "]";
	}

	
}
