/*
 * Stand-in for the Gensee live-class SDK's RtComp (no registry serves it). initWithGensee turns the
 * InitParam into a join string for RtSdk.initWithParam and hands it to Callback.onInited on the main
 * thread; a room number is all it needs (none: onErr). It does not reach any live service.
 */
package com.gensee.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;

public class RtComp {

	public interface Callback {

		void onInited(String rtParam);

		void onErr(int errCode);
	}

	private Callback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public RtComp(Context context, Callback callback) {
		this.callback = callback;
	}

	public void initWithGensee(final InitParam param) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(param.getNumber())) {
					callback.onErr(-1);
					return;
				}
				String rtParam = new Uri.Builder().scheme("gensee").authority(param.getDomain())
						.appendQueryParameter("number", param.getNumber())
						.appendQueryParameter("nickname", param.getNickName())
						.appendQueryParameter("servicetype", String.valueOf(param.getServiceType()))
						.build().toString();
				callback.onInited(rtParam);
			}
		});
	}
}
