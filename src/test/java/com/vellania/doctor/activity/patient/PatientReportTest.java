/*
 * Tests the health report screen for the seeded patient 王建国: the doctor-report tab's follow-up
 * lists, the daily-assessment tab's week list, the full follow-up list, and searching week
 * assessments between two dates. openReport sets code, which later counts use to query the store,
 * so it must run before those counts. Report rows open MyWebView, and openPage fetches the page it
 * loads over HTTP to check its text, which needs the test server to be running. The failure test
 * points vellania.server at an unreachable port so every list loads empty.
 */
package com.vellania.doctor.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.patient.entity.ReportInfo;
import com.vellania.doctor.activity.patient.entity.WeekAssessEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/** 健康报告（医生报告、每日评估）、随访列表、周评估按日期查询 */
public class PatientReportTest extends PatientAppTest {
	/**
	 * Set only by openReport; null until then.
	 */
	private String code;

	/** 后台种子里的患者（王建国，有随访报告与周评估）的健康报告，如档案页所开 */
	private HealthReportActivity openReport() {
		Map<String, Object> p = store().find("patients", "PBI_UserName", "王建国");
		code = (String) p.get("ArchivesCode");
		// The same extras the file screen sends: archivesCode and phone.
		Intent intent = new Intent().putExtra("archivesCode", code).putExtra("phone", (String) p.get("PBI_PersonPhone"));
		HealthReportActivity a = Robolectric.buildActivity(HealthReportActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/** 报告页在 MyWebView 里打开，取回它载入的页面 */
	private String openPage(Activity from, String fromExtra) throws Exception {
		Intent intent = next(from, MyWebView.class);
		// The "from" extra tells MyWebView which kind of report it shows, and each caller passes
		// the value it expects.
		assertEquals(fromExtra, intent.getStringExtra("from"));
		MyWebView web = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// The \A delimiter returns the whole response as one token.
			return s.useDelimiter("\\A").next();
		}
	}

	private static ListView lv(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	@Test
	public void healthReportListsReportsAndAssessmentsAndOpensThem() throws Exception {
		HealthReportActivity a = openReport();
		View doctor = a.fragments[0].getView();
		// Both sides read the store, so the expected count follows the seeded data instead of a
		// fixed number.
		assertEquals(store().count("reports", "ArchivesCode", code, "Kind", "PhoneFollowUp"),
				lv(doctor, R.id.mylistview_phone).getAdapter().getCount());
		ListView menzhen = lv(doctor, R.id.mylistview_menzhen);
		assertEquals(2, menzhen.getAdapter().getCount());
		assertEquals(1, lv(doctor, R.id.mylistview_year).getAdapter().getCount());
		// 门诊随访按时间排，较早的是首诊报告
		ReportInfo first = (ReportInfo) menzhen.getAdapter().getItem(1);
		assertTrue(first.getId().contains("PFD"));
		menzhen.performItemClick(null, 1, 0);
		assertTrue(openPage(a, "menzhen").contains("首诊"));

		// 电话随访的全部列表
		doctor.findViewById(R.id.rl_phone).performClick();
		FollowUpListActivity list = Robolectric.buildActivity(FollowUpListActivity.class,
				next(a, FollowUpListActivity.class)).setup().get();
		assertEquals("电话随访", ((TextView) list.findViewById(R.id.activityTitle)).getText().toString());
		ListView follow = lv(list.getWindow().getDecorView(), R.id.lv_follow_up);
		// The full list shows as many calls as the preview on the report tab.
		assertEquals(lv(doctor, R.id.mylistview_phone).getAdapter().getCount(), follow.getAdapter().getCount());
		follow.performItemClick(null, 0, 0);
		assertTrue(openPage(list, "phone").contains("电话随访"));

		// 每日评估：周评估，最新的在前
		ListView weeks = lv(a.fragments[1].getView(), R.id.mylistview_week);
		assertEquals(store().count("weekAssess", "ArchivesCode", code), weeks.getAdapter().getCount());
		// Newest first: the week starting 2019-05-13 heads the list.
		assertEquals("2019-05-13", ((WeekAssessEntity) weeks.getAdapter().getItem(0)).getStartDate());
		weeks.performItemClick(null, 0, 0);
		// The opened page names the whole week, from Monday 05-13 to Sunday 05-19.
		assertTrue(openPage(a, "WeekAssess").contains("2019-05-13 至 2019-05-19"));
	}

	/** 报告加载失败（连不上服务器）：各列表为空，等待框关掉，随访列表也打开为空 */
	@Test
	public void failedReportLoadShowsEmptyLists() {
		String server = System.getProperty("vellania.server");
		// Port 1 refuses connections, so every report request fails.
		System.setProperty("vellania.server", "http://127.0.0.1:1");
		HealthReportActivity a;
		try {
			a = openReport();
		} finally {
			System.setProperty("vellania.server", server);
		}
		View doctor = a.fragments[0].getView();
		assertEquals(0, lv(doctor, R.id.mylistview_phone).getCount());
		assertEquals(0, lv(a.fragments[1].getView(), R.id.mylistview_week).getCount());
		// Any waiting dialog shown during the failed load must have been dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		doctor.findViewById(R.id.rl_phone).performClick();
		FollowUpListActivity list = Robolectric.buildActivity(FollowUpListActivity.class,
				next(a, FollowUpListActivity.class)).setup().get();
		// The follow-up list opens even though nothing loaded, and it is empty.
		assertEquals(0, lv(list.getWindow().getDecorView(), R.id.lv_follow_up).getCount());
	}

	/** 选日期 */
	private void pick(WeekAssessActivity a, int row, int year, int month, int day) {
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
		// The date is only taken when the dialog's positive button is pressed.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void weeklySearchListsWhatLiesBetweenDates() {
		HealthReportActivity report = openReport();
		report.fragments[1].getView().findViewById(R.id.rl_week).performClick();
		WeekAssessActivity a = Robolectric.buildActivity(WeekAssessActivity.class, next(report, WeekAssessActivity.class))
				.setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_week_assess);
		// With no dates chosen the list shows all 3 seeded weeks.
		assertEquals(3, lv.getAdapter().getCount());

		a.findViewById(R.id.tvgo2search).performClick();
		// The date panel is shown only after tapping the search link, and it hides again after the
		// search runs.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDate).getVisibility());
		pick(a, R.id.tableStart, 2019, 5, 6);
		pick(a, R.id.tableEnd, 2019, 5, 19);
		assertEquals("2019-05-06", ((TextView) a.findViewById(R.id.startDate)).getText().toString());
		a.findViewById(R.id.btnSearch).performClick();
		settle();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layoutDate).getVisibility());
		// 05-06 to 05-19 covers two of the three weeks: 05-13 to 05-19 first, then 05-06 to 05-12.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("2019-05-13", ((WeekAssessEntity) lv.getAdapter().getItem(0)).getStartDate());
		assertEquals("2019-05-12", ((WeekAssessEntity) lv.getAdapter().getItem(1)).getEndDate());
		lv.performItemClick(null, 1, 0);
		// Row 1 is the week of 2019-05-06, and its report URL ends with that week's id.
		assertTrue(next(a, MyWebView.class).getStringExtra("Url").endsWith("&Id=W20190506001"));

		// 这段时间里没有评估
		pick(a, R.id.tableStart, 2018, 1, 1);
		pick(a, R.id.tableEnd, 2018, 12, 31);
		a.findViewById(R.id.btnSearch).performClick();
		settle();
		// An empty range toasts instead of showing an empty list.
		assertEquals("未查询到相关数据", ShadowToast.getTextOfLatestToast());
	}
}
