/*
 * Changes the user's bound phone number behind a verification code. getcheck records the number in
 * phone1 and passes it, with the button, to GetCheckUtil. submit then requires the same number and
 * compares the typed code with the code held in SharedPreferencesUtil before sending modifyPhone.
 * On "True" it updates LoginUtil and preferences and returns a "True" result to the caller. The
 * stored code is cleared on any server reply and on back.
 */
package com.vellania.doctor.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GetCheckUtil;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public class ChengePhoneActivity extends BaseActivity {
	EditText ed_phone;
	EditText et_check;
	Button bt_get_check;
	/**
	 * The number as it was when a code was requested; null until getcheck runs.
	 */
	String phone1;
	WaitDialog mDialog;
	SharedPreferencesUtil sputil;
	LoginUtil mLoginUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chenge_phone);

		mDialog = new WaitDialog(this, "正在加载。。。", R.drawable.waiting_gif);
		sputil = SharedPreferencesUtil.getInstance(this);
		mLoginUtil = new LoginUtil(this);
		ActivityControlUtils.getInstance().addActivity(this);

		findView();
	}

	private void findView() {
		bt_get_check = (Button) findViewById(R.id.bt_get_check);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		et_check = (EditText) findViewById(R.id.et_check);
	}

	public void submit(View view) {

		// The network check runs before any field is validated.
		if (!NetworkInfoUtils.getInfo(this)) {
			Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		final String cheadphone = ed_phone.getText().toString().trim();

		// The code is not trimmed, unlike the phone, so a stray space makes the comparison fail.
		String check = et_check.getText().toString();
		if (TextUtils.isEmpty(cheadphone)) {
			Toast.makeText(ChengePhoneActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!StringTools.isMobileNO(cheadphone)) {
			Toast.makeText(ChengePhoneActivity.this, "手机号码格式不正确",
					Toast.LENGTH_SHORT).show();
		}

		// phone1 is only set once a verification code has been requested
		else if (!"".equals(phone1) && phone1 != null) {
			// For example, if a code was requested for one number and the field was edited
			// afterwards, the change is refused and a new code is needed.
			if (!cheadphone.equals(phone1)) {
				BaseToast.show2(ChengePhoneActivity.this, "手机号码有变动");
			} else {
				if (TextUtils.isEmpty(check)) {
					BaseToast.show2(ChengePhoneActivity.this, "请输入验证码");
				} else {
					// The code is compared locally with the value held in preferences; no request
					// is sent unless it matches.
					if (!check.equals(sputil.getCheck())) {
						Toast.makeText(ChengePhoneActivity.this, "验证码输入有误",
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, String> params = new HashMap<String, String>();
						params.put("type", "modifyPhone");

						params.put("User_ID", sputil.getUserId());
						params.put("User_Type", sputil.getType());
						params.put("Phone", cheadphone);
						new TrueOrFalseTask(this, "md5") {
							@Override
							public void init(String json) {

								// The code is cleared before the reply is examined, so every
								// reply, even one not recognised, forces a fresh code for the next
								// attempt.
								sputil.setCheck("");
								if ("Already".equals(json)) {
									BaseToast.show2(ChengePhoneActivity.this,
											"该手机已经绑定");
								} else if ("False".equals(json)) {
									BaseToast.show2(ChengePhoneActivity.this,
											"修改失败");
								} else if ("True".equals(json)) {
									BaseToast.show2(ChengePhoneActivity.this,
											"修改成功");

									// LoginUtil receives the new number and the old one, which is
									// read here before setPhone overwrites it.
									mLoginUtil.chengePhone(cheadphone,
											sputil.getPhone());

									sputil.setPhone(cheadphone);

									Intent intent = new Intent();
									// The "result" extra with RESULT_OK tells the calling screen
									// the number changed.
									intent.putExtra("result", "True");
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation", "BasicOperation",
								GsonTools.getMapJson(params));
					}
				}
			}
		} else {
			BaseToast.show2(ChengePhoneActivity.this, "请先获取验证码");
		}
	}

	public void getcheck(View view) {
		// The number is stored even when it is empty or invalid. An empty value makes submit ask
		// for a code again.
		phone1 = ed_phone.getText().toString().trim();
		GetCheckUtil.gettcheck(bt_get_check, phone1, ChengePhoneActivity.this);
	}

	@Override
	public void onBackPressed() {
		// Clears the stored code so an unused code cannot be reused on a later visit.
		sputil.setCheck("");
		super.onBackPressed();
	}
}
