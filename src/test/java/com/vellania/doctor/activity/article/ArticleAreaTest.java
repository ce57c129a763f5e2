package com.vellania.doctor.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.AppTest;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Base of the tests of articles, remote management, messages and web pages: log-in and list helpers. */
public abstract class ArticleAreaTest extends AppTest {

	/** registers a new doctor (the app's register form) and logs him in through LoginActivity; his user id */
	protected String logIn() throws Exception {
		String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
		assertEquals("True", new HttpGetPost().postHeaderRequest("http://203.0.113.10:8089/doctor/YHUser/Register",
				"Register", "{\"type\":\"register\",\"UserName\":\"李医生\",\"Phone\":\"" + phone + "\",\"Pwd\":\"secret1\"}"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(login);
		assertTrue(sp.getIfLogin());
		return sp.getUserId();
	}

	/** the activity that a started, built and set up */
	protected static <T extends Activity> T next(Activity a, Class<T> type) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the list's own adapter (without the pull-to-refresh header), null before any data */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** taps a row as the user does (a second tap within a second counts as a double click: wait it out) */
	protected void clickRow(ListView list, int index) throws Exception {
		forgetLastClick();
		list.performItemClick(null, list.getHeaderViewsCount() + index, index);
	}

	@After
	public void forgetLastClick() throws Exception {
		Field last = MyCommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.set(null, 0L);
	}

	/** the page that the activity's WebView loaded */
	protected static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** the app's address as the backend replacement serves it */
	protected static String server(String url) {
		return HttpGetPost.toServer(url);
	}
}
