/*
 * Tests the doctor's personal centre against the test backend: name, level and points, the menu
 * rows and the pages they open, the version check, changing avatar, sex, phone and password, and
 * daily sign-in. Each test first calls logIn with a starting point count, then opens the centre
 * with centre() or a menu row with menu(). Child screens are built from the intents the centre
 * started, and their results are handed back with receiveResult. The backend record from user()
 * and the values saved through SharedPreferencesUtil are both checked after each change.
 */
package com.vellania.doctor.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class CenterActivityTest extends CenterAppTest {

	@Test
	public void centreShowsNameLevelAndPoints() {
		// Starts the user with 150 points, which the centre shows as level 2 with 150 of 300
		// toward the next level.
		logIn(150);
		CenterActivity c = centre();
		assertEquals("王医生", shown(c, R.id.tvName));
		assertEquals("2级", shown(c, R.id.tvGrade));
		assertEquals("150/300", shown(c, R.id.tvScore1));
		assertEquals(View.VISIBLE, c.findViewById(R.id.tvScore1).getVisibility());
		assertEquals(phone, text((ListView) c.findViewById(R.id.lvCenter), 0, R.id.Item_tv_phoneNum));
	}

	@Test
	public void topLevelShowsFull() {
		// 60001 points give the top level, 16, where the next-level row is GONE and 满级 replaces
		// the score.
		logIn(60001);
		CenterActivity c = centre();
		assertEquals("16级", shown(c, R.id.tvGrade));
		assertEquals("满级", shown(c, R.id.tvScore2));
		assertEquals(View.GONE, c.findViewById(R.id.tvNextGrade).getVisibility());
	}

	@Test
	public void menuRowsOpenTheirPages() {
		logIn(0);
		CenterActivity c = centre();
		// Each row is menu position, expected activity's simple class name, and expected "from"
		// extra; the account page gets none, so null is expected.
		String[][] rows = { { "6", "MyWebView", "helpCenter" }, { "8", "AskActivity", "center" },
				{ "9", "AccountActivity", null }, { "11", "MyWebView", "xieyi" }, { "12", "MyWebView", "yinsi" },
				{ "13", "MyWebView", "aboutUs" } };
		for (String[] r : rows) {
			((ListView) c.findViewById(R.id.lvCenter)).performItemClick(null, Integer.parseInt(r[0]), 0);
			Intent i = shadowOf(c).getNextStartedActivity();
			// Matched on the class name's ending, so the package is not checked.
			assertTrue(i.getComponent().getClassName().endsWith("." + r[1]));
			assertEquals(r[2], i.getStringExtra("from"));
		}
	}

	@Test
	public void versionCheckSaysUpToDate() {
		logIn(0);
		CenterActivity c = centre();
		((ListView) c.findViewById(R.id.lvCenter)).performItemClick(null, 7, 7);
		settle();
		assertEquals("已经是最新版本", toast());
	}

	@Test
	public void newAvatarIsUploadedAndShown() throws Exception {
		logIn(0);
		CenterActivity c = centre();
		ShadowActivity sc = shadowOf(c);
		// 相册里的一张图，裁剪后存为 crop.jpg
		File picture = new File(Environment.getExternalStorageDirectory(), "me.jpg");
		// Writes a few bytes of content to both the picked picture and crop.jpg, the file the
		// cropped image is read from.
		for (File f : new File[] { picture, new File(Environment.getExternalStorageDirectory(), "crop.jpg") }) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
			}
		}
		c.findViewById(R.id.ivhead).performClick();
		// Item 1 of the avatar dialog opens the picture picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = sc.getNextStartedActivityForResult().intent;
		sc.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picked picture goes to the crop action, and only its result starts the upload.
		Intent crop = sc.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns no data; the image is taken from crop.jpg.
		sc.receiveResult(crop, Activity.RESULT_OK, null);
		settle();
		assertEquals("更新头像成功", toast());
		String url = (String) user().get("ImageUrl");
		assertTrue(url.length() > 0);
		// The new URL is saved on the backend and in preferences.
		assertEquals(url, SharedPreferencesUtil.getInstance(c).getImage());
	}

	@Test
	public void sexChangeIsSaved() {
		logIn(0);
		CenterActivity c = centre();
		c.findViewById(R.id.tvSex).performClick();
		Intent i = shadowOf(c).getNextStartedActivityForResult().intent;
		// The sex chooser is an activity started for a result, so it is built from that intent.
		ChengeSexAlertDialog d = Robolectric.buildActivity(ChengeSexAlertDialog.class, i).setup().get();
		d.findViewById(R.id.rdo_Girl).performClick();
		press(d, "确定");
		// The backend is updated when 确定 is pressed, before the result reaches the centre.
		assertEquals("女", user().get("Gender"));
		shadowOf(c).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("女", shown(c, R.id.tvSex));
		assertEquals("女", SharedPreferencesUtil.getInstance(c).getSex());
	}

	@Test
	public void phoneChangeNeedsTheCodeSentToTheNewPhone() {
		logIn(0);
		CenterActivity c = centre();
		ChengePhoneActivity p = menu(c, 0, ChengePhoneActivity.class);
		// Keeps the current phone's last digits after a new four-digit prefix, so it differs from
		// the current phone.
		String newPhone = "1360" + phone.substring(4);
		type(p, R.id.ed_phone, newPhone);
		press(p, "提交");
		// Submitting before any code was requested is refused.
		assertEquals("请先获取验证码", toast());
		press(p, "获取验证码");
		type(p, R.id.et_check, "000000x");
		press(p, "提交");
		assertEquals("验证码输入有误", toast());
		// The code sent is kept in preferences, so the test reads it instead of a text message.
		type(p, R.id.et_check, SharedPreferencesUtil.getInstance(p).getCheck());
		press(p, "提交");
		assertEquals("修改成功", toast());
		assertEquals(newPhone, user().get("Phone"));
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(p).getResultIntent());
		// Row 0 of the centre list shows the new phone after the result comes back.
		assertEquals(newPhone, text((ListView) c.findViewById(R.id.lvCenter), 0, R.id.Item_tv_phoneNum));
	}

	@Test
	public void phoneBoundToAnotherIsRefused() {
		logIn(0);
		String other = phone;
		// The second logIn replaces phone, so other keeps the first user's number.
		logIn(0);
		ChengePhoneActivity p = menu(centre(), 0, ChengePhoneActivity.class);
		type(p, R.id.ed_phone, other);
		press(p, "获取验证码");
		type(p, R.id.et_check, SharedPreferencesUtil.getInstance(p).getCheck());
		press(p, "提交");
		assertEquals("该手机已经绑定", toast());
		// The refused change leaves the second user's phone as it was.
		assertEquals(phone, user().get("Phone"));
	}

	@Test
	public void passwordChangeLogsInAfterAndWrongOldIsRefusedBeforeAnyRequest() {
		logIn(0);
		ChengePasswordActivity p = menu(centre(), 10, ChengePasswordActivity.class);
		type(p, R.id.ed_oldpassword, "wrong1");
		type(p, R.id.ed_newpassword, "newpass1");
		type(p, R.id.ed_newpassword2, "newpass1");
		press(p, "提交");
		// The old password is checked on the device, so runAll returning 0 shows that no request
		// was sent.
		assertEquals("原密码不对", toast());
		assertEquals(0, tasks.runAll());
		// centre1 is the password logIn gives the user.
		type(p, R.id.ed_oldpassword, "centre1");
		press(p, "提交");
		assertEquals("修改成功", toast());
		assertTrue(p.isFinishing());
		assertEquals("newpass1", user().get("Pwd"));
		// 新密码能登录
		SharedPreferencesUtil.getInstance(p).clearUserData();
		com.vellania.doctor.activity.LoginActivity login = Robolectric
				.buildActivity(com.vellania.doctor.activity.LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "newpass1");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(SharedPreferencesUtil.getInstance(p).getIfLogin());
	}

	@Test
	public void signInAddsPointsMarksTodayAndOnlyOnce() {
		logIn(0);
		CenterActivity c = centre();
		c.findViewById(R.id.tvgo2sign_in).performClick();
		Intent i = shadowOf(c).getNextStartedActivityForResult().intent;
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class, i).setup().get();
		settle();
		// Before signing in, today's cell is drawn in a colour other than white.
		assertFalse(today(s).getCurrentTextColor() == Color.WHITE);
		s.findViewById(R.id.imb_sign_in).performClick();
		settle();
		assertEquals("今日已签到", shown(s, R.id.text_sign_info));
		assertFalse(s.findViewById(R.id.imb_sign_in).isEnabled());
		assertEquals(Color.WHITE, today(s).getCurrentTextColor());
		shadowOf(c).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		settle();
		// Signing in adds 10 points to the 0 from logIn, shown against the first level's 100.
		assertEquals("10/100", shown(c, R.id.tvScore1));
		// 再开：今天已签到，不能再签
		SignInActivity again = Robolectric.buildActivity(SignInActivity.class, i).setup().get();
		settle();
		// The backend remembers today's sign-in, so a new screen starts disabled.
		assertFalse(again.findViewById(R.id.imb_sign_in).isEnabled());
		assertEquals("今日已签到", shown(again, R.id.text_sign_info));
		// Only one points row exists for the user after the sign-in and the reopened screen.
		assertEquals(1, backend.store().where("points", "User_ID", userId).size());
	}

	/** 日历上“今天”那一格 */
	private static TextView today(Activity a) {
		// Filled by findViewsWithText; if no cell reads 今天, get(0) throws
		// IndexOutOfBoundsException.
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.findViewById(R.id.popupwindow_calendar).findViewsWithText(found, "今天", View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}
}
