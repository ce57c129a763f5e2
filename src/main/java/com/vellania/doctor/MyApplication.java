/*
 * Application object that exposes itself as a process-wide singleton and holds the chat login name
 * and password until logout clears them and signs out of the chat SDK.
 */
package com.vellania.doctor;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class MyApplication extends Application {
	private static MyApplication instance;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, so getInstance returns null until the framework has created the application.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** 环信用户名 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 环信密码 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 退出环信登录 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		userName = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}
}
