/*
 * Mutable record for one item listed with a points figure, holding text fields for id, name, type,
 * image path, start and end times and a points amount, plus an int count and a separate int
 * Integral. Objects are filled either by the nine-argument constructor or by the no-argument
 * constructor followed by setters, and toString renders every field.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 商品实体类
 */
public class Commodity {
	private String PresentInfo_ID;// 商品编号或者是优惠券编号
	private String PresentInfo_Name;// 商品名称或者优惠券名称
	private String PresentInfo_Type;// 商品类型(1表示优惠卷，2表示商品)
	private String PresentInfo_ImgPath;// 商品图片地址
	private String PresentInfo_StarTime;// 优惠劵使用开始时间
	private String PresentInfo_EndTime;// 优惠劵使用结束时间
	private String PresentInfo_Integral;// 优惠劵可兑换的积分
	private int count; // 商品数量
	/**
	 * An int points value kept apart from the String PresentInfo_Integral; nothing in this class
	 * derives one from the other, so callers that use both must keep them consistent.
	 */
	private int Integral;


	public int getIntegral() {
		return Integral;
	}

	public void setIntegral(int integral) {
		Integral = integral;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


	public String getPresentInfo_ID() {
		return PresentInfo_ID;
	}

	public void setPresentInfo_ID(String presentInfo_ID) {
		PresentInfo_ID = presentInfo_ID;
	}

	public String getPresentInfo_Name() {
		return PresentInfo_Name;
	}

	public void setPresentInfo_Name(String presentInfo_Name) {
		PresentInfo_Name = presentInfo_Name;
	}

	public String getPresentInfo_Type() {
		return PresentInfo_Type;
	}

	public void setPresentInfo_Type(String presentInfo_Type) {
		PresentInfo_Type = presentInfo_Type;
	}

	public String getPresentInfo_ImgPath() {
		return PresentInfo_ImgPath;
	}

	public void setPresentInfo_ImgPath(String presentInfo_ImgPath) {
		PresentInfo_ImgPath = presentInfo_ImgPath;
	}

	public String getPresentInfo_StarTime() {
		return PresentInfo_StarTime;
	}

	public void setPresentInfo_StarTime(String presentInfo_StarTime) {
		PresentInfo_StarTime = presentInfo_StarTime;
	}

	public String getPresentInfo_EndTime() {
		return PresentInfo_EndTime;
	}

	public void setPresentInfo_EndTime(String presentInfo_EndTime) {
		PresentInfo_EndTime = presentInfo_EndTime;
	}

	public String getPresentInfo_Integral() {
		return PresentInfo_Integral;
	}

	public void setPresentInfo_Integral(String presentInfo_Integral) {
		PresentInfo_Integral = presentInfo_Integral;
	}
	

	/**
	 * Leaves every String field null and both count and Integral at 0, so callers must set any
	 * field they later read.
	 */
	public Commodity() {
		super();
	}

	/**
	 * Arguments map one to one onto the fields in declaration order; Type stays a String, so a
	 * check against the coupon or goods code must compare strings, not ints.
	 */
	public Commodity(String presentInfo_ID, String presentInfo_Name,
			String presentInfo_Type, String presentInfo_ImgPath,
			String presentInfo_StarTime, String presentInfo_EndTime,
			String presentInfo_Integral, int count, int integral) {
		super();
		PresentInfo_ID = presentInfo_ID;
		PresentInfo_Name = presentInfo_Name;
		PresentInfo_Type = presentInfo_Type;
		PresentInfo_ImgPath = presentInfo_ImgPath;
		PresentInfo_StarTime = presentInfo_StarTime;
		PresentInfo_EndTime = presentInfo_EndTime;
		PresentInfo_Integral = presentInfo_Integral;
		this.count = count;
		Integral = integral;
	}

	@Override
	public String toString() {
		return "Commodity [PresentInfo_ID=" + PresentInfo_ID
				+ ", PresentInfo_Name=" + PresentInfo_Name
				+ ", PresentInfo_Type=" + PresentInfo_Type
				+ ", PresentInfo_ImgPath=" + PresentInfo_ImgPath
				+ ", PresentInfo_StarTime=" + PresentInfo_StarTime
				+ ", PresentInfo_EndTime=" + PresentInfo_EndTime
				+ ", PresentInfo_Integral=" + PresentInfo_Integral + ", count="
				+ count + ", Integral=" + Integral + "]";
	}

}
