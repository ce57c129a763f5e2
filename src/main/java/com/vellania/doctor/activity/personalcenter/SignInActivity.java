/*
 * Shows a month calendar marked with the days the user has signed in, plus a button to sign in for
 * today. onCreate asks whether today is already signed through getsignInfo, which disables the
 * button on a True reply. It also loads the signed dates through inits, which marks them on the
 * calendar. signIn posts today's sign-in; on success it reloads the marks, locks the button and
 * returns a "result" extra of True to the caller. The month buttons page the calendar, and its
 * listener keeps the month title in step.
 */
package com.vellania.doctor.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.CustomDate;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.KCalendar;
import com.vellania.doctor.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton imbSignIn;
	private TextView mtvCurrentMonth;
	private ImageButton nextImgBtn, preImgBtn;
	private KCalendar calendar;
	SharedPreferencesUtil spUtil;
	WaitDialog mDialog;
	private TextView tvSignInfo;
	/**
	 * Used only when non-null. The year is the text before the first '-', and the month is the
	 * text between the first and last '-'. The calendar then opens on that month with the day
	 * highlighted.
	 */
	private String date = null;// 默认选中的日期，格式为 yyyy-MM-dd
	private List<String> list = new ArrayList<String>();// 设置标记列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in2);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		initView();
		getsignInfo();
		// The title is formatted as year + 年 + month + 月, taken from the calendar's current month.
		mtvCurrentMonth.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-")));
			mtvCurrentMonth.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused);// 设置选中效果
		}
		inits();

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				mtvCurrentMonth.setText(year + "年" + month + "月");
			}
		});

		setOnClick();

	}

	private void initView() {
		imbSignIn = (ImageButton) findViewById(R.id.imb_sign_in);
		tvSignInfo = (TextView) findViewById(R.id.text_sign_info);

		mtvCurrentMonth = (TextView) findViewById(R.id.tvCurrentMonth);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		preImgBtn = (ImageButton) findViewById(R.id.btnPreMonth);
		nextImgBtn = (ImageButton) findViewById(R.id.btnNextMonth);

	}

	private void setOnClick() {
		imbSignIn.setOnClickListener(this);
		preImgBtn.setOnClickListener(this);
		nextImgBtn.setOnClickListener(this);
	}

	/**
	 * 当判断当天是否签到
	 */
	private void getsignInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "isSign");
		map.put("User_ID", spUtil.getUserId());
		TrueOrFalseTask task = new TrueOrFalseTask(this, "md5") {

			@Override
			public void init(String s) {
				if ("True".equals(s)) {
					imbSignIn.setBackgroundResource(R.drawable.already_sign_in);
					imbSignIn.setEnabled(false);
					tvSignInfo.setText("今日已签到");
				}

			}
		};

		task.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation",
				"BasicOperation",
				GsonTools.getMapJson(map));

	}

	/**
	 * list is a field and is never cleared here, so each call adds the fetched dates to those from
	 * earlier calls before passing all of them to addMarks.
	 */
	private void inits() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User_ID", spUtil.getUserId());
		map.put("type", "signList");
		CustomInitTask<CustomDate> task = new CustomInitTask<CustomDate>(
				CustomDate.class, mDialog, this, "md5") {

			@Override
			public void init(List<CustomDate> result) {
				if (!"".equals(result) && result != null && result.size() > 0) {
					for (CustomDate c : result) {
						String d = c.getDate();
						list.add(d);
					}
					calendar.addMarks(list, 0);
				}

			}

			@Override
			public void initNull() {

			}
		};
		task.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation",
				"BasicOperation",
				GsonTools.getMapJson(map));

	}

	/**
	 * 签到
	 */
	private void signIn() {
		// The button is disabled while the request is pending so repeated taps cannot send a
		// second sign-in; the reply handler re-enables it first.
		imbSignIn.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "sign");
		map.put("User_ID", spUtil.getUserId());
		map.put("User_Type", spUtil.getType());
		TrueOrFalseTask task = new TrueOrFalseTask(this, "md5") {

			@Override
			public void init(String s) {
				imbSignIn.setEnabled(true);
				if ("True".equals(s)) {
					// Reloads the marks so the new day appears on the calendar.
					inits();
					imbSignIn.setBackgroundResource(R.drawable.already_sign_in);
					imbSignIn.setEnabled(false);
					Intent intent = new Intent();
					intent.putExtra("result", "True");
					// RESULT_OK with result=True tells the screen that started this one that a
					// sign-in happened.
					setResult(RESULT_OK, intent);
					tvSignInfo.setText("今日已签到");
				} else if ("False".equals(s)) {
					BaseToast.show(SignInActivity.this, "签到失败");
				}
			}
		};

		task.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation",
				"BasicOperation",
				GsonTools.getMapJson(map));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imb_sign_in:
			// Sign-in is attempted only when NetworkInfoUtils reports a connection; otherwise a
			// toast asks the user to check the network.
			if (NetworkInfoUtils.getInfo(SignInActivity.this)) {
				signIn();
			} else {
				Toast.makeText(SignInActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btnPreMonth:
			calendar.lastMonth();
			break;
		case R.id.btnNextMonth:
			calendar.nextMonth();
			break;
		}

	}
}
