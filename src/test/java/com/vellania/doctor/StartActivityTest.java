/*
 * Robolectric tests of the app's entry flow. On first run the splash hands off to five guide pages
 * after one second, and on later runs it goes straight to the main screen. The main screen offers
 * an update when the backend store has a newer edition and checks only once. Home buttons open
 * their areas, or the log-in screen when a stored log-in is required. Back on the main screen asks
 * before exiting. Each test builds the next activity from the intent the previous one started, and
 * settle() drains background tasks and the main looper.
 */
package com.vellania.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vellania.doctor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivityTest extends AppTest {

	/** 启动页一秒后打开的界面 */
	private Intent startAndWait() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Advances the paused main looper by one second so the splash's delayed hand-off runs; the
		// splash must then be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsFiveGuidePagesAndLastOpensMain() {
		Intent next = startAndWait();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.guidePages);
		View goin = welcome.findViewById(R.id.goin);
		// The enter button stays invisible until the pager reaches index 4, the last of the five
		// pages.
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals(View.INVISIBLE, goin.getVisibility());
		pages.setCurrentItem(4);
		assertEquals(View.VISIBLE, goin.getVisibility());
		goin.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// Entering from the guide records that it has been seen, which the next test sets directly
		// to skip the guide.
		assertTrue(SharedPreferencesUtil.getInstance(welcome).getIfLoad());
	}

	@Test
	public void laterRunGoesStraightToMainWhichChecksTheVersionOnce() {
		// Marks the guide as already seen so the splash opens MainActivity directly.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIfLoad(true);
		Intent next = startAndWait();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		List<Map<String, Object>> editions = backend.store().table("editions");
		// Copies the last edition and raises its versioncode to 2, so the version check finds a
		// newer release and shows the update dialog.
		Map<String, Object> newer = new HashMap<String, Object>(editions.get(editions.size() - 1));
		newer.put("versioncode", 2);
		editions.add(newer);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			settle();
			AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			// 确定：下载升级包，再打开安装
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming downloads the package; the next started intent must be the installer for
			// a non-empty file.
			settle();
			Intent install = shadowOf(main).getNextStartedActivity();
			// The install intent must carry the Android package MIME type.
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
			Dialog last = ShadowDialog.getLatestDialog();
			// A second MainActivity in the same run must not show another dialog, so the latest
			// dialog is still the earlier one.
			Robolectric.buildActivity(MainActivity.class).setup();
			settle();
			assertEquals(last, ShadowDialog.getLatestDialog());
		} finally {
			// Removes the added edition in finally, so later tests that share the static backend
			// see the original list even if an assertion fails.
			editions.remove(newer);
		}
	}

	@Test
	public void homeEntriesOpenTheirAreasAndLoginWhenNeeded() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ids and opened are parallel arrays. The first four buttons open their areas without a
		// log-in; the last five go to LoginActivity while nobody is logged in.
		int[] ids = { R.id.bt_article, R.id.bt_education, R.id.bt_expert, R.id.bt_answer, R.id.bt_interaction,
				R.id.bt_patient, R.id.bt_manage, R.id.bt_message, R.id.bt_center };
		String[] opened = { "article.ArticleActivity", "education.EducationActivity", "senior_expert.ExpertActivity",
				"answer.AnswerActivity", "LoginActivity", "LoginActivity", "LoginActivity", "LoginActivity",
				"LoginActivity" };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals("com.vellania.doctor.activity." + opened[i],
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Stores a logged-in user in preferences, after which the patient button opens
		// PatientActivity instead of the log-in screen.
		SharedPreferencesUtil.getInstance(main).setUserData("男", "", "13800000000", "123456", "", "1", "1", "医生",
				true, "1");
		main.findViewById(R.id.bt_patient).performClick();
		assertEquals("com.vellania.doctor.activity.patient.PatientActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnMainAsksBeforeExit() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Back alone only shows the dialog. The activity finishes only after the positive button
		// is pressed and the looper idles.
		assertTrue(!main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
