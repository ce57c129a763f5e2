/*
 * Robolectric tests of the account flows against the backend store. They cover registering with
 * the sent code and then logging in, and the refusals that register, log-in and password reset
 * give. They also cover completing a profile and reading it back, listing, switching and deleting
 * saved accounts, and the automatic log-in at the next start. Helpers read the code the backend
 * recorded for a phone and list the saved accounts from the app's local database. Another helper
 * passes one activity's result back to the activity that started it. Several refusals assert that
 * no task was queued, which shows the check ran before any request.
 */
package com.vellania.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.vellania.backend.Json;
import com.vellania.doctor.AppTest;
import com.vellania.doctor.Doctors;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.StartActivity;
import com.vellania.doctor.db.UserInfo;
import com.vellania.doctor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Log in, register, reset the password, complete the profile, switch account / log out, and the automatic log-in at start */
public class AccountJobsTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees the start after the previous
	 * one.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static SharedPreferencesUtil sp() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the verification code the backend stored for this phone, so tests can type the real
	 * code.
	 */
	private static String code(String phone) {
		return Json.str(backend.store().find("codes", "Phone", phone).get("CheckCode"));
	}

	private static List<UserInfo> accounts() throws Exception {
		// Opens the app's local account database by its file name and returns every saved
		// UserInfo. It is empty after a log-out or when no log-in has succeeded.
		return DbUtils.create(RuntimeEnvironment.getApplication(), "ihszyuser.db").findAll(UserInfo.class);
	}

	/** the screen's answer to its starter's request */
	private static void answer(Activity from, Activity to, Intent request) {
		// Delivers from's result code and data to to's onActivityResult for the given request, as
		// returning to the starter would.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void registerWithItsCodeThenLogInOpensMain() {
		// Tapping the patient entry while logged out starts LoginActivity, which is built from
		// that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.bt_patient).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// Register is started for a result, so the registered phone can flow back to the login
		// screen.
		ShadowActivity.IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist.intent).setup().get();
		String phone = Doctors.newPhone();
		type(regist, R.id.et_name, "王医生");
		type(regist, R.id.et_phone, phone);
		regist.findViewById(R.id.bt_get_check).performClick();
		settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// Types the code the backend stored when the code was requested.
		type(regist, R.id.et_check, code(phone));
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_repet_password, "abc123");
		((CheckBox) regist.findViewById(R.id.cb_agree)).setChecked(true);
		regist.findViewById(R.id.bt_regist).performClick();
		settle();
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("王医生", backend.store().find("users", "Phone", phone).get("UserName"));

		// Returning the register result fills the login phone field with the new number.
		answer(regist, login, toRegist.intent);
		assertEquals(phone, text(login, R.id.et_phone));
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next(login));
		assertTrue(sp().getIfLogin());
		// The chat library's current user must equal the backend UserId, showing that log-in also
		// signed into chat.
		assertEquals(Json.str(backend.store().find("users", "Phone", phone).get("UserId")),
				EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void registerRefusesEmptyPhoneRegisteredPhoneAndWrongCode() throws Exception {
		String registered = Doctors.register("钱医生");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// An empty phone is refused locally: the toast shows and no background task is queued.
		regist.findViewById(R.id.bt_get_check).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(tasks.hasQueuedTasks());

		// An already registered phone passes the local check and is refused by the backend.
		type(regist, R.id.et_phone, registered);
		regist.findViewById(R.id.bt_get_check).performClick();
		settle();
		assertEquals("该手机已注册", ShadowToast.getTextOfLatestToast());

		String phone = Doctors.newPhone();
		type(regist, R.id.et_name, "钱医生");
		type(regist, R.id.et_phone, phone);
		regist.findViewById(R.id.bt_get_check).performClick();
		settle();
		// Appending a digit makes the code wrong. It is refused locally, so no task is queued and
		// no user is created.
		type(regist, R.id.et_check, code(phone) + "1");
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_repet_password, "abc123");
		regist.findViewById(R.id.bt_regist).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(tasks.hasQueuedTasks());
		assertNull(backend.store().find("users", "Phone", phone));
	}

	@Test
	public void logInRefusesWrongPasswordUnknownPhoneAndEmptyPhone() throws Exception {
		String phone = Doctors.register("郑医生");
		// A wrong password and an unknown phone each get their own backend message.
		Doctors.logIn(this, phone, "wrong1");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		Doctors.logIn(this, Doctors.newPhone(), Doctors.PASSWORD);
		assertEquals("用户未注册", ShadowToast.getTextOfLatestToast());

		// An empty phone is refused before any request. None of the three attempts stores a log-in
		// or a saved account.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_password, Doctors.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		assertFalse(tasks.hasQueuedTasks());
		assertFalse(sp().getIfLogin());
		assertTrue(accounts().isEmpty());
	}

	@Test
	public void expertCompletesProfileAtFirstLogInAndItIsReadBack() {
		// 管理员加的专家账号（UType 1），资料未完善
		String phone = Doctors.newPhone();
		// Adds a user straight into the backend store with UType 1 and IsEVPI False; logging in as
		// this user leads to the profile screen.
		backend.store().add("users", "UserId", "X" + phone, "Phone", phone, "Pwd", "expert1", "Password", "hx1",
				"UserName", "陈立新", "UType", "1", "IsEVPI", "False");
		LoginActivity login = Doctors.logIn(this, phone, "expert1");
		Intent toInfo = shadowOf(login).getNextStartedActivity();
		assertEquals(CompleteInformationActivity.class.getName(), toInfo.getComponent().getClassName());

		CompleteInformationActivity info = Robolectric.buildActivity(CompleteInformationActivity.class, toInfo).setup()
				.get();
		// After the screen loads, sex index 1 and department index 2 are chosen; below they read
		// back as 女 and 妇产科.
		settle();
		((Spinner) info.findViewById(R.id.spinner_sex)).setSelection(1);
		((Spinner) info.findViewById(R.id.spinner_laboratory)).setSelection(2);
		type(info, R.id.et_identity_number, "11010519491231002X");
		type(info, R.id.et_work_unit, "市第一人民医院");
		type(info, R.id.et_certificate, "110105194912310");
		type(info, R.id.et_postcode, "100000");
		// Calls right directly with a null view to submit the form.
		info.right(null);
		settle();
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next(info));
		Map<String, Object> user = backend.store().find("users", "Phone", phone);
		// Submitting sets IsEVPI to True and stores the chosen department in the backend, and the
		// sex is kept in preferences.
		assertEquals("True", user.get("IsEVPI"));
		assertEquals("妇产科", user.get("Department"));
		assertEquals("女", sp().getSex());

		// 再打开：读回已保存的资料
		Intent fromNotice = new Intent().putExtra("from", "notice");
		// Opened again with from set to notice; the fields and spinners must show the values saved
		// above.
		CompleteInformationActivity again = Robolectric
				.buildActivity(CompleteInformationActivity.class, fromNotice).setup().get();
		settle();
		assertEquals("市第一人民医院", text(again, R.id.et_work_unit));
		assertEquals("11010519491231002X", text(again, R.id.et_identity_number));
		assertEquals("女", ((Spinner) again.findViewById(R.id.spinner_sex)).getSelectedItem());
		assertEquals("妇产科", ((Spinner) again.findViewById(R.id.spinner_laboratory)).getSelectedItem());
	}

	@Test
	public void profileRefusesIdNumberNotMatchingSexBeforeAnyRequest() throws Exception {
		Doctors.registerAndLogIn(this, "冯医生");
		CompleteInformationActivity info = Robolectric.buildActivity(CompleteInformationActivity.class).setup().get();
		settle();
		((Spinner) info.findViewById(R.id.spinner_sex)).setSelection(0);
		// Sex index 0 is paired with an ID number the app rejects for that sex, so the first toast
		// is the mismatch.
		type(info, R.id.et_identity_number, "11010519491231002X");
		info.right(null);
		assertEquals("身份信息与所选性别不符", ShadowToast.getTextOfLatestToast());
		// With the last character changed, the number fails the app's ID check instead.
		type(info, R.id.et_identity_number, "110105194912310021");
		info.right(null);
		assertEquals("您输入的并不是身份证号", ShadowToast.getTextOfLatestToast());
		// Both refusals happen before any request is queued.
		assertFalse(tasks.hasQueuedTasks());
	}

	@Test
	public void secondAccountLoggedInFromAccountsIsListedAndSwitchedTo() throws Exception {
		String first = Doctors.registerAndLogIn(this, "李医生");
		String second = Doctors.register("赵医生");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		ListView list = (ListView) account.findViewById(R.id.userlistview);
		// With one saved account, position 1 is the add-account row. Its button starts log-in for
		// a result.
		list.getAdapter().getView(1, null, list).findViewById(R.id.account_btn_add).performClick();
		LoginActivity login = Robolectric
				.buildActivity(LoginActivity.class, shadowOf(account).getNextStartedActivityForResult().intent).setup()
				.get();
		// A log-in opened from the accounts screen starts with an empty phone field.
		assertEquals("", text(login, R.id.et_phone));
		type(login, R.id.et_phone, second);
		type(login, R.id.et_password, Doctors.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// Logging in with the second phone makes it the current account.
		assertEquals(second, sp().getPhone());

		account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		list = (ListView) account.findViewById(R.id.userlistview);
		// The wrapped adapter counts only the two saved accounts, not the add-account row.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// 方向键选到底：“添加账号”那一行不是一个可选的账号
		list.requestFocus();
		// Three presses down from the top would pass the last account if the add row could be
		// selected; the selection must stop at position 1.
		for (int i = 0; i < 3; i++) {
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		}
		assertEquals(1, list.getSelectedItemPosition());
		// Clicking position 0 switches back to the first account. The screen then finishes with
		// RESULT_OK.
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals(first, sp().getPhone());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		assertTrue(account.isFinishing());
	}

	@Test
	public void deletingAnotherAccountKeepsTheLogInDeletingTheCurrentLogsOut() throws Exception {
		Doctors.registerAndLogIn(this, "孙医生");
		String current = Doctors.registerAndLogIn(this, "周医生");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		ListView list = (ListView) account.findViewById(R.id.userlistview);
		// Row 0 is the account that is not current. Deleting it needs no confirmation and keeps
		// the current log-in.
		list.getAdapter().getView(0, null, list).findViewById(R.id.account_iv_delete).performClick();
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(current, accounts().get(0).getPhone());
		assertTrue(sp().getIfLogin());

		// Deleting the remaining, current account asks first; confirming it logs out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.account_iv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Log-out clears the preferences, the local accounts and the chat user. It then opens
		// LoginActivity with from set to logout.
		assertFalse(sp().getIfLogin());
		assertEquals("", sp().getPhone());
		assertTrue(accounts().isEmpty());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		Intent toLogin = shadowOf(account).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("logout", toLogin.getStringExtra("from"));
	}

	@Test
	public void resetPasswordIsTheOneThatLogsInAfter() throws Exception {
		String phone = Doctors.register("吴医生");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		// Reset is started for a result, so the new password can flow back into the login screen.
		ShadowActivity.IntentForResult toFind = shadowOf(login).getNextStartedActivityForResult();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, toFind.intent).setup().get();
		type(find, R.id.ed_phone, phone);
		find.findViewById(R.id.bt_get_check).performClick();
		settle();
		type(find, R.id.et_check, code(phone));
		type(find, R.id.ed_password, "newpw1");
		type(find, R.id.ed_password2, "newpw1");
		find.findViewById(R.id.bt_submit).performClick();
		settle();
		assertEquals("成功找回密码", ShadowToast.getTextOfLatestToast());

		// The old password now fails, which shows the backend changed it.
		Doctors.logIn(this, phone, Doctors.PASSWORD);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Returning the reset result fills the login password field with the new password.
		answer(find, login, toFind.intent);
		assertEquals("newpw1", text(login, R.id.et_password));
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertEquals(MainActivity.class.getName(), next(login));
		assertEquals("newpw1", sp().getPassword());
	}

	@Test
	public void resetRefusesWrongCodeAndUnknownPhone() {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		String phone = Doctors.newPhone();
		type(find, R.id.ed_phone, phone);
		find.findViewById(R.id.bt_get_check).performClick();
		settle();
		// A wrong code is refused locally, before any request.
		type(find, R.id.et_check, "000");
		type(find, R.id.ed_password, "newpw1");
		type(find, R.id.ed_password2, "newpw1");
		find.findViewById(R.id.bt_submit).performClick();
		assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
		assertFalse(tasks.hasQueuedTasks());
		// With the right code the backend refuses the unregistered phone, and the screen stays
		// open.
		type(find, R.id.et_check, code(phone));
		find.findViewById(R.id.bt_submit).performClick();
		settle();
		assertEquals("用户未注册!", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
	}

	/** StartActivity after its splash, run to the end of what it starts */
	private StartActivity start() {
		// Skips the guide and signs out of chat, so the start has to sign in again from the stored
		// log-in.
		sp().setIfLoad(true);
		EMChatManager.getInstance().logout(null);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// One second lets the splash hand off; settle then runs the automatic log-in to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		return start;
	}

	@Test
	public void storedLogInLogsInByItselfAtTheNextStart() throws Exception {
		String phone = Doctors.registerAndLogIn(this, "韩医生");
		StartActivity start = start();
		assertEquals(MainActivity.class.getName(), next(start));
		assertTrue(start.isFinishing());
		assertTrue(sp().getIfLogin());
		// The automatic log-in signed the same backend UserId back into chat.
		assertEquals(Json.str(backend.store().find("users", "Phone", phone).get("UserId")),
				EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void startWithAPasswordChangedElsewhereClearsTheStoredLogIn() throws Exception {
		String phone = Doctors.registerAndLogIn(this, "杨医生");
		// Changing the password in the backend makes the stored log-in stale.
		backend.store().find("users", "Phone", phone).put("Pwd", "other1");
		StartActivity start = start();
		assertEquals("登录信息有变动，请重新登录", ShadowToast.getTextOfLatestToast());
		// Main still opens, but without a log-in, and the saved account is removed.
		assertEquals(MainActivity.class.getName(), next(start));
		assertFalse(sp().getIfLogin());
		assertTrue(accounts().isEmpty());
	}
}
