/*
 * Serializable record pairing a question with one answer for the personal participation list:
 * question title and creation time; answer id, author id, content, author name, time, image path
 * and type; delete and kind flags; the user level; an adoption flag; and separate type and
 * voice-length pairs for the question and the answer. It is filled by the eighteen-argument
 * constructor or by setters after the empty constructor.
 */
package com.vellania.doctor.activity.personalcenter.entity;

import java.io.Serializable;

/**
 * 个人中心-我的参与
 * 
 */
public class MyParticipatio implements Serializable {

	private String ID;
	private String Title;// 标题
	private String CreateTime;// 问题创建时间
	private String AnswerID; // 回答问题ID
	private String AnswerUserID; // 回答问题用户ID
	private String AnswerContent;// 回答内容
	private String AnswerPeople;// 回答者
	private String Answer_Time;// 回答时间
	private String Imgpath;// 图片路径
	/**
	 * An int answer type, separate from the String Atype and from CY_AnswerType; nothing here
	 * links the three, so each must be set on its own.
	 */
	private int AnswerType;// 回答类型
	private String IsDelete;
	private String Atype;

	private String UserLevel; // 等级
	private int flg; // 问题是否采纳(0未采纳，1采纳)

	private int CY_Problemtype; //记录类型（1文字，2音频）
	private int CY_ProblemVoiceLen; //语音文件长度
	
	private int CY_AnswerType; //记录类型（1文字，2音频）
	private int CY_AnswerVoiceLen; //语音文件长度
	
	
	
	public int getCY_Problemtype() {
		return CY_Problemtype;
	}



	public void setCY_Problemtype(int cY_Problemtype) {
		CY_Problemtype = cY_Problemtype;
	}



	public int getCY_ProblemVoiceLen() {
		return CY_ProblemVoiceLen;
	}



	public void setCY_ProblemVoiceLen(int cY_ProblemVoiceLen) {
		CY_ProblemVoiceLen = cY_ProblemVoiceLen;
	}



	public int getCY_AnswerType() {
		return CY_AnswerType;
	}



	public void setCY_AnswerType(int cY_AnswerType) {
		CY_AnswerType = cY_AnswerType;
	}



	public int getCY_AnswerVoiceLen() {
		return CY_AnswerVoiceLen;
	}



	public void setCY_AnswerVoiceLen(int cY_AnswerVoiceLen) {
		CY_AnswerVoiceLen = cY_AnswerVoiceLen;
	}



	/**
	 * Arguments follow field order; the last four ints are problem type, problem voice length,
	 * answer type and answer voice length, so swapping a pair compiles but mislabels text and
	 * audio records.
	 */
	public MyParticipatio(String iD, String title, String createTime,
						  String answerID, String answerUserID, String answerContent,
						  String answerPeople, String answer_Time, String imgpath,
						  int answerType, String isDelete, String atype, String userLevel,
						  int flg, int cY_Problemtype, int cY_ProblemVoiceLen,
						  int cY_AnswerType, int cY_AnswerVoiceLen) {
		super();
		ID = iD;
		Title = title;
		CreateTime = createTime;
		AnswerID = answerID;
		AnswerUserID = answerUserID;
		AnswerContent = answerContent;
		AnswerPeople = answerPeople;
		Answer_Time = answer_Time;
		Imgpath = imgpath;
		AnswerType = answerType;
		IsDelete = isDelete;
		Atype = atype;
		UserLevel = userLevel;
		this.flg = flg;
		CY_Problemtype = cY_Problemtype;
		CY_ProblemVoiceLen = cY_ProblemVoiceLen;
		CY_AnswerType = cY_AnswerType;
		CY_AnswerVoiceLen = cY_AnswerVoiceLen;
	}



	public String getID() {
		return ID;
	}



	public void setID(String iD) {
		ID = iD;
	}



	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getAnswerID() {
		return AnswerID;
	}

	public void setAnswerID(String answerID) {
		AnswerID = answerID;
	}

	public String getAnswerUserID() {
		return AnswerUserID;
	}

	public void setAnswerUserID(String answerUserID) {
		AnswerUserID = answerUserID;
	}

	public String getAnswerContent() {
		return AnswerContent;
	}

	public void setAnswerContent(String answerContent) {
		AnswerContent = answerContent;
	}

	public String getAnswerPeople() {
		return AnswerPeople;
	}

	public void setAnswerPeople(String answerPeople) {
		AnswerPeople = answerPeople;
	}

	public String getAnswer_Time() {
		return Answer_Time;
	}

	public void setAnswer_Time(String answer_Time) {
		Answer_Time = answer_Time;
	}

	public String getImgpath() {
		return Imgpath;
	}

	public void setImgpath(String imgpath) {
		Imgpath = imgpath;
	}

	public int getAnswerType() {
		return AnswerType;
	}

	public void setAnswerType(int answerType) {
		AnswerType = answerType;
	}

	public String getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}

	public String getAtype() {
		return Atype;
	}

	public void setAtype(String atype) {
		Atype = atype;
	}

	public String getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}

	/**
	 * Returns the value as stored; setFlg accepts any int without checking it against the 0 and 1
	 * listed at the field.
	 */
	public int getFlg() {
		return flg;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}

	/**
	 * The text stops at flg and leaves out the four CY_ type and voice-length fields.
	 */
	@Override
	public String toString() {
		return "MyParticipatio [ID=" + ID + ", Title=" + Title
				+ ", CreateTime=" + CreateTime + ", AnswerID=" + AnswerID
				+ ", AnswerUserID=" + AnswerUserID + ", AnswerContent="
				+ AnswerContent + ", AnswerPeople=" + AnswerPeople
				+ ", Answer_Time=" + Answer_Time + ", Imgpath=" + Imgpath
				+ ", AnswerType=" + AnswerType + ", IsDelete=" + IsDelete
				+ ", Atype=" + Atype + ", UserLevel=" + UserLevel + ", flg="
				+ flg + "]";
	}

	/**
	 * Leaves Strings null and ints at 0, so a default object reads as not adopted, with type 0 for
	 * both question and answer.
	 */
	public MyParticipatio() {
		super();
	}

}
