/*
 * Base for the patient-management tests. `openPatients` registers a doctor in the store, logs in
 * through `LoginActivity`, then follows the started intents from login to home to
 * `PatientActivity`. `next` asserts the target of each started intent along the way. The static
 * `serial` counter is shared by every test, so each phone number, doctor id and patient id differs
 * within one run. `addPatient` files records under `doctorId`, so it only makes sense after
 * `openPatients`.
 */
package com.vellania.doctor.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vellania.backend.Store;
import com.vellania.doctor.AppTest;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.util.Map;

/** 患者管理的测试：后台里注册的医生经登录页登录，从主页进入患者管理 */
public abstract class PatientAppTest extends AppTest {
	/**
	 * Pre-incremented on every use, so the first doctor gets phone "1390000101" and id "D101".
	 */
	private static int serial = 100;
	protected String doctorId;
	protected final String unit = "城东社区卫生服务中心";

	/** 后台里注册一个医生，经登录页登录，主页的“患者管理”打开 PatientActivity */
	protected PatientActivity openPatients() {
		// The phone has 11 digits only while `serial` stays below 1000.
		String phone = "1390000" + (++serial);
		doctorId = "D" + serial;
		backend.store().add("users", "UserId", doctorId, "Phone", phone, "Pwd", "pw1234", "Password", "hx" + serial,
				"UserName", "王医生", "UType", "1", "ImageUrl", "", "IsEVPI", "True", "Gender", "男", "WorkUnits", unit);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("pw1234");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// `next` asserts that login started home, and home is built from that same intent.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
		settle();
		home.findViewById(R.id.bt_patient).performClick();
		PatientActivity patients = Robolectric.buildActivity(PatientActivity.class, next(home, PatientActivity.class))
				.setup().get();
		settle();
		return patients;
	}

	/** 下一个打开的界面，须是 cls */
	protected static Intent next(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 后台里这个医生的一份档案（建档时间 created） */
	protected Map<String, Object> addPatient(String name, String phone, String created) {
		// Patients draw from the same counter, so their ids never repeat a doctor's number.
		int n = ++serial;
		return backend.store().add("patients", "PBI_UserID", "P" + n, "ArchivesCode", "DA" + n, "User_ID", doctorId,
				"PBI_UserName", name, "PBI_PersonPhone", phone, "PBI_ICard", idNumber("19600101", n), "PBI_Gender", "男",
				"PBI_ContactPhone1", "", "PBI_CreateArchivesUnit", unit, "PBI_Height", "170", "PBI_Weight", "65",
				"PBI_XYMacID", "", "PBI_XYUserCode", 0, "PBI_XTMacID", "", "PBI_XTUserCode", 0,
				"PBI_ChronicDiseaseType", "高血压", "CreateDate", created, "ModifyDate", "", "userId", "", "Imagepath", "");
	}

	/** 一个有效的身份证号：110105 + 出生日期 + 顺序号(奇数为男) + 校验码 */
	public static String idNumber(String birth, int seq) {
		// The sequence is cut to three digits and zero-padded: 7 becomes "007" and 1234 becomes
		// "234". With an 8-digit birth date this gives 17 characters.
		String s = "110105" + birth + String.format("%03d", seq % 1000);
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the 17 digits is multiplied by its weight. The sum modulo 11 indexes the
			// 11-character check string.
			sum += (s.charAt(i) - '0') * w[i];
		}
		return s + "10X98765432".charAt(sum % 11);
	}

	protected static String phone(int n) {
		// Pads to four digits, giving 11 characters for n from 0 to 9999.
		return "1370000" + String.format("%04d", n);
	}

	protected static int nextSerial() {
		return ++serial;
	}

	/** 列表里的条目（去掉头尾） */
	protected static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapping `HeaderViewListAdapter` means positions count data rows only. An adapter
		// without header or footer views is returned unchanged.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static Store store() {
		return backend.store();
	}
}
