/*
 * Tests that MyWebView takes its title and the page it loads from the "from" extra, either a fixed
 * page or an address passed in under a per-screen key. Also tests that the home screen's privacy
 * link starts it with "yinsi", and that its WebViewClient answers requests to other hosts itself,
 * except on the equipment page.
 */
package com.vellania.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.article.ArticleAreaTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyWebViewTest extends ArticleAreaTest {
	private static final String H5 = "http://203.0.113.10:8089/H5/";

	/**
	 * Builds and sets up MyWebView with the "from" extra. When key is null, no address is added
	 * and the activity picks the page itself.
	 */
	private MyWebView open(String from, String key, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class).putExtra("from", from);
		return Robolectric.buildActivity(MyWebView.class, key == null ? intent : intent.putExtra(key, url)).setup().get();
	}

	private static String title(MyWebView web) {
		return ((TextView) web.findViewById(R.id.activityTitle)).getText().toString();
	}

	@Test
	public void eachFromShowsItsTitleAndPage() {
		// Each row holds the "from" value, the expected title and the page path under H5. "xieyi"
		// and "Manual" expect the same page.
		String[][] pages = { { "yinsi", "隐私政策", H5 + "Privacy_policy.html" },
				{ "xieyi", "用户协议", H5 + "protocol_module.html" }, { "aboutUs", "关于我们", H5 + "YHH5/aboutUs.html" },
				{ "helpCenter", "帮助中心", H5 + "YHH5/helpCenter.html" }, { "Manual", "用户使用手册", H5 + "protocol_module.html" } };
		for (String[] p : pages) {
			MyWebView web = open(p[0], null, null);
			assertEquals(p[1], title(web));
			// server() maps the expected address the same way HttpGetPost.toServer does, so it can
			// be compared with what the WebView actually loaded.
			assertEquals(server(p[2]), page(web));
		}
		// 随访、评估报告、设备：地址由调用处给出
		String[][] given = { { "phone", "电话随访详情", "Url" }, { "menzhen", "门诊随访详情", "Url" },
				{ "year", "年度随访详情", "Url" }, { "WeekAssess", "评估报告详情", "Url" }, { "equipment", "设备详情", "url" } };
		// The third column is the extra's key. The equipment screen reads "url" in lower case,
		// while the others read "Url".
		for (String[] g : given) {
			// A distinct address per screen proves that the given address, and not a fixed one, is
			// loaded.
			String url = H5 + "report.html?id=" + g[0];
			MyWebView web = open(g[0], g[2], url);
			assertEquals(g[1], title(web));
			assertEquals(server(url), page(web));
		}
	}

	@Test
	public void privacyLinkOnHomeOpensThePrivacyPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView privacy = (TextView) main.findViewById(R.id.tv_privacy);
		Spanned text = (Spanned) privacy.getText();
		// Clicking the first ClickableSpan in the privacy text is what should start MyWebView.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("yinsi", intent.getStringExtra("from"));
	}

	@Test
	public void pagesLoadOnlyFromTheAppServerExceptEquipment() {
		MyWebView help = open("helpCenter", null, null);
		WebView view = (WebView) help.findViewById(R.id.webView);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A null response lets the WebView fetch the request itself. Here that happens for the app
		// server's own script.
		assertNull(client.shouldInterceptRequest(view, server(H5 + "YHH5/help.js")));
		// Another host gets a non-null response, so the client answers the request instead of the
		// network.
		assertNotNull(client.shouldInterceptRequest(view, "http://ads.example.com/a.js"));
		MyWebView device = open("equipment", "url", "http://vendor.example.com/device.html");
		view = (WebView) device.findViewById(R.id.webView);
		// On the equipment page, the same foreign request is passed through with null.
		assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "http://ads.example.com/a.js"));
	}
}
