/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the room events that RtSdk reports to the live-class activity.
 * The stand-in RtSdk calls onInit, onJoin and onRoomJoin; the rest are here because the activity answers them.
 */
package com.gensee.callback;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

public interface IRoomCallBack {

	Context onGetContext();

	ServiceType getServiceType();

	void onInit(boolean result);

	void onJoin(boolean result);

	void onRoomJoin(int result, UserInfo self, boolean reconnect);

	void onRoomLeave(int reason);

	void onRoomReconnecting();

	void onRoomLock(boolean locked);

	void onRoomUserJoin(UserInfo user);

	void onRoomUserLeave(UserInfo user);

	void onRoomUserUpdate(UserInfo user);

	void onRoomHandup(long userId, String data);

	void onRoomHanddown(long userId);

	void onRoomPublish(State state);

	void onRoomRecord(State state);

	void onRoomRollcall(int timeout);

	void onRoomRollcallAck(long userId);

	void onRoomBroadcastMsg(String msg);

	void onRoomData(String key, long value);

	void onRoomPhoneServiceStatus(boolean available);

	void onRoomPhoneCallingStatus(String name, int duration, int status);

	void onChatMode(int mode);

	void onFreeMode(boolean free);

	void onLottery(byte cmd, String info);

	void onNetworkBandwidth(int up, int down);

	void onNetworkReport(byte level);

	void OnUpgradeNotify(String url);

	String onSettingQuery(String key);

	int onSettingQuery(String key, int defValue);

	void onSettingSet(String key, int value);

	void onSettingSet(String key, String value);
}
