/*
 * Drives the doctor's patient-management screen through Robolectric against the test backend's
 * store: the waiting list (tab 0, files with warnings) and the file list (tab 1), their header
 * counts, paging by pull-up, keyword search, and creating a new file. Each test seeds rows with
 * store() and addPatient, then rebuilds PatientActivity so it fetches again, because the activity
 * opened first loaded before those rows existed. settle() is called after every action that sends
 * a request, and the asserts read the list adapters and the latest toast. The expected counts add
 * the seeded files that have an empty User_ID, which every doctor sees.
 */
package com.vellania.doctor.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.patient.entity.AllRecordEntity;
import com.vellania.doctor.activity.patient.entity.WaitRecordEntity;
import com.vellania.doctor.scan.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 待管理列表与档案列表、新建档案 */
public class PatientListsTest extends PatientAppTest {

	/**
	 * Both tabs use the same layout id, so the tab index picks the fragment in a.fs whose
	 * pull-to-refresh list is returned.
	 */
	private PullToRefreshListView pull(PatientActivity a, int tab) {
		return (PullToRefreshListView) a.fs[tab].getView().findViewById(R.id.my_pull_information);
	}

	private ListView list(PatientActivity a, int tab) {
		// Adapter positions and item clicks go through the inner ListView, not the pull-to-refresh
		// wrapper.
		return pull(a, tab).getRefreshableView();
	}

	private String name(PatientActivity a, int tab, int i) {
		Object row = rows(list(a, tab)).getItem(i);
		// Rows in the waiting tab are WaitRecordEntity and rows in the file tab are
		// AllRecordEntity, so any tab other than 0 is read as a file row.
		return tab == 0 ? ((WaitRecordEntity) row).getPBI_UserName() : ((AllRecordEntity) row).getPBI_UserName();
	}

	/** 新建档案界面：从“新建档案”打开，填好姓名、电话、身份证号 */
	private NewFilesActivity newFile(PatientActivity a, String name, String phone, String id) {
		// Opening the form must go through the button, so the test also checks the request code
		// that the result comes back under.
		a.findViewById(R.id.tv_new_files).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(25, started.requestCode);
		// The form is built from the exact intent the patient screen started, so any extras it
		// passes reach NewFilesActivity.
		NewFilesActivity f = Robolectric.buildActivity(NewFilesActivity.class, started.intent).setup().get();
		((EditText) f.findViewById(R.id.et_name)).setText(name);
		((EditText) f.findViewById(R.id.et_phone)).setText(phone);
		((EditText) f.findViewById(R.id.et_id_num)).setText(id);
		// The form is returned unsaved, so callers can change more fields or check the validation
		// toasts before calling save.
		return f;
	}

	/** 保存成功后把结果交回患者管理 */
	private void saved(PatientActivity a, NewFilesActivity f) {
		// save takes a View argument that is not used here, so null is passed in place of the
		// clicked button.
		f.save(null);
		settle();
		// Success is seen as the form finishing with RESULT_OK; a refused save leaves it open, as
		// the other tests assert.
		assertTrue(f.isFinishing());
		ShadowActivity sf = shadowOf(f);
		assertEquals(Activity.RESULT_OK, sf.getResultCode());
		// Handing the form's result back to the patient screen is what makes it reload its lists
		// and counts.
		shadowOf(a).receiveResult(new Intent(a, NewFilesActivity.class), sf.getResultCode(), sf.getResultIntent());
		settle();
	}

	@Test
	public void listsShowFilesAndWarningsWithCountsPageAndOpenProfile() throws Exception {
		PatientActivity a = openPatients();
		// 每个医生都能看到的档案（后台种子）与其预警
		int shared = store().count("patients", "User_ID", "");
		int sharedWarnings = rows(list(a, 0)).getCount();
		assertEquals("档案列表(" + shared + ")", ((TextView) a.findViewById(R.id.tv_all)).getText().toString());
		Map<String, Object> warned = null;
		for (int i = 1; i <= 12; i++) {
			// The creation dates rise from 2020-01-11 to 2020-01-22, so 患者12 is newest and must
			// head the file list.
			Map<String, Object> p = addPatient("患者" + i, phone(nextSerial()), "2020-01-" + (10 + i) + " 08:00:00");
			// Only 患者1 and 患者2 get warnings (grades 1 and 2, dates 06-01 and 06-02), and warned
			// ends up as 患者2, which the waiting list must show first.
			if (i <= 2) {
				store().add("warnings", "ArchivesCode", p.get("ArchivesCode"), "WarnGrade", "" + i, "WarnMold", "血压偏高",
						"WarnWarndate", "2020-06-0" + i + " 08:00");
				warned = p;
			}
		}
		a = Robolectric.buildActivity(PatientActivity.class, a.getIntent()).setup().get();
		settle();
		// With two new warnings the header reads 待管理列表(2 + existing); for example, 3 seeded
		// warnings give 待管理列表(5).
		assertEquals("待管理列表(" + (2 + sharedWarnings) + ")", ((TextView) a.findViewById(R.id.tv_wait)).getText().toString());
		assertEquals("档案列表(" + (12 + shared) + ")", ((TextView) a.findViewById(R.id.tv_all)).getText().toString());
		assertEquals(2 + sharedWarnings, rows(list(a, 0)).getCount());
		assertEquals("患者2", name(a, 0, 0));
		// The first page holds 10 rows, although 12 + shared files exist.
		assertEquals(10, rows(list(a, 1)).getCount());
		assertEquals("患者12", name(a, 1, 0));

		pullUp(pull(a, 1));
		settle();
		// One pull-up fetches the rest, so all 12 + shared rows show and the oldest new file, 患者1,
		// sits at index 11.
		assertEquals(12 + shared, rows(list(a, 1)).getCount());
		assertEquals("患者1", name(a, 1, 11));
		pullUp(pull(a, 1));
		settle();
		// A pull-up with nothing left only toasts and adds no rows.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// 待管理列表的一行打开患者档案
		list(a, 0).performItemClick(null, 2, 0);
		Intent info = next(a, PatientInfoActivity.class);
		assertEquals(warned.get("ArchivesCode"), info.getStringExtra("ArchivesCode"));
		assertEquals(warned.get("PBI_UserID"), info.getStringExtra("PBI_UserID"));
	}

	@Test
	public void searchFindsByNameAndSaysWhenNone() {
		PatientActivity a = openPatients();
		int shared = store().count("patients", "User_ID", "");
		addPatient("张三丰", phone(nextSerial()), "2020-02-01 08:00:00");
		addPatient("李四", phone(nextSerial()), "2020-02-02 08:00:00");
		a = Robolectric.buildActivity(PatientActivity.class, a.getIntent()).setup().get();
		settle();
		// Search is per tab, and only the file tab's box is used here.
		EditText key = (EditText) a.fs[1].getView().findViewById(R.id.m_edit_search);
		a.fs[1].getView().findViewById(R.id.ivSearch).performClick();
		// An empty keyword is refused with a toast before any search runs.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		key.setText("三丰");
		a.fs[1].getView().findViewById(R.id.ivSearch).performClick();
		settle();
		// The search matches part of a name: 三丰 finds 张三丰 only.
		assertEquals(1, rows(list(a, 1)).getCount());
		assertEquals("张三丰", name(a, 1, 0));
		key.setText("王五");
		a.fs[1].getView().findViewById(R.id.ivSearch).performClick();
		settle();
		// A search with no match toasts rather than leaving the list silent.
		assertEquals("没有你要找的人", ShadowToast.getTextOfLatestToast());
		// 清空关键字：回到全部
		key.setText("");
		// Clearing the text with no search click brings back the full list, so the reload is
		// driven by the text change itself.
		settle();
		assertEquals(2 + shared, rows(list(a, 1)).getCount());
	}

	@Test
	public void newFileWithScannedDeviceIsListedAndSamePhoneRefused() {
		PatientActivity a = openPatients();
		// The device row must exist before the scan, or saving would fail with the unknown-device
		// message that serverRulesRefuseWithTheirMessages checks.
		store().add("devices", "MacID", "XY80" + doctorId, "Kind", "XY");
		String phone = phone(nextSerial());
		int shared = store().count("patients", "User_ID", "");
		NewFilesActivity f = newFile(a, "赵六", phone, idNumber("19800512", nextSerial() * 2 + 1));
		// The hospital field comes filled with the doctor's unit, and the sex field is filled from
		// the ID number alone.
		assertEquals(unit, ((TextView) f.findViewById(R.id.et_hospital)).getText().toString());
		assertEquals("男", ((TextView) f.findViewById(R.id.tv_sex)).getText().toString());
		// 扫描血压计的条形码
		f.findViewById(R.id.tv_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(f).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan result has padding and an "SN: " prefix, and the form must keep only the bare
		// device code.
		shadowOf(f).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("resultString", " SN: XY80" + doctorId + " "));
		assertEquals("XY80" + doctorId, ((EditText) f.findViewById(R.id.et_device)).getText().toString());
		saved(a, f);
		assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
		assertEquals("档案列表(" + (1 + shared) + ")", ((TextView) a.findViewById(R.id.tv_all)).getText().toString());
		assertEquals("赵六", name(a, 1, 0));
		Map<String, Object> p = store().find("patients", "PBI_PersonPhone", phone);
		// The new file belongs to the creating doctor and keeps the scanned device and the unit.
		assertEquals(doctorId, p.get("User_ID"));
		assertEquals("XY80" + doctorId, p.get("PBI_XYMacID"));
		assertEquals(unit, p.get("PBI_CreateArchivesUnit"));

		// 同一个电话再建一份：被拒
		NewFilesActivity again = newFile(a, "赵七", phone, idNumber("19810101", nextSerial() * 2));
		again.save(null);
		settle();
		assertEquals("手机号已绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// The refused save adds no second file for that phone.
		assertEquals(1, store().count("patients", "PBI_PersonPhone", phone));
	}

	@Test
	public void wrongIdNumberIsRefusedBeforeAnyRequest() {
		PatientActivity a = openPatients();
		String good = idNumber("19700101", 11);
		// Swaps the last character between '1' and '2': if good ends in '1', bad ends in '2', so
		// only that last character is wrong.
		String bad = good.substring(0, 17) + (good.charAt(17) == '1' ? '2' : '1');
		NewFilesActivity f = newFile(a, "钱八", phone(nextSerial()), bad);
		// The form rejects the ID number as soon as it is typed, and the sex field stays empty.
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) f.findViewById(R.id.tv_sex)).getText().toString());
		f.save(null);
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		// runAll returning 0 shows that no background request was queued by the refused save.
		assertEquals(0, tasks.runAll());
		assertFalse(f.isFinishing());
	}

	/** 上拉到第二页后新建档案：列表从第一页重新加载，不重复 */
	@Test
	public void afterNewFileListReloadsFromFirstPage() throws Exception {
		PatientActivity a = openPatients();
		int shared = store().count("patients", "User_ID", "");
		for (int i = 1; i <= 12; i++) {
			addPatient("老患者" + i, phone(nextSerial()), "2020-03-" + (10 + i) + " 08:00:00");
		}
		a = Robolectric.buildActivity(PatientActivity.class, a.getIntent()).setup().get();
		settle();
		pullUp(pull(a, 1));
		settle();
		// The list is on its second page before the new file is saved.
		assertEquals(12 + shared, rows(list(a, 1)).getCount());
		saved(a, newFile(a, "新患者", phone(nextSerial()), idNumber("19900101", nextSerial() * 2 + 1)));
		assertEquals("档案列表(" + (13 + shared) + ")", ((TextView) a.findViewById(R.id.tv_all)).getText().toString());
		// After the new file the list starts again at page one (10 rows, newest first) rather than
		// adding to the 12 + shared already shown.
		assertEquals(10, rows(list(a, 1)).getCount());
		assertEquals("新患者", name(a, 1, 0));
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < rows(list(a, 1)).getCount(); i++) {
			// Set.add returns false on a repeated name, so any row loaded twice fails the test.
			assertTrue(names.add(name(a, 1, i)));
		}
	}
	/** 两个列表：第一页加载失败后上拉照样列出；搜索翻页后清空关键字，再上拉接着第二页 */
	@Test
	public void listsPageAfterFailedFirstLoadAndClearedSearch() throws Exception {
		PatientActivity a = openPatients();
		// Expected totals for each tab, taken before seeding: existing warning rows + 12 for tab 0
		// and shared files + 12 for tab 1.
		int[] all = { rows(list(a, 0)).getCount() + 12, store().count("patients", "User_ID", "") + 12 };
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> p = addPatient("翻页" + i, phone(nextSerial()), "2020-04-" + (10 + i) + " 08:00:00");
			// Every new patient gets a warning, so all 12 appear in both tabs and match the
			// keyword 翻页.
			store().add("warnings", "ArchivesCode", p.get("ArchivesCode"), "WarnGrade", "1", "WarnMold", "血压偏高",
					"WarnWarndate", "2020-07-" + (10 + i) + " 08:00");
		}
		String server = System.getProperty("vellania.server");
		// Port 1 on the loopback address refuses connections, so the rebuilt activity's first load
		// of both tabs fails.
		System.setProperty("vellania.server", "http://127.0.0.1:1");
		try {
			a = Robolectric.buildActivity(PatientActivity.class, a.getIntent()).setup().get();
			settle();
		} finally {
			// Restored in finally so that the pull-ups below, and later tests, reach the real test
			// server.
			System.setProperty("vellania.server", server);
		}
		for (int tab = 0; tab < 2; tab++) {
			pullUp(pull(a, tab));
			settle();
			// After the failed first load a pull-up still lists rows: exactly those beyond the
			// first page of 10, for example 5 when all[tab] is 15.
			assertEquals(all[tab] - 10, rows(list(a, tab)).getCount());
			EditText key = (EditText) a.fs[tab].getView().findViewById(R.id.m_edit_search);
			key.setText("翻页");
			a.fs[tab].getView().findViewById(R.id.ivSearch).performClick();
			settle();
			pullUp(pull(a, tab));
			settle();
			// The search shows 10 matches and the pull-up adds the last 2, so 12 in all.
			assertEquals(12, rows(list(a, tab)).getCount());
			key.setText("");
			settle();
			pullUp(pull(a, tab));
			settle();
			// After clearing the keyword the list reloads page one, and the next pull-up continues
			// with page two, so every row shows once.
			assertEquals(all[tab], rows(list(a, tab)).getCount());
		}
	}

	/** 后台按请求检查的规则：身份证号已建档、设备已绑定、设备不存在 */
	@Test
	public void serverRulesRefuseWithTheirMessages() {
		PatientActivity a = openPatients();
		Map<String, Object> seeded = store().find("patients", "PBI_UserName", "王建国");
		// Each row holds ID number, blood-pressure device, blood-sugar device and expected toast;
		// the ID serials 101, 103 and 105 differ, so only the named rule can refuse each case.
		String[][] cases = { { (String) seeded.get("PBI_ICard"), "", "", "身份证号已存在" },
				{ idNumber("19750101", 101), (String) seeded.get("PBI_XYMacID"), "", "血压计设备编号已绑定" },
				{ idNumber("19750101", 103), "XY9999", "", "血压计设备编号不存在" },
				{ idNumber("19750101", 105), "", "XT9999", "该血糖设备编号不存在" } };
		// Counts every file, not only this doctor's, so a file created by mistake under any owner
		// would fail the last assert.
		int files = store().where("patients").size();
		for (String[] c : cases) {
			NewFilesActivity f = newFile(a, "吴九", phone(nextSerial()), c[0]);
			((EditText) f.findViewById(R.id.et_device)).setText(c[1]);
			((EditText) f.findViewById(R.id.et_device_sugar)).setText(c[2]);
			f.save(null);
			settle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(f.isFinishing());
		}
		// None of the refused saves may leave a file behind.
		assertEquals(files, store().where("patients").size());
	}
}
