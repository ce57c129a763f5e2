/*
 * Stand-in for the Easemob chat SDK's EMConversation (the chat service is not served by any registry).
 * An in-memory conversation with one user: the user's id and the nick and avatar it was opened with.
 */
package com.easemob.chat;

public class EMConversation {
	private String userName;
	private String nick;
	private String avatar;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}
}
