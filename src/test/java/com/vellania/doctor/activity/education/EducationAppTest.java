/*
 * Gives the continuing-education tests their shared steps. It logs in a fixed doctor through the
 * real login screen and opens the education screen from the main screen's button. It also taps
 * list items and guarded buttons, and reads item text. Around every test it switches a Robolectric
 * property on and then clears it, so sort spinners in these tests behave like the platform.
 */
package com.vellania.doctor.activity.education;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.doctor.AppTest;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.utils.MyCommonUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/** 继续教育的测试：从首页进入，按需登录，读列表项 */
abstract class EducationAppTest extends AppTest {
	/**
	 * logIn adds the user row only if no user has this phone, so calling it twice in one test
	 * reuses the same doctor.
	 */
	static final String PHONE = "13900000005";

	/** 下拉框照 Android 的样子：选中项变了才回调（Robolectric 默认每次 setSelection 都回调） */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinnerSelection() {
		// Clearing the property afterwards leaves Robolectric's default for test classes outside
		// this hierarchy.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** 后台里的一个医生，经登录页登录 */
	void logIn() {
		if (backend.store().find("users", "Phone", PHONE) == null) {
			// UserId 705 is the id the tests look up later in the likes and collections tables.
			backend.store().add("users", "UserId", "705", "Phone", PHONE, "Pwd", "edu123", "Password", "hx705",
					"UserName", "教育医生", "UType", "1", "ImageUrl", "", "IsEVPI", "True", "Gender", "男",
					"WorkUnits", "社区医院", "StudyTime", 0);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_password)).setText("edu123");
		login.findViewById(R.id.btn_login).performClick();
		settle();
	}

	/** 首页的“继续教育” */
	EducationActivity openEducation() {
		// The education screen is built from the intent the main screen started, so it gets
		// whatever extras the button puts there.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_education).performClick();
		EducationActivity edu = Robolectric
				.buildActivity(EducationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		return edu;
	}

	/** 防连击记的是真实时间：每次点击前清掉上次点击的时间 */
	static void notDoubleClick() {
		try {
			// Any reflection failure, such as a renamed field, becomes an IllegalStateException so
			// the test fails at once.
			Field last = MyCommonUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.set(null, 0L);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 点列表的一项 */
	void clickItem(AdapterView<?> list, int position) {
		notDoubleClick();
		// Builds a fresh item view from the adapter and passes the position both as position and
		// as row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** 点一个防连击的按钮 */
	void tap(View v) {
		notDoubleClick();
		v.performClick();
	}

	/** 列表第 position 项的某个文字 */
	static String text(AdapterView<?> list, int position, int id) {
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** 在输入框里按回车 */
	static void enter(EditText et) {
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static int num(Map<String, Object> row, String key) {
		// Backend rows may hold any numeric type, so the value is narrowed through Number.
		return ((Number) row.get(key)).intValue();
	}

	static Intent next(android.app.Activity a) {
		// getNextStartedActivity removes the intent from Robolectric's queue; it returns null when
		// nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}
}
