/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): a user in the live room, by id and nickname.
 */
package com.gensee.routine;

public class UserInfo {
	private long id;
	private String name;

	public UserInfo(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + "(" + id + ")";
	}
}
