/*
 * Holds two int values, PI_Userintegral and PI_UserLevel, set either through the two-argument
 * constructor or through setters; the no-argument constructor leaves both at 0 until they are set.
 */
package com.vellania.doctor.activity.personalcenter.entity;

public class CenterIntegral {
	private int PI_Userintegral;
	private int PI_UserLevel;

	public int getPI_Userintegral() {
		return PI_Userintegral;
	}

	public void setPI_Userintegral(int pI_Userintegral) {
		this.PI_Userintegral = pI_Userintegral;
	}

	public int getPI_UserLevel() {
		return PI_UserLevel;
	}

	public void setPI_UserLevel(int pI_UserLevel) {
		this.PI_UserLevel = pI_UserLevel;
	}

	
	public CenterIntegral(int pI_Userintegral, int pI_UserLevel) {
		this.PI_Userintegral = pI_Userintegral;
		this.PI_UserLevel = pI_UserLevel;
	}
	public CenterIntegral()
	{
		
	}
	
	
}
