/*
 * Lets the signed-in user change their password. submit checks the three fields in a fixed order
 * against the password held in SharedPreferencesUtil, and shows a toast for the first check that
 * fails. When every check passes, it sends a modifyPassword request through TrueOrFalseTask,
 * carrying the user id, user type and both passwords as JSON. On the reply "Success" it hands the
 * new password to LoginUtil, stores it in preferences and closes.
 */
package com.vellania.doctor.activity.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;

import java.util.HashMap;
import java.util.Map;

public class ChengePasswordActivity extends BaseActivity {
	/**
	 * Supplies the saved password that both the old and new entries are compared with, plus the
	 * user id and type sent to the server.
	 */
	private SharedPreferencesUtil sputil;
	private EditText ed_oldpassword, ed_newpassword, ed_newpassword2;
	LoginUtil mLoginUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chenge_password);
		ActivityControlUtils.getInstance().addActivity(this);
		sputil = SharedPreferencesUtil.getInstance(this);
		mLoginUtil = new LoginUtil(this);
		ed_oldpassword = (EditText) findViewById(R.id.ed_oldpassword);
		ed_newpassword = (EditText) findViewById(R.id.ed_newpassword);
		ed_newpassword2 = (EditText) findViewById(R.id.ed_newpassword2);
	}

	/**
	 * Because this is an else-if chain, only the first broken rule is reported. For example, with
	 * all three fields blank the user sees only the old-password prompt.
	 */
	public void submit(View view) {

		// Trimmed, so leading or trailing spaces are ignored in the checks and in what is sent.
		final String oldpassword = ed_oldpassword.getText().toString().trim();
		final String newpassword = ed_newpassword.getText().toString().trim();
		String newpassword2 = ed_newpassword2.getText().toString().trim();
		if (TextUtils.isEmpty(oldpassword)) {
			BaseToast.show2(ChengePasswordActivity.this, "请输入原密码");
		} else if (!oldpassword.equals(sputil.getPassword())) {
			BaseToast.show2(ChengePasswordActivity.this, "原密码不对");
		} else if (TextUtils.isEmpty(newpassword)) {
			BaseToast.show2(ChengePasswordActivity.this, "请输入新密码");
		} else if (!StringTools.isPassword(newpassword)) {
			BaseToast.show2(ChengePasswordActivity.this, "新密码格式不正确");
		} else if (newpassword.equals(sputil.getPassword())) {
			BaseToast.show2(ChengePasswordActivity.this, "新密码不能跟原密码一样");
		} else if (TextUtils.isEmpty(newpassword2)) {
			BaseToast.show2(ChengePasswordActivity.this, "请确认新密码");
		} else if (!StringTools.isPassword(newpassword2)) {
			BaseToast.show2(ChengePasswordActivity.this, "确认密码格式不正确");
		} else if (!newpassword.equals(newpassword2)) {
			BaseToast.show2(ChengePasswordActivity.this, "两次密码不一致");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "modifyPassword");

			params.put("User_ID", sputil.getUserId());
			params.put("User_Type", sputil.getType());
			params.put("oldpwd", oldpassword);
			params.put("newpwd", newpassword);

			// The two passwords are final so this anonymous callback can read them after submit
			// returns.
			new TrueOrFalseTask(this, "md5") {
				@Override
				public void init(String json) {
					// Only the exact reply "Success" counts; any other reply, or null, shows the
					// failure toast and keeps the screen open.
					if ("Success".equals(json)) {
						BaseToast.show2(ChengePasswordActivity.this, "修改成功");
						mLoginUtil.chengePassword(newpassword,
								sputil.getPhone());

						// The saved password is replaced only after success, so later changes
						// compare against the new value.
						sputil.setPassword(newpassword);
						finish();
					} else {
						BaseToast.show2(ChengePasswordActivity.this, "修改失败");
					}

				}
			}.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation", "BasicOperation",
					GsonTools.getMapJson(params));
		}
	}
}
