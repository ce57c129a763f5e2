/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): chat events. The stand-in RtSdk sends a public message back through
 * onChatWithPublic and a private one through onChatToPersion.
 */
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IChatCallBack {

	void onChatJoinConfirm(boolean result);

	void onChatEnable(boolean enable);

	void onChatWithPublic(UserInfo sender, String text, String rich);

	void onChatWithPersion(UserInfo sender, String text, String rich);

	void onChatToPersion(long toUserId, String text, String rich);
}
