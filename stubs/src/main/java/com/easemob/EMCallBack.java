/*
 * Stand-in for the Easemob chat SDK's EMCallBack (the chat sign-in service is not served by any registry).
 * The callback that EMChatManager's login and logout answer through.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
