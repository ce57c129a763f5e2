/*
 * Drives the article detail screen end to end against the in-memory backend. Each test logs in or
 * stays logged out, then opens the information tab's second row through openArticle. It then acts
 * on the screen's views or on its JavaScript bridge, and checks both the backend store and what
 * the page or list shows. openArticle keeps the list activity in the list field, so a test can
 * feed the detail screen's result back into it with receiveResult and read the refreshed row.
 * Every action is followed by settle before its effects are asserted.
 */
package com.vellania.doctor.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.activity.article.data.MyArticleData;
import com.vellania.doctor.activity.personalcenter.CollectActivity;
import com.vellania.doctor.activity.personalcenter.ReleaseActivity;
import com.vellania.doctor.utils.WebAppInterface;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.PraiseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MyArticleWebViewTest extends ArticleAreaTest {
	/**
	 * Set only by openArticle; tests that read list rows or deliver results to the list must call
	 * openArticle first.
	 */
	private ArticleActivity list;

	/** the information tab's second row (article 1), opened from the list */
	private MyArticleWebView openArticle() throws Exception {
		list = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		settle();
		// Index 1 is the list's second item, which every test here treats as article 1 of type 0.
		clickRow(ArticleActivityTest.pull(list.mInformationFragment).getRefreshableView(), 1);
		MyArticleWebView web = next(list, MyArticleWebView.class);
		settle();
		return web;
	}

	/**
	 * Submits the way a user does, with an Enter key-down in the comment box rather than a button
	 * click, so the box's key listener is what gets tested.
	 */
	private static void comment(MyArticleWebView web, String text) {
		EditText et = (EditText) web.findViewById(R.id.et_comment);
		et.setText(text);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * Returns the resource id the collect icon's drawable was created from, so a test can tell the
	 * collected image from the plain one.
	 */
	private static int collectIcon(MyArticleWebView web) {
		return shadowOf(((ImageView) web.findViewById(R.id.ivcollect)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void commentIsStoredOnThePageAndEmptyOneRefused() throws Exception {
		String me = logIn();
		MyArticleWebView web = openArticle();
		// The expected page is the article page for article 1 and type 0, carrying the logged-in
		// user's id.
		String url = server("http://203.0.113.10:8089/H5/YHH5/articleInfo.html?Articleid=1&Articletype=0&Userid=" + me);
		assertEquals(url, page(web));

		// A comment of spaces only must be refused with a toast and must leave no comment row for
		// this user and article.
		comment(web, "   ");
		settle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store().find("articleComments", "Article_ID", "1", "User_ID", me));

		comment(web, "很有帮助");
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = backend.store().find("articleComments", "Article_ID", "1", "User_ID", me);
		// 评论以 HTML 发出（Html.toHtml），页面照 HTML 列出
		String html = (String) row.get("Content");
		// The stored content is HTML, so it is parsed back to text and trimmed before comparing
		// with what was typed.
		assertEquals("很有帮助", Html.fromHtml(html).toString().trim());
		// After posting, the last load into the web view must be a javascript: call that adds the
		// comment to the open page, not a full reload.
		assertTrue(page(web).startsWith("javascript:addComment("));
		// Fetching the article page again must include the stored HTML, which shows the new
		// comment is served from the backend.
		assertTrue(new HttpGetPost().getRequest(url).contains(html));

		// 返回列表：评论数随之更新
		web.onBackPressed();
		// Robolectric does not deliver activity results by itself, so the detail screen's code and
		// intent are handed to the list here.
		shadowOf(list).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		// The row's answer count must equal the stored comment count for article 1 once the result
		// arrives.
		assertEquals(backend.store().count("articleComments", "Article_ID", "1"), ((MyArticleData) rows(
				ArticleActivityTest.pull(list.mInformationFragment).getRefreshableView()).getItem(1)).getArticle_AnswerCount());
	}

	@Test
	public void pageDeletesOwnComment() throws Exception {
		String me = logIn();
		MyArticleWebView web = openArticle();
		comment(web, "待删除");
		settle();
		// The new comment's Reviews_ID is needed by the page-side delete call and by the final
		// isHide check.
		String id = (String) backend.store().find("articleComments", "User_ID", me).get("Reviews_ID");

		// Takes the object registered under "Android", the same one the page's scripts call, so
		// the test can call it directly.
		WebAppInterface bridge = (WebAppInterface) shadowOf((WebView) web.findViewById(R.id.webView))
				.getJavascriptInterface("Android");
		// The delete call only opens a confirm dialog; nothing is removed until a button is
		// pressed.
		bridge.deldted(1, id);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog the negative button is the one that confirms the delete.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store().find("articleComments", "Reviews_ID", id));
		// After deleting, the page is told to hide that comment with isHide(0, id) instead of
		// being reloaded.
		assertEquals("javascript:isHide(0,'" + id + "')", page(web));
	}

	@Test
	public void relatedArticleOpensInPlaceAndListsReloadAfter() throws Exception {
		String me = logIn();
		MyArticleWebView web = openArticle();
		WebAppInterface bridge = (WebAppInterface) shadowOf((WebView) web.findViewById(R.id.webView))
				.getJavascriptInterface("Android");
		// Opening a related article through the bridge must load article 2 in this same screen
		// rather than start another activity.
		bridge.gotodetail("2", 1, 0, "糖尿病足的早期识别");
		settle();
		assertEquals(server("http://203.0.113.10:8089/H5/YHH5/articleInfo.html?Articleid=2&Articletype=0&Userid=" + me),
				page(web));
		// The icon must follow article 2's own collected state, not the state of article 1 that
		// was opened first.
		assertEquals(R.drawable.collected, collectIcon(web));
		web.findViewById(R.id.ivShare).performClick();// 分享的是就地打开的这篇
		Intent chooser = shadowOf(web).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared link names article 2 and leaves out the user id.
		assertTrue(text, text.endsWith("articleInfo.html?Articleid=2&Articletype=0"));
		web.onBackPressed();
		// Back after in-place navigation sets no result; instead all five static refresh flags
		// must be raised.
		assertNull(shadowOf(web).getResultIntent());
		assertTrue(InformationFragment.ISREFUSH && AcademicFragment.ISREFUSH && MediaFragment.ISREFUSH
				&& CollectActivity.ISREFUSH && ReleaseActivity.ISREFUSH);
		// The flags are static and outlive this test, so they are cleared to keep later tests
		// independent.
		InformationFragment.ISREFUSH = AcademicFragment.ISREFUSH = MediaFragment.ISREFUSH = false;
		CollectActivity.ISREFUSH = ReleaseActivity.ISREFUSH = false;
	}

	@Test
	public void collectTogglesTheServerAndReturnsToTheList() throws Exception {
		String me = logIn();
		MyArticleWebView web = openArticle();
		// Read before any result is delivered; the row gains one read only after the detail
		// screen's result reaches the list.
		int reads = ((MyArticleData) rows(ArticleActivityTest.pull(list.mInformationFragment).getRefreshableView())
				.getItem(1)).getArticle_ReadCount();
		// Three clicks, collect, un-collect and collect again, so the final state handed back is
		// "collected".
		web.findViewById(R.id.ivcollect).performClick();
		settle();
		assertNotNull(backend.store().find("collections", "User_ID", me, "Article_ID", "1", "Article_Type", "0"));
		assertEquals(R.drawable.collected, collectIcon(web));
		web.findViewById(R.id.ivcollect).performClick();
		settle();
		// Un-collecting removes the row for this user and article whatever its type.
		assertNull(backend.store().find("collections", "User_ID", me, "Article_ID", "1"));
		assertEquals(R.drawable.collect, collectIcon(web));
		web.findViewById(R.id.ivcollect).performClick();
		settle();

		web.onBackPressed();
		Intent result = shadowOf(web).getResultIntent();
		// collectInfo 1 stands for collected after the third click.
		assertEquals(1, result.getIntExtra("collectInfo", -1));
		shadowOf(list).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), result);
		MyArticleData row = (MyArticleData) rows(ArticleActivityTest.pull(list.mInformationFragment)
				.getRefreshableView()).getItem(1);
		assertEquals(1, row.getCollectInfo());
		// Opening the article counts as one read, applied to the row from the result.
		assertEquals(reads + 1, row.getArticle_ReadCount());
	}

	@Test
	public void likeAndUnlikeChangeTheServer() throws Exception {
		String me = logIn();
		MyArticleWebView web = openArticle();
		// A one-element array lets the anonymous subclass count addCount calls; praise and unlike
		// must call it once each, giving 2.
		final int[] changed = { 0 };
		// Type "3" and id "Q7" are what the likes row is looked up by below.
		PraiseUtil like = new PraiseUtil("3", "Q7", web) {
			@Override
			public void addCount() {
				changed[0]++;
			}
		};
		like.praise();
		settle();
		assertNotNull(backend.store().find("likes", "User_ID", me, "attentionType", "3", "Questions_ID", "Q7"));
		like.deletepraise();
		settle();
		assertNull(backend.store().find("likes", "User_ID", me, "Questions_ID", "Q7"));
		assertEquals(2, changed[0]);
	}

	@Test
	public void shareOpensTheChooserWithTheArticleLink() throws Exception {
		logIn();
		MyArticleWebView web = openArticle();
		web.findViewById(R.id.ivShare).performClick();
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text ends with the article 1 link, without the user id.
		assertTrue(text.endsWith("http://203.0.113.10:8089/H5/YHH5/articleInfo.html?Articleid=1&Articletype=0"));
		// The share button must stay enabled after it has been used once.
		assertTrue(web.findViewById(R.id.ivShare).isEnabled());
	}

	@Test
	public void loggedOutCannotCommentAndCollectAsksToLogIn() throws Exception {
		// Without logIn, the comment box is disabled, and collect and share each start the login
		// screen instead of acting.
		MyArticleWebView web = openArticle();
		assertFalse(web.findViewById(R.id.et_comment).isEnabled());
		web.findViewById(R.id.ivcollect).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		web.findViewById(R.id.ivShare).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
