/*
 * Stand-in for the Easemob chat SDK's EMGroupManager (the chat service is not served by any registry).
 * The app has no chat groups; loading them does nothing.
 */
package com.easemob.chat;

public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
