/*
 * Holds one question as shown in the interaction lists: its id, image, user, question text, asker,
 * time, answer and thumbs-up counts, and the asker's phone. It implements Serializable so
 * NotAQFragment can put an instance into a Bundle under "question" when it opens
 * QuestionDetailsActivity.
 */
package com.vellania.doctor.activity.interaction;

import java.io.Serializable;

public class InteractionMainEntity implements Serializable{
	/**
	 * Field names start with a capital letter, and the accessors keep those names, for example
	 * getQID and getQaskpeople.
	 */
	private	String QID,Imgl,UserID,QProblem,Qaskpeople,QTime;
	private	int QAnswerCount,QThumbUpCount;
	private String QPhone;//咨询人的电话


	public String getQID() {
		return QID;
	}
	public void setQID(String qID) {
		QID = qID;
	}
	public String getImgl() {
		return Imgl;
	}
	public void setImgl(String imgl) {
		Imgl = imgl;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getQProblem() {
		return QProblem;
	}
	public void setQProblem(String qProblem) {
		QProblem = qProblem;
	}
	public String getQaskpeople() {
		return Qaskpeople;
	}
	public void setQaskpeople(String qaskpeople) {
		Qaskpeople = qaskpeople;
	}
	public String getQTime() {
		return QTime;
	}
	public void setQTime(String qTime) {
		QTime = qTime;
	}
	public int getQAnswerCount() {
		return QAnswerCount;
	}
	public void setQAnswerCount(int qAnswerCount) {
		QAnswerCount = qAnswerCount;
	}
	public int getQThumbUpCount() {
		return QThumbUpCount;
	}
	public void setQThumbUpCount(int qThumbUpCount) {
		QThumbUpCount = qThumbUpCount;
	}

	public String getQPhone() {
		return QPhone;
	}
	public void setQPhone(String qPhone) {
		QPhone = qPhone;
	}
	/**
	 * Sets every field. The parameter QPhone shadows the field, so that field alone is assigned
	 * through this.
	 */
	public InteractionMainEntity(String qID, String imgl, String userID,
			String qProblem, String qaskpeople, String qTime,
			int qAnswerCount, int qThumbUpCount,String QPhone) {
		super();
		QID = qID;
		Imgl = imgl;
		UserID = userID;
		QProblem = qProblem;
		Qaskpeople = qaskpeople;
		QTime = qTime;
		QAnswerCount = qAnswerCount;
		QThumbUpCount = qThumbUpCount;
		this.QPhone = QPhone;
	}
	public InteractionMainEntity() {
		super();
	}
	/**
	 * Sets only the id, user and answer count. The other strings stay null and the thumbs-up count
	 * stays 0.
	 */
	public InteractionMainEntity(String qID, String userID, int qAnswerCount) {
		super();
		QID = qID;
		UserID = userID;
		QAnswerCount = qAnswerCount;
	}
	@Override
	public String toString() {
		return "InteractionMainEntity [QID=" + QID + ", Imgl=" + Imgl
				+ ", UserID=" + UserID + ", QProblem=" + QProblem
				+ ", Qaskpeople=" + Qaskpeople + ", QTime=" + QTime
				+ ", QAnswerCount=" + QAnswerCount + ", QThumbUpCount="
				+ QThumbUpCount + ", QPhone=" + QPhone
				+ "]";
	}

}
