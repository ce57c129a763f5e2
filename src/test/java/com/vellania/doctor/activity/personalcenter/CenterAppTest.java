/*
 * Shared base for the personal-centre tests. logIn seeds a new doctor in the backend store and
 * signs in through the login screen. centre opens the personal centre from the home screen, and
 * menu and next follow each started intent into the next screen, assert its class and settle
 * before returning it. The static helpers read and click rows of pull-to-refresh lists, shifting
 * by one for the refresh header, and read toasts, dialogs, text views and media-player states.
 * Every test shown calls logIn first, because userId and phone are only set there.
 */
package com.vellania.doctor.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.AppTest;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** 个人中心的测试：后台里的一个医生经登录页登录，从首页进入个人中心 */
abstract class CenterAppTest extends AppTest {
	/**
	 * Id of the doctor seeded by logIn; subclasses key their own seeded rows on it, and user()
	 * looks the doctor up by it.
	 */
	String userId;
	String phone;

	/** 新医生（有 points 积分、一小时学时），经登录页登录 */
	void logIn(int points) {
		// Microseconds modulo 10^8 give at most eight digits, so each test gets its own user; e.g.
		// n = 4207311 gives phone 13704207311 (padded to eight digits after 137) and userId
		// c4207311.
		long n = System.nanoTime() / 1000 % 100000000L;
		phone = "137" + String.format("%08d", n);
		userId = "c" + n;
		// StudyTime 3600 seconds is the one hour the study-time tests read back as 01:00:00;
		// ImageUrl is left blank for every seeded doctor.
		backend.store().add("users", "UserId", userId, "Phone", phone, "Pwd", "centre1", "Password", "hx", "UserName",
				"王医生", "UType", "1", "ImageUrl", "", "IsEVPI", "True", "Gender", "男", "WorkUnits", "社区医院",
				"Address", "北京", "StudyTime", 3600);
		// A points row is added only for a positive balance, so logIn(0) leaves the doctor with no
		// points rows at all.
		if (points > 0) {
			backend.store().add("points", "User_ID", userId, "Points", points, "Reason", "测试", "Time", "2019-05-01");
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("centre1");
		// The password typed here must match the Pwd value stored above, or the login would not go
		// through.
		login.findViewById(R.id.btn_login).performClick();
		settle();
	}

	/** 首页的“个人中心” */
	CenterActivity centre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_center).performClick();
		return next(main, CenterActivity.class);
	}

	/** a 打开的界面（须是 type），建好并等数据回来 */
	<T extends Activity> T next(Activity a, Class<T> type) {
		// Takes the next intent the activity started, so each call consumes one start; the new
		// screen is built from that same intent so its extras reach it.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T t = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return t;
	}

	/** 个人中心菜单的第 position 行 */
	<T extends Activity> T menu(CenterActivity c, int position, Class<T> type) {
		ListView lv = (ListView) c.findViewById(R.id.lvCenter);
		// The centre menu is a plain ListView, so the position is used as-is with no header
		// offset, unlike click below.
		lv.performItemClick(null, position, position);
		return next(c, type);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** 列表自己的行（不含下拉刷新的头） */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Without a header wrapper the adapter comes back unchanged, including a null when the
		// list has no adapter, which one test asserts after deleting its last row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(ListView lv, int row, int id) {
		// The row is built fresh with no convertView, so the text comes from the adapter's data
		// rather than from any view on screen.
		View v = rows(lv).getView(row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 点 / 长按下拉列表的第 row 行（头占第 0 行） */
	static void click(ListView lv, int row) {
		// Position 0 is the pull-to-refresh header, so data row 0 is clicked at position 1.
		lv.performItemClick(null, row + 1, row + 1);
	}

	static void longClick(ListView lv, int row) {
		// The long-click listener is called directly with a null view, so the list must have one
		// set and it must not need the clicked view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row + 1, row + 1);
	}

	/** 点列表第 row 行里的 id，不等后台 */
	static void tap(ListView lv, int row, int id) {
		// Clicks inside a freshly built row without settling, so work the click starts in the
		// background is still pending; the voice tests use this to catch a player while it
		// prepares.
		rows(lv).getView(row, null, lv).findViewById(id).performClick();
	}

	/** 服务器上的语音；每段 1 秒 */
	static final String VOICE = "http://203.0.113.1:8089/UploadFile/Voice/";

	static ShadowMediaPlayer.State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	/** 删除对话框的“确认” */
	void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's confirm action sits on its negative button; settling afterwards lets the
		// delete finish before the toast and list are checked.
		settle();
	}

	/** 界面上写着 text 的按钮（布局里 onClick 调的方法） */
	void press(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text matches; with no match get(0) throws.
		found.get(0).performClick();
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	Map<String, Object> user() {
		// Reads back this test's own user row, e.g. to check WorkUnits after the study-time
		// address form is saved.
		return backend.store().find("users", "UserId", userId);
	}
}
