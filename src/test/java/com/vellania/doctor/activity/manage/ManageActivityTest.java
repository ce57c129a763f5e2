/*
 * Checks the management area reached from the home screen's manage button. The first tab lists
 * knowledge articles, and a row click opens `MyWebView` with a detail title and a page address
 * built from the user and article. The test also fetches that address to confirm the page serves
 * the article. Switching to the equipment tab shows a second list, where a button inside a row
 * opens the device page.
 */
package com.vellania.doctor.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.article.ArticleAreaTest;
import com.vellania.doctor.model.InformationList;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ManageActivityTest extends ArticleAreaTest {

	/**
	 * Tab 0 holds knowledge articles and tab 1 equipment. Both fragments use the same pull-list
	 * id, so the tab index picks the fragment.
	 */
	private static ListView list(ManageActivity m, int tab) {
		return ((PullToRefreshListView) m.fragments[tab].getView().findViewById(R.id.my_pull_knowledge))
				.getRefreshableView();
	}

	private static String title(MyWebView web) {
		return ((TextView) web.findViewById(R.id.activityTitle)).getText().toString();
	}

	@Test
	public void knowledgeAndEquipmentListsOpenTheirPages() throws Exception {
		String me = logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_manage).performClick();
		ManageActivity manage = next(main, ManageActivity.class);
		settle();

		ListView knowledge = list(manage, 0);
		assertEquals(3, rows(knowledge).getCount());
		assertEquals("血压计的使用与校准", ((InformationList) rows(knowledge).getItem(0)).getArticle_Title());
		clickRow(knowledge, 0);
		MyWebView page = next(manage, MyWebView.class);
		assertEquals("详情", title(page));
		String url = server("http://203.0.113.10:8089/H5/remoteInfo.html?Userid=" + me + "&Remoteid=70");
		assertEquals(url, page(page));
		// Fetches the page over HTTP to prove the address leads to this article, not merely that
		// the string matches.
		assertTrue(new HttpGetPost().getRequest(url).contains("血压计的使用与校准"));

		manage.findViewById(R.id.ll_equipment).performClick();
		settle();
		ListView equipment = list(manage, 1);
		assertEquals(3, rows(equipment).getCount());
		// On equipment rows the device page is opened by the row's own button, so the button is
		// clicked in a freshly built row view.
		rows(equipment).getView(0, null, equipment).findViewById(R.id.tv_go2_look).performClick();
		MyWebView device = next(manage, MyWebView.class);
		assertEquals("设备详情", title(device));
		assertEquals(server("http://203.0.113.10:8089/H5/equipment.html?EI_ID=3"), page(device));
	}
}
