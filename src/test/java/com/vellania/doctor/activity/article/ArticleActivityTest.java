/*
 * Robolectric tests of the article screen's three tabs, its paging on pull-up, and its reload
 * after a flag or re-creation. Also tests a topic's own article list and the home banner that
 * opens an article page. Each screen is reached by a click, and the next activity is built from
 * the intent it started. settle lets the backend answers reach the lists before they are counted.
 * Lists are read through the adapter without the pull-to-refresh header, and row entities give the
 * titles.
 */
package com.vellania.doctor.activity.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.article.data.MyArticleData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ArticleActivityTest extends ArticleAreaTest {

	/**
	 * Goes in through the home button, then settles so the first tab has loaded its first page.
	 */
	private ArticleActivity openArticles() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_article).performClick();
		ArticleActivity a = next(main, ArticleActivity.class);
		settle();
		return a;
	}

	static PullToRefreshListView pull(Fragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.my_pull_information);
	}

	/**
	 * Reads the title from the row's MyArticleData, not from the rendered view.
	 */
	static String title(ListView list, int row) {
		return ((MyArticleData) rows(list).getItem(row)).getArticle_Title();
	}

	@Test
	public void eachTabListsItsArticlesAndPagesOnPullUp() throws Exception {
		ArticleActivity a = openArticles();
		ListView info = pull(a.mInformationFragment).getRefreshableView();
		// 资讯：11 篇文章和 1 个专题（专题里的文章不在列表里），每页 10 条，最新的在前
		assertEquals(10, rows(info).getCount());
		assertEquals("专题：慢病管理", title(info, 0));
		// The first pull adds the remaining 2 items, making 12, with the oldest last at index 11.
		pullUp(pull(a.mInformationFragment));
		assertEquals(12, rows(info).getCount());
		assertEquals("运动处方入门", title(info, 11));
		// A third page has nothing: the toast shows and the count stays at 12.
		pullUp(pull(a.mInformationFragment));
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(info).getCount());

		a.findViewById(R.id.ll_academic).performClick();
		settle();
		ListView academic = pull(a.mAcademicFragment).getRefreshableView();
		assertEquals(4, rows(academic).getCount());
		assertEquals("专题：指南解读", title(academic, 0));

		a.findViewById(R.id.ll_media).performClick();
		settle();
		// The media tab is the ViewPager's third page, index 2.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.vpDemo)).getCurrentItem());
		ListView media = pull(a.mMediaFragment).getRefreshableView();
		assertEquals(3, rows(media).getCount());
		// getView builds the row, so the title is checked as it is actually rendered.
		View row = rows(media).getView(0, null, media);
		assertEquals("电视台专访：基层医生的一天", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void mediaTabPagesFromPageTwoAgainAfterItsReload() throws Exception {
		// Eight media articles are added on top of the three already there, making 11, so media
		// spans two pages. The shared author marks them for removal.
		for (int i = 1; i <= 8; i++) {
			backend.store().add("articles", "Article_ID", "M" + i, "Article_Type", "2", "Atype", 0, "Theme_ID", "",
					"Article_Title", "报道" + i, "Article_Author", "分页", "Article_ReleaseTime", "2019-01-0" + i + " 08:00");
		}
		try {
			ActivityController<ArticleActivity> a = Robolectric.buildActivity(ArticleActivity.class).setup();
			a.get().findViewById(R.id.ll_media).performClick();
			settle();
			PullToRefreshListView media = pull(a.get().mMediaFragment);
			pullUp(media);
			assertEquals(11, rows(media.getRefreshableView()).getCount());
			// Setting the static flag directly makes the resume reload the tab.
			MediaFragment.ISREFUSH = true;// 文章页里打开过相关文章
			a.pause().resume();
			settle();
			// The reload goes back to the first page of 10. The next pull must fetch page two
			// again to reach 11.
			assertEquals(10, rows(media.getRefreshableView()).getCount());
			pullUp(media);
			assertEquals(11, rows(media.getRefreshableView()).getCount());
		} finally {
			// Removing the added rows lets later tests see the media tab's usual three articles.
			backend.store().remove("articles", "Article_Author", "分页");
		}
	}

	@Test
	public void informationTabListsItsArticlesAgainAfterRecreation() {
		ActivityController<ArticleActivity> a = Robolectric.buildActivity(ArticleActivity.class).setup();
		settle();
		a.recreate();// 转屏
		settle();
		// The fragments are looked up again, since re-creation builds new instances.
		for (Fragment f : a.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof InformationFragment) {
				assertEquals(10, rows(pull(f).getRefreshableView()).getCount());
				return;
			}
		}
		throw new AssertionError("no Information tab");
	}

	@Test
	public void topicOpensItsArticles() throws Exception {
		ArticleActivity a = openArticles();
		// Row 0 of the information tab is the topic, and tapping it opens its list with subjectId
		// "20".
		clickRow(pull(a.mInformationFragment).getRefreshableView(), 0);
		SubjectListActivity topic = next(a, SubjectListActivity.class);
		assertEquals("20", topic.getIntent().getStringExtra("subjectId"));
		settle();
		ListView list = list(topic, R.id.lvArticle);
		assertEquals(2, rows(list).getCount());
		assertEquals("慢病管理（二）：随访", title(list, 0));

		clickRow(list, 1);
		// The second article of the topic opens MyArticleWebView with id "21" and type "0".
		Intent article = shadowOf(topic).getNextStartedActivity();
		assertEquals(MyArticleWebView.class.getName(), article.getComponent().getClassName());
		assertEquals("21", article.getStringExtra("Articleid"));
		assertEquals("0", article.getStringExtra("type"));

		// The topic has a single page, so pulling up only shows the no-more-data toast.
		pullUp((PullToRefreshListView) topic.findViewById(R.id.lvArticle));
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(list).getCount());
	}

	@Test
	public void homeBannerShowsArticlesWithPicturesAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
		// The banner holds three pages.
		assertEquals(3, banner.getAdapter().getCount());
		// instantiateItem returns the page view here, and clicking it starts the article page.
		View first = (View) banner.getAdapter().instantiateItem(banner, 0);
		first.performClick();
		MyArticleWebView web = next(main, MyArticleWebView.class);
		assertEquals("1", web.getIntent().getStringExtra("Articleid"));
		// The page is the article's info page with an empty Userid, since no one is logged in.
		assertEquals(server("http://203.0.113.10:8089/H5/YHH5/articleInfo.html?Articleid=1&Articletype=0&Userid="),
				page(web));
	}
}
