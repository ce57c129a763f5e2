/*
 * One row of the personal-center list: a name and icon resource id fixed at construction, plus an
 * info string that setInfo can change later.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 个人中心列表项：名称、信息、图标
 * 
 */
public class CenterInfoEntity {
	private String name;
	private String info;
	private int ivpic;

	public CenterInfoEntity(String name, String info, int ivpic) {
		super();
		this.name = name;
		this.info = info;
		this.ivpic = ivpic;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIvpic() {
		return ivpic;
	}

}
