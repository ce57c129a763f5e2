/*
 * Process-wide, lazily created store of public chat messages. Adding and reading are synchronized
 * on the same instance. Reads return a copy, so callers can iterate while messages are still being
 * added.
 */
package vellania.health.activity.gensee.chatutils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公聊消息记录(单例), 聊天列表从这里取
 */
public class PublicChatManager {

	private static PublicChatManager publicChatManager = null;
	private final List<PublicChatMessage> msgList = new ArrayList<PublicChatMessage>();

	public static synchronized PublicChatManager getIns() {
		if (publicChatManager == null) {
			publicChatManager = new PublicChatManager();
		}
		return publicChatManager;
	}

	public synchronized void addMsg(PublicChatMessage msg) {
		msgList.add(msg);
	}

	/**
	 * 当前全部消息的副本
	 */
	public synchronized List<PublicChatMessage> getMsgList() {
		return new ArrayList<PublicChatMessage>(msgList);
	}
}
