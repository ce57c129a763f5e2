/*
 * Checks the courseware tab of the education screen. It covers list order by upload time and by
 * read count, and searching by title. It downloads a file to external storage, then opens and
 * deletes it, collects an item, and refuses an unknown file type or a failed download. Rows are
 * read both as adapter entities and as rendered item views. Detail screens are built from the
 * intent the list starts, and their results are handed back to the education screen to check the
 * read count.
 */
package com.vellania.doctor.activity.education;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.CoursewareListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class EducationCoursewareTest extends EducationAppTest {

	private static CoursewareListEntity item(ListView list, int position) {
		// The entity holds the raw values; tests compare them with the rendered text.
		return (CoursewareListEntity) list.getAdapter().getItem(position);
	}

	/** 课件页签 */
	private View coursewareTab(EducationActivity edu) {
		edu.findViewById(R.id.ll_courseware).performClick();
		settle();
		// fs[1] is the fragment behind the courseware tab, shown once the tab is clicked.
		return edu.fs[1].getView();
	}

	/** 点课件列表的一项，打开详情页（下载完） */
	private CoursewareInfoActivity open(EducationActivity edu, ListView list, int position) {
		// clickItem resets the double-click guard, so opening several items in one test is not
		// blocked.
		clickItem(list, position);
		Intent open = next(edu);
		assertEquals(CoursewareInfoActivity.class.getName(), open.getComponent().getClassName());
		CoursewareInfoActivity info = Robolectric.buildActivity(CoursewareInfoActivity.class, open).setup().get();
		settle();
		return info;
	}

	private static int drawableOf(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void coursewareListSortsByTimeAndReadsAndSearches() {
		View root = coursewareTab(openEducation());
		ListView list = (ListView) root.findViewById(R.id.lv_new_video);
		// The unfiltered list holds every courseware row in the backend.
		int all = backend.store().table("courseware").size();
		assertEquals(all, list.getAdapter().getCount());
		assertEquals("糖尿病基层诊疗课件", text(list, 0, R.id.tv_title));
		assertEquals("2019.05.10", text(list, 0, R.id.tv_type));
		// The item icon follows the file type: the first item is a PDF, the second a Word
		// document.
		assertEquals(R.drawable.office_pdf, drawableOf(list.getAdapter().getView(0, null, list), R.id.ivpic));
		assertEquals(R.drawable.office_doc, drawableOf(list.getAdapter().getView(1, null, list), R.id.ivpic));
		// Upload times are "yyyy.MM.dd" strings, where text order equals date order, e.g.
		// "2019.05.10" sorts above "2019.03.15".
		for (int i = 1; i < all; i++) {
			assertTrue(item(list, i - 1).getCoursewareUploadTime().compareTo(item(list, i).getCoursewareUploadTime()) >= 0);
		}

		Spinner sort = (Spinner) root.findViewById(R.id.spinner_type);
		sort.setSelection(1);// 阅读量
		settle();
		// Highest read count in the backend; after sorting by reads, the first row's count text
		// must show it.
		int most = 0;
		for (Map<String, Object> c : backend.store().table("courseware")) {
			most = Math.max(most, num(c, "CoursewareReadCount"));
		}
		assertEquals("" + most, text(list, 0, R.id.tvCountorTime));
		for (int i = 1; i < all; i++) {
			assertTrue(item(list, i - 1).getCoursewareReadCount() >= item(list, i).getCoursewareReadCount());
		}

		// 搜索“病”：两个课件，再按阅读量排
		((EditText) root.findViewById(R.id.m_edit_search)).setText("病");
		// tap rather than performClick, because the search button has the double-click guard.
		tap(root.findViewById(R.id.ivSearch));
		settle();
		ListView found = (ListView) root.findViewById(R.id.lv_search_video);
		// Results go to a separate list while the main list is hidden.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(2, found.getAdapter().getCount());
		// The sort choice applies to the search results as well.
		sort.setSelection(1);
		settle();
		assertTrue(item(found, 0).getCoursewareReadCount() >= item(found, 1).getCoursewareReadCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(text(found, i, R.id.tv_title).contains("病"));
			// When sorting by reads, the count-or-time column shows the read count.
			assertEquals("" + item(found, i).getCoursewareReadCount(), text(found, i, R.id.tvCountorTime));
		}
	}

	@Test
	public void coursewareDownloadsToLocalStorageThenOpensAndDeletes() throws Exception {
		EducationActivity edu = openEducation();
		ListView list = (ListView) coursewareTab(edu).findViewById(R.id.lv_new_video);
		CoursewareListEntity first = item(list, 0);
		int reads = first.getCoursewareReadCount();
		CoursewareInfoActivity info = open(edu, list, 0);

		// The download lands under aihszy on external storage, and its bytes must equal the
		// fixture file the server serves.
		File file = new File(Environment.getExternalStorageDirectory(), "aihszy/diabetes.pdf");
		assertTrue(file.exists());
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("courseware/diabetes.pdf")) {
			assertArrayEquals(in.readAllBytes(), java.nio.file.Files.readAllBytes(file.toPath()));
		}
		LinearLayout openOrDelete = (LinearLayout) info.findViewById(R.id.ll_open);
		assertEquals(View.VISIBLE, openOrDelete.getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_down).getVisibility());
		// The detail screen uses the large icon for the same type.
		assertEquals(R.drawable.office_pdf_big, drawableOf(info.getWindow().getDecorView(), R.id.iv_type));

		// In ll_open, child 0 opens the file and child 1 deletes it.
		openOrDelete.getChildAt(0).performClick();// 打开
		Intent view = next(info);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The view intent points at the local file path with the PDF MIME type, not at the server
		// URL.
		assertEquals(file.getAbsolutePath(), view.getData().getPath());

		openOrDelete.getChildAt(1).performClick();// 删除
		assertFalse(file.exists());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting also finishes the detail screen.
		assertTrue(info.isFinishing());
		// 看过一次：列表里的阅读量加一
		shadowOf(edu).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
		assertEquals(reads + 1, item(list, 0).getCoursewareReadCount());
	}

	@Test
	public void collectedCoursewareIsInTheCollectionAndCountsARead() {
		logIn();
		EducationActivity edu = openEducation();
		ListView list = (ListView) coursewareTab(edu).findViewById(R.id.lv_new_video);
		CoursewareListEntity c = item(list, 1);
		int reads = c.getCoursewareReadCount();
		CoursewareInfoActivity info = open(edu, list, 1);
		info.findViewById(R.id.tv_collect).performClick();
		settle();
		// Courseware collections are stored with Article_Type "12" for user 705.
		assertTrue(backend.store().find("collections", "User_ID", "705", "Article_ID", c.getID(), "Article_Type", "12") != null);
		assertEquals(R.drawable.collected, drawableOf(info.getWindow().getDecorView(), R.id.ivpic_collect));
		info.onBackPressed();
		shadowOf(edu).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
		assertEquals(reads + 1, item(list, 1).getCoursewareReadCount());
	}

	@Test
	public void unknownFileTypeIsRefusedAndAMissingFileFailsToDownload() {
		// Two rows dated 2001; under the default newest-first order their early dates put
		// sheet.xls at n-2 and missing.pdf at n-1.
		backend.store().add("courseware", "ID", "90", "CoursewareTitle", "旧表格", "CoursewareReadCount", 0,
				"CoursewareUploadTime", "2001.01.02", "CoursewaredownloadsCount", 0, "downLoadPath",
				"http://203.0.113.1:8089/Upload/Courseware/sheet.xls");
		backend.store().add("courseware", "ID", "91", "CoursewareTitle", "丢失的讲义", "CoursewareReadCount", 0,
				"CoursewareUploadTime", "2001.01.01", "CoursewaredownloadsCount", 0, "downLoadPath",
				"http://203.0.113.1:8089/Upload/Courseware/missing.pdf");
		EducationActivity edu = openEducation();
		ListView list = (ListView) coursewareTab(edu).findViewById(R.id.lv_new_video);
		int n = list.getAdapter().getCount();
		// An .xls file gets the wrong-type icon.
		assertEquals(R.drawable.office_wrong, drawableOf(list.getAdapter().getView(n - 2, null, list), R.id.ivpic));
		clickItem(list, n - 2);
		// Clicking it starts no activity and only shows a toast.
		assertNull(next(edu));
		assertEquals("未知文件", ShadowToast.getTextOfLatestToast());

		// The server has no such file, so the screen still opens but reports a failed download,
		// leaves no file and hides the open/delete row.
		CoursewareInfoActivity info = open(edu, list, n - 1);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "aihszy/missing.pdf").exists());
		assertEquals(View.GONE, info.findViewById(R.id.ll_open).getVisibility());
	}
}
