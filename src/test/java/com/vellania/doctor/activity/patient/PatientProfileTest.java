/*
 * Tests the patient file screen opened from the patient list: what it shows, sending a letter
 * through the chat SDK, editing through NewFilesActivity and the once-a-day edit limit, plus the
 * measure-record screen whose tabs load signed web pages. Files are seeded with addPatient, and
 * openFirstFile rebuilds the patient screen so that the newest file is its first row. Page tests
 * fetch the WebView's last loaded URL over HTTP and check the HTML text, which needs the test
 * server to be running. Tests that need a failed load point the vellania.server property at an
 * unreachable port and put it back in finally.
 */
package com.vellania.doctor.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.IDnumDistinguish;
import com.vellania.doctor.view.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/** 患者档案（显示、修改、发信件）与测量记录 */
public class PatientProfileTest extends PatientAppTest {

	/**
	 * Returns the shown text as a String so it compares with equals rather than as a CharSequence.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 患者管理里点档案列表的第一行（最新建的档案） */
	private PatientInfoActivity openFirstFile(PatientActivity a) {
		// Rebuilt so it loads after the file was added; the file list then has the new file first,
		// because it is the newest.
		a = Robolectric.buildActivity(PatientActivity.class, a.getIntent()).setup().get();
		settle();
		((PullToRefreshListView) a.mAllRecordFragment.getView().findViewById(R.id.my_pull_information))
				.getRefreshableView().performItemClick(null, 2, 0);
		PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class, next(a, PatientInfoActivity.class))
				.setup().get();
		settle();
		return info;
	}

	@Test
	public void profileShowsFileSendsLetterAndEditIsSaved() {
		PatientActivity patients = openPatients();
		Map<String, Object> p = addPatient("孙小美", phone(nextSerial()), "2020-05-01 08:00:00");
		// p is the stored record itself, as the check on PBI_UserName after saving shows, so this
		// put gives the file an app account.
		p.put("userId", "pu" + doctorId);
		String card = (String) p.get("PBI_ICard");
		PatientInfoActivity info = openFirstFile(patients);
		assertEquals("孙小美", text(info, R.id.tvname));
		assertEquals(p.get("PBI_PersonPhone"), text(info, R.id.tvphone));
		assertEquals(card, text(info, R.id.tv_id_number));
		assertEquals(IDnumDistinguish.getSex(card), text(info, R.id.tvsex));
		assertEquals(IDnumDistinguish.GetAge(card), text(info, R.id.tvage));
		// 22.49 fits 65 kg at 170 cm: 65 / 1.7² = 65 / 2.89 ≈ 22.49. The labels keep two spaces
		// before the unit.
		assertEquals("170  cm", text(info, R.id.tvstature));
		assertEquals("22.49  kg/㎡", text(info, R.id.tv_bmi));
		assertEquals("一一一", text(info, R.id.tvdevicenumber));
		// 有 app 账号的患者：发信件
		assertEquals(View.VISIBLE, info.findViewById(R.id.tvsendletter).getVisibility());
		info.findViewById(R.id.tvsendletter).performClick();
		// Sending a letter opens a chat conversation under the patient's account id with the
		// file's name as its nick.
		assertEquals("孙小美", EMChatManager.getInstance().getConversation("pu" + doctorId).getNick());

		// 修改档案
		info.findViewById(R.id.tv_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		// Editing reuses NewFilesActivity under its own request code, and the title switches to
		// 修改档案.
		assertEquals(26, edit.requestCode);
		NewFilesActivity f = Robolectric.buildActivity(NewFilesActivity.class, edit.intent).setup().get();
		assertEquals("修改档案", text(f, R.id.activityTitle));
		assertEquals("孙小美", text(f, R.id.et_name));
		// The form comes back filled: name and height spinner match the loaded file.
		assertEquals("170cm", ((Spinner) f.findViewById(R.id.spinner_height)).getSelectedItem());
		((EditText) f.findViewById(R.id.et_name)).setText("孙美美");
		ViewUtils.setSpinnerItemSelectedByValue((Spinner) f.findViewById(R.id.spinner_weight), "72kg");
		f.save(null);
		settle();
		// An edit toasts 保存成功, where a new file toasts 新建成功.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		assertEquals("孙美美", p.get("PBI_UserName"));
		// Saving an edit changes the existing record instead of adding one under the same
		// ArchivesCode.
		assertEquals(1, store().count("patients", "ArchivesCode", p.get("ArchivesCode")));
		// Only after the result comes back does the file screen reload and show the new name and
		// weight.
		shadowOf(info).receiveResult(edit.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		settle();
		assertEquals("孙美美", text(info, R.id.tvname));
		assertEquals("72  kg", text(info, R.id.tvweight));

		// 同一天再改：被拒
		info.findViewById(R.id.tv_edit).performClick();
		NewFilesActivity again = Robolectric.buildActivity(NewFilesActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		// The second save on the same day is refused by the backend, and the form stays open.
		again.save(null);
		settle();
		assertEquals("一天不能修改多次", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		// 测量记录、健康报告带着档案号和电话打开
		info.findViewById(R.id.ll_measure_record).performClick();
		Intent measure = next(info, MeasureRecordActivity.class);
		info.findViewById(R.id.ll_report).performClick();
		Intent report = next(info, HealthReportActivity.class);
		// Both screens get the same two extras, named in lower camel case (archivesCode, phone),
		// unlike the ArchivesCode extra that opens the file screen.
		for (Intent i : new Intent[] { measure, report }) {
			assertEquals(p.get("ArchivesCode"), i.getStringExtra("archivesCode"));
			assertEquals(p.get("PBI_PersonPhone"), i.getStringExtra("phone"));
		}
	}

	/** 没有 app 账号的患者不能发信件 */
	@Test
	public void fileWithoutAccountHidesLetter() {
		PatientActivity patients = openPatients();
		addPatient("周无号", phone(nextSerial()), "2020-05-02 08:00:00");
		PatientInfoActivity info = openFirstFile(patients);
		// INVISIBLE rather than GONE, so the row keeps its space.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.tvsendletter).getVisibility());
	}

	/** 档案没加载到（连不上服务器）：“修改”不打开空的修改界面 */
	@Test
	public void editNeedsLoadedFile() {
		String server = System.getProperty("vellania.server");
		// Port 1 refuses connections, so the file never loads.
		System.setProperty("vellania.server", "http://127.0.0.1:1");
		PatientInfoActivity info;
		try {
			info = Robolectric.buildActivity(PatientInfoActivity.class, new Intent().putExtra("ArchivesCode", "DA1")).setup()
					.get();
			settle();
		} finally {
			System.setProperty("vellania.server", server);
		}
		info.findViewById(R.id.tv_edit).performClick();
		// With no loaded file, tapping edit starts no activity at all.
		assertNull(shadowOf(info).getNextStartedActivityForResult());
	}

	private static String lastUrl(Fragment f) {
		// Reads the URL the fragment's WebView last loaded without rendering it.
		return shadowOf((WebView) f.getView().findViewById(R.id.my_webView)).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body makes next() throw.
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void measureTabsLoadSignedPages() throws Exception {
		// 后台种子里的患者（王建国，有血压记录）
		Map<String, Object> p = store().find("patients", "PBI_UserName", "王建国");
		// A blood-sugar reading is added so the sugar list has a value to show.
		store().add("measures", "ArchivesCode", p.get("ArchivesCode"), "Kind", "XT", "Time", "2020-01-01 07:00",
				"Value", "6.1 mmol/L");
		Intent intent = new Intent().putExtra("archivesCode", (String) p.get("ArchivesCode")).putExtra("phone",
				(String) p.get("PBI_PersonPhone"));
		MeasureRecordActivity a = Robolectric.buildActivity(MeasureRecordActivity.class, intent).setup().get();
		settle();
		String trend = lastUrl(a.ptf);
		assertTrue(trend, trend.startsWith(System.getProperty("vellania.server") + "/DynamicHtml/GetBloodPressHtml.aspx?"));
		// The page URL must carry a signature, and the server checks it on each fetch.
		assertTrue(trend.contains("&signature="));
		String page = fetch(trend);
		assertTrue(page, page.contains("血压趋势") && page.contains("165/100 mmHg"));
		// 改了签名：页面不给
		assertTrue(fetch(trend.replace("&signature=", "&signature=0")).contains("签名无效"));

		a.findViewById(R.id.tb_list).performClick();
		settle();
		// The list button selects pager item 1 while blood pressure is the chosen kind.
		assertEquals(1, a.vpDemo.getCurrentItem());
		assertTrue(fetch(lastUrl(a.plf)).contains("血压列表"));
		a.findViewById(R.id.tb_bloodSugar).performClick();
		settle();
		// Switching the kind to blood sugar selects item 3, its list, so list stays the chosen
		// view.
		assertEquals(3, a.vpDemo.getCurrentItem());
		page = fetch(lastUrl(a.slf));
		assertTrue(page, page.contains("血糖列表") && page.contains("6.1 mmol/L"));
		a.findViewById(R.id.tb_trend).performClick();
		settle();
		// The trend button now selects item 2, the sugar trend, because the kind chosen last is
		// blood sugar.
		assertEquals(2, a.vpDemo.getCurrentItem());
		assertTrue(fetch(lastUrl(a.stf)).contains("血糖趋势"));
	}
}
