/*
 * Requests an SMS verification code for a phone number. It rejects an empty or badly formed
 * number, starts the button's 60-second countdown, then posts a getCheck request. When the server
 * reports Status "0", it stores the returned code in shared preferences.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.vellania.doctor.model.CheckInfo;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取验证码（找回密码、更换手机号）：验证码存入 SharedPreferencesUtil.setCheck
 */
public class GetCheckUtil {

	public static void gettcheck(Button btGetCheck, String phone, final Activity context) {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringTools.isMobileNO(phone)) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		// 60,000 ms in total with 1,000 ms ticks; the countdown starts before the request, so it
		// runs even if the request fails.
		new TimeCount(60000, 1000, btGetCheck).start();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", "getCheck");
		new CommentHttpUtils<CheckInfo>(map, CheckInfo.class, context, "http://203.0.113.10:8089/doctor/YHUser/Register", "Register", "md5") {

			@Override
			public void setNullData() {
				Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void setData(List<CheckInfo> datalist, CheckInfo data) {
				// Any status other than "0" toasts failure and stores nothing.
				if ("0".equals(data.getStatus())) {
					SharedPreferencesUtil.getInstance(context).setCheck(data.getCheckCode());
					Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void setData2(List<CheckInfo> checkInfos, String msg, String isNext) {
			}
		}.getData();
	}
}
