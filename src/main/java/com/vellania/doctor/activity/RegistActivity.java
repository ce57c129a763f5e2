/*
 * Registration screen that asks for a verification code for a phone number and then submits a new
 * account. getCheck sends a "sendSM" request, and on status "0" it records the phone in
 * getcheckphone and stores the returned code through sputil. It also starts a 15-minute
 * ClearCheckTime that blanks the stored code. regist validates the fields in a fixed order and
 * requires the code to have been fetched for the same phone and to match the stored one. It then
 * posts a "register" request, and on "True" hands phone and password back to the caller. The
 * stored code is blanked after every register reply and on back press.
 */
package com.vellania.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.model.CheckInfo;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.TimeCount;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.ClearEditText;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册页
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = RegistActivity.class.getSimpleName();
	ClearEditText et_name, et_phone, et_check, et_password, et_repet_password;

	Button bt_get_check, bt_regist;

	TextView tv_go2Manual;

	CheckBox cb_agree;

	/**
	 * Phone number of the last successful code request; null until getCheck sees status "0", and
	 * regist refuses to submit when the phone field no longer equals it.
	 */
	private String getcheckphone;
	/**
	 * Only the latest expiry timer is kept, so an older timer can be cancelled before it blanks a
	 * newer code.
	 */
	private ClearCheckTime clearCheckTime;

	WaitDialog mDialog;


	/**
	 * Preference store holding the current verification code; the same instance is handed to
	 * ClearCheckTime, so both clear the same value.
	 */
	SharedPreferencesUtil sputil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ActivityControlUtils.getInstance().addActivity(this);
		mDialog = new WaitDialog(this, "正在获取验证码...", R.drawable.waiting_gif);
		sputil = SharedPreferencesUtil.getInstance(this);
		// findView must run before setClick, because setClick attaches listeners to the views
		// findView looks up; in reverse order they would still be null.
		findView();

		setClick();
	}

	private void setClick() {
		bt_get_check.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
		tv_go2Manual.setOnClickListener(this);
	}

	private void findView() {
		et_name = (ClearEditText) findViewById(R.id.et_name);
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_check = (ClearEditText) findViewById(R.id.et_check);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		et_repet_password = (ClearEditText) findViewById(R.id.et_repet_password);
		bt_get_check = (Button) findViewById(R.id.bt_get_check);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		tv_go2Manual = (TextView) findViewById(R.id.tv_go2Manual);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_get_check:
				// 获取验证码
				getCheck();
				break;

			case R.id.bt_regist:
				// 注册
				regist();
				break;

			case R.id.tv_go2Manual:
				// 查看用户手册
				go2Manual();
				break;

			default:
				break;

		}
	}

	private void go2Manual() {
		CommonIntent.go2WebViewActivity(this, "Manual");

	}

	private void regist() {
		// Checks run in sequence and stop at the first failure with a toast. Name and passwords
		// are trimmed, but phone and code are compared exactly as typed.
		final String name = et_name.getText().toString().trim();
		final String phone = et_phone.getText().toString();
		String check = et_check.getText().toString();
		final String password = et_password.getText().toString().trim();
		String repet_password = et_repet_password.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			BaseToast.show2(RegistActivity.this, "姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			BaseToast.show2(RegistActivity.this, "手机号不能为空");
			return;
		}

		if (!StringTools.isMobileNO(phone)) {
			BaseToast.show2(RegistActivity.this, "手机号码格式不正确");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			BaseToast.show2(RegistActivity.this, "密码不能为空");
			return;
		}
		if (!StringTools.isPassword(password)) {
			BaseToast.show2(RegistActivity.this, "密码格式不正确");
			return;
		}
		if (TextUtils.isEmpty(check)) {
			BaseToast.show2(RegistActivity.this, "验证码不能为空");
			return;
		}

		// getcheckphone stays null until a code request succeeds, so this blocks registering
		// before any code was sent.
		if ("".equals(getcheckphone) || getcheckphone == null) {
			BaseToast.show2(RegistActivity.this, "请先获取验证码");
			return;
		}

		// A code sent for one number followed by editing the field to another number ends here, so
		// a code cannot be used for a different number.
		if (!phone.equals(getcheckphone)) {
			BaseToast.show2(RegistActivity.this, "手机号码有变动");
			return;
		}

		if (TextUtils.isEmpty(repet_password)) {
			BaseToast.show2(RegistActivity.this, "确认密码不能为空");
			return;
		}

		if (!StringTools.isPassword(repet_password)) {
			BaseToast.show2(RegistActivity.this, "确认密码格式不正确");
			return;
		}

		if (!password.equals(repet_password)) {
			BaseToast.show2(RegistActivity.this, "两次密码不一致");
			return;
		}

		// The code is known to be non-empty at this point, so once the store has been blanked
		// (expiry, an earlier reply, back press) this test always fails and a new code must be
		// fetched.
		if (!check.equals(sputil.getCheck())) {
			BaseToast.show2(RegistActivity.this, "验证码不正确");
			return;
		}

		if (!cb_agree.isChecked()) {
			BaseToast.show2(RegistActivity.this, "您还没有同意用户使用协议！");
			return;
		}

		// The request carries name, phone and password only; the code is checked here on the
		// device and is not sent.
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", "register");
		param.put("UserName", name);
		param.put("Phone", phone);
		param.put("Pwd", password);

		new TrueOrFalseTask(RegistActivity.this, "md5") {
			@Override
			public void init(String result) {
				// Only the exact string "True" counts as success; any other reply, including null,
				// is treated as failure.
				if ("True".equals(result)) {
					Intent it = new Intent();
					// The caller receives these extras with RESULT_OK through its
					// onActivityResult.
					it.putExtra("registResultCode", "True");
					it.putExtra("phone", phone);
					it.putExtra("password", password);
					setResult(RESULT_OK, it);
					MyLogger.i(TAG, "phone=" + phone);
					BaseToast.show2(RegistActivity.this, "注册成功！");
					// Blanked on both outcomes, so each code serves only one registration attempt.
					sputil.setCheck("");
					finish();
				} else {
					BaseToast.show2(RegistActivity.this, "注册失败！");
					sputil.setCheck("");
				}

			}
		}.execute("http://203.0.113.10:8089/doctor/YHUser/Register", "Register", GsonTools.getMapJson(param));

	}

	/**
	 * Countdown whose only effect is blanking the stored code when it finishes; individual ticks
	 * do nothing.
	 */
	public class ClearCheckTime extends CountDownTimer {
		SharedPreferencesUtil sputil;

		public ClearCheckTime(long millisInFuture, long countDownInterval,
							  SharedPreferencesUtil sputil) {
			super(millisInFuture, countDownInterval);
			this.sputil = sputil;
		}

		@Override
		public void onFinish() {
			sputil.setCheck("");

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * 获取验证码
	 */
	private void getCheck() {
		// The 60-second TimeCount tied to the button is started before the request is sent, so it
		// runs even if the request fails.
		final String phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!StringTools.isMobileNO(phone)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 60000 ms total with a 1000 ms interval gives 60 ticks of one second.
		TimeCount timeCount = new TimeCount(60000, 1000, bt_get_check);
		timeCount.start();
		//参数
		Map<String,String> map=new HashMap<String,String>();
		map.put("phone",phone);
		map.put("type","sendSM");

		// Same endpoint as registration, told apart by the "type" value: "sendSM" here, "register"
		// in regist.
		new CommentHttpUtils<CheckInfo>(map,CheckInfo.class,RegistActivity.this, "http://203.0.113.10:8089/doctor/YHUser/Register", "Register", "md5") {

			@Override
			public void setNullData() {

				Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();



			}
			@Override
			public void setData(List<CheckInfo> datalist, CheckInfo data) {

				// Status "0" means sent, "1" failure, "2" phone already registered; any other
				// status shows nothing and changes no state.
				String status = data.getStatus();
				String checkCode = data.getCheckCode();

				if ("0".equals(status)) {
					getcheckphone = phone;
					sputil.setCheck(checkCode);
					// Without this cancel, a timer from an earlier request would fire early and
					// blank the code just stored.
					if (clearCheckTime != null) {
						clearCheckTime.cancel();// 前一个验证码的计时不再清掉新的验证码
					}
					// 1000 * 60 * 15 = 900000 ms, i.e. the code stays valid for 15 minutes unless
					// cleared sooner.
					clearCheckTime = new ClearCheckTime(1000 * 60 * 15,
							1000, sputil);// 15分钟时间内
					clearCheckTime.start();
					Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else if ("1".equals(status)) {
					Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				} else if ("2".equals(status)) {
					Toast.makeText(RegistActivity.this, "该手机已注册", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void setData2(List<CheckInfo> checkInfos, String msg, String isNext) {

			}

		}.getData();


	}

	@Override
	public void onBackPressed() {
		// Leaving via back discards any fetched code, so a later visit must request a new one.
		sputil.setCheck("");
		super.onBackPressed();
	}

}
