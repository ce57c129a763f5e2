/*
 * Stand-in for the Easemob chat SDK's EMChatManager (the chat sign-in service is not served by any registry).
 * Signs in any non-empty user id and password (the ones the backend hands out) and answers on the caller's
 * thread; keeps the signed-in user and the conversations handed to it in memory, so a test can look at them.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();
	private String currentUser;
	private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			callback.onError(-1, "user name or password is empty");
			return;
		}
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** 会话都在内存中,没有要加载的 */
	public void loadAllConversations() {
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 取与某个用户的会话,没有就新建 */
	public EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}
}
