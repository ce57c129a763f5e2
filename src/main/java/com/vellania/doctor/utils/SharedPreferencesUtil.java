/*
 * Process-wide wrapper over one private preferences file holding the logged-in user's profile, the
 * login flag, a first-start flag and the last SMS code. Every getter returns "" or false for a
 * missing key, and every write is committed synchronously.
 */
package com.vellania.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录信息和首次启动标记
 */
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil instance;
	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		// Uses the application context, so the singleton does not hold on to the Activity passed
		// in.
		sp = context.getApplicationContext().getSharedPreferences("ihszy_doctor", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	private String get(String key) {
		// Missing keys read as "", so callers test for emptiness rather than null.
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 登录成功后保存用户信息 */
	public void setUserData(String sex, String unit, String phone, String password, String image, String userId,
			String type, String name, boolean ifLogin, String hxPassword) {
		// All ten values go into one edit, so they are saved together.
		sp.edit().putString("sex", sex).putString("unit", unit).putString("phone", phone)
				.putString("password", password).putString("image", image).putString("userId", userId)
				.putString("type", type).putString("name", name).putBoolean("ifLogin", ifLogin)
				.putString("hxPassword", hxPassword).commit();
	}

	/** 退出登录，清除用户信息（保留首次启动标记） */
	public void clearUserData() {
		// Only the keys written by setUserData are reset; ifLoad and the check code keep their
		// values.
		setUserData("", "", "", "", "", "", "", "", false, "");
	}

	public boolean getIfLoad() {
		return sp.getBoolean("ifLoad", false);
	}

	public void setIfLoad(boolean ifLoad) {
		sp.edit().putBoolean("ifLoad", ifLoad).commit();
	}

	public boolean getIfLogin() {
		return sp.getBoolean("ifLogin", false);
	}

	public String getUserId() {
		return get("userId");
	}

	public String getType() {
		return get("type");
	}

	public String getPhone() {
		return get("phone");
	}

	public void setPhone(String phone) {
		set("phone", phone);
	}

	public String getPassword() {
		return get("password");
	}

	public void setPassword(String password) {
		set("password", password);
	}

	public String getName() {
		return get("name");
	}

	public String getImage() {
		return get("image");
	}

	public void setImage(String image) {
		set("image", image);
	}

	public String getSex() {
		return get("sex");
	}

	public void setSex(String sex) {
		set("sex", sex);
	}

	public String getUnit() {
		return get("unit");
	}

	public void setUnit(String unit) {
		set("unit", unit);
	}

	/** 短信验证码 */
	public String getCheck() {
		return get("check");
	}

	public void setCheck(String check) {
		set("check", check);
	}
}
