/*
 * Stand-in for the Gensee live-class SDK's RtSdk (no registry serves it): a live room with only oneself in it.
 * Every request answers on the main thread: initWithParam -> onInit(true); join -> onJoin and onRoomJoin(0, self);
 * a public chat comes back through IChatCallBack.onChatWithPublic from oneself; a hand-up is granted at once
 * (onRoomHandup, then the mic and the local camera open); closing the mic or camera reports it closed. No audio or
 * video flows.
 */
package com.gensee.room;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.LocalVideoViewEx;

public class RtSdk {
	private static long nextUserId = 1000;
	private Handler handler = new Handler(Looper.getMainLooper());
	private IRoomCallBack roomCallback;
	private IChatCallBack chatCallback;
	private IAudioCallBack audioCallback;
	private IVideoCallBack videoCallback;
	private IAsCallBack asCallback;
	private LocalVideoViewEx localVideoView;
	private GSDocViewGx docView;
	private UserInfo self;
	private boolean micOpen;

	public boolean initWithParam(String url, String rtParam, final IRoomCallBack callback) {
		roomCallback = callback;
		self = new UserInfo(nextUserId++, Uri.parse(rtParam).getQueryParameter("nickname"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onInit(true);
			}
		});
		return true;
	}

	public boolean join(final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
				roomCallback.onJoin(true);
				roomCallback.onRoomJoin(0, self, false);
			}
		});
		return true;
	}

	public boolean release(final OnTaskRet ret) {
		micOpen = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
			}
		});
		return true;
	}

	public void setChatCallback(IChatCallBack callback) {
		chatCallback = callback;
	}

	public void setAudioCallback(IAudioCallBack callback) {
		audioCallback = callback;
	}

	public void setVideoCallBack(IVideoCallBack callback) {
		videoCallback = callback;
	}

	public void setAsCallBack(IAsCallBack callback) {
		asCallback = callback;
	}

	public void setLocalVideoView(LocalVideoViewEx view) {
		localVideoView = view;
	}

	public void setGSDocViewGx(GSDocViewGx view) {
		docView = view;
	}

	/** 公聊:消息从自己发回到聊天回调 */
	public boolean chatWithPublic(final String text, final String rich, final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				chatCallback.onChatWithPublic(self, text, rich);
				taskRet(ret);
			}
		});
		return true;
	}

	public boolean chatWithPersion(final String text, final String rich, final long userId, final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				chatCallback.onChatToPersion(userId, text, rich);
				taskRet(ret);
			}
		});
		return true;
	}

	/** 举手:主持人同意,打开话筒和本地摄像头 */
	public boolean roomHandup(final String data, final OnTaskRet ret) {
		micOpen = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
				roomCallback.onRoomHandup(self.getId(), data);
				audioCallback.onAudioMicOpened();
				videoCallback.onVideoCameraOpened();
			}
		});
		return true;
	}

	public boolean roomHanddown(boolean notify, final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
				roomCallback.onRoomHanddown(self.getId());
			}
		});
		return true;
	}

	public boolean audioCloseMic(final OnTaskRet ret) {
		final boolean wasOpen = micOpen;
		micOpen = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
				if (wasOpen) {
					audioCallback.onAudioMicClosed();
				}
			}
		});
		return true;
	}

	public boolean videoCloseCamera(final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
				videoCallback.onVideoCameraClosed();
			}
		});
		return true;
	}

	/** 房间里没有别人的视频,只回应请求 */
	public boolean displayVideo(final long userId, final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
			}
		});
		return true;
	}

	public boolean unDisplayVideo(final long userId, final OnTaskRet ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskRet(ret);
				videoCallback.onVideoUndisplay(userId);
			}
		});
		return true;
	}

	private void taskRet(OnTaskRet ret) {
		if (ret != null) {
			ret.onTaskRet(true, 0, "");
		}
	}
}
