/*
 * Runs the app's HTTP helpers against the local backend. It checks four things: that the
 * vellania.server property swaps both built-in server hosts for its value; that signed requests
 * get an answer while unsigned or badly signed ones get an empty body; that CommentHttpUtils turns
 * a paged list answer into entities plus page and total count; and that each helper's no-answer
 * path shows its toast. Any test that changes the property puts it back in a finally block, so the
 * tests after it still reach the backend.
 */
package com.vellania.doctor.utils.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.vellania.backend.Json;
import com.vellania.doctor.AppTest;
import com.vellania.doctor.Doctors;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.CompleteInformationActivity;
import com.vellania.doctor.activity.RegistActivity;
import com.vellania.doctor.activity.article.data.MyArticleData;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The HTTP layer's rules: the setting, the two request forms, the parsing into lists, the null answer path */
public class HttpLayerTest extends AppTest {
	/**
	 * Login URL on the app's built-in host, which the first test shows toServer replacing with the
	 * configured server.
	 */
	private static final String LOGIN = "http://203.0.113.10:8089/doctor/YHUser/Login";

	@Test
	public void theSettingPointsBothHostsAtTheServerAndUnsetLeavesThem() {
		String server = System.getProperty("vellania.server");
		// Only the scheme, host and port are swapped; the path after them is kept as it was.
		assertEquals(server + "/doctor/YHUser/Login", HttpGetPost.toServer(LOGIN));
		assertEquals(server + "/H5/help.html", HttpGetPost.toServer("http://203.0.113.1:8089/H5/help.html"));
		// A host that is not one of the built-in server hosts passes through unchanged.
		assertEquals("http://vendor.example/device", HttpGetPost.toServer("http://vendor.example/device"));
		System.clearProperty("vellania.server");
		try {
			// With the property cleared, toServer returns the URL exactly as given.
			assertEquals(LOGIN, HttpGetPost.toServer(LOGIN));
		} finally {
			// Restored even when an assertion fails, so later tests keep pointing at the backend.
			System.setProperty("vellania.server", server);
		}
	}

	@Test
	public void signedFormIsAnsweredOnlyWithItsSignature() throws Exception {
		// A freshly registered doctor gives a phone and password that the login must accept.
		String phone = Doctors.register("签名医生");
		String json = "{\"Phone\":\"" + phone + "\",\"type\":\"login\",\"Pwd\":\"" + Doctors.PASSWORD + "\"}";
		// The signed form with correct credentials is expected to come back with Status 0.
		assertTrue(new HttpGetPost().postHeaderRequest(LOGIN, "Login", json).contains("\"Status\":\"0\""));
		// 以动作命名的表单字段（不签名）、签名被改过：都没有回答
		assertEquals("", new HttpGetPost().postRequest(LOGIN, "Login", json));
		// Built by hand with real timestamp and nonce headers but a signature of an unrelated
		// string, so only the signature is wrong.
		HttpPost post = new HttpPost(HttpGetPost.toServer(LOGIN));
		post.addHeader("timestamp", HttpGetPost.getTimeStame());
		post.addHeader("nonce", "1234");
		post.addHeader("signature", HttpGetPost.md5Capital("other"));
		post.setEntity(new StringEntity(json, "utf-8"));
		assertEquals("", EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
	}

	@Test
	public void pagedListIsParsedIntoEntitiesWithPageAndCount() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "informationList");
		map.put("page", "2");
		map.put("Article_Type", "0");
		map.put("User_ID", "");
		// The anonymous callback cannot assign locals, so it stores list, page and count in these
		// three slots.
		final Object[] got = new Object[3];
		new CommentHttpUtils<MyArticleData>(map, MyArticleData.class, RuntimeEnvironment.getApplication(),
				"http://203.0.113.10:8089/doctor/YHArticle/Article", "Article") {
			@Override
			public void setData(List<MyArticleData> list, MyArticleData t) {
			}

			@Override
			public void setData2(List<MyArticleData> list, String page, String count) {
				got[0] = list;
				got[1] = page;
				got[2] = count;
			}

			@Override
			public void setNullData() {
			}
		}.getListsData();
		// getListsData answers through the callback, so the test waits for pending work before
		// reading the slots.
		settle();
		int all = 0;
		// Counts the type-0 articles that have no Theme_ID, which are the only ones this list is
		// expected to show.
		for (Map<String, Object> a : backend.store().where("articles", "Article_Type", "0")) {
			all += Json.str(a.get("Theme_ID")).isEmpty() ? 1 : 0;
		}
		List<?> list = (List<?>) got[0];
		// Page 2 with ten per page holds items 11 to 20. With 25 matching articles that is min(10,
		// 15) = 10 rows, and with 14 it is 4.
		assertEquals(Math.min(10, all - 10), list.size());
		assertTrue(list.get(0) instanceof MyArticleData);
		assertEquals("2", got[1]);
		// The count is the total across all pages, not the size of this page.
		assertEquals(String.valueOf(all), got[2]);
	}

	@Test
	public void noAnswerGoesToEachHelpersNullPath() {
		String server = System.getProperty("vellania.server");
		// Every helper now targets a local port where no backend runs, so each request gets no
		// answer.
		System.setProperty("vellania.server", "http://127.0.0.1:1");
		try {
			// CustomInitHeaderTask.initNull
			Doctors.logIn(this, Doctors.newPhone(), Doctors.PASSWORD);
			assertEquals("连接服务器失败，请重新登录", ShadowToast.getTextOfLatestToast());
			// CommentHttpUtils.setNullData
			RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
			((EditText) regist.findViewById(R.id.et_phone)).setText(Doctors.newPhone());
			// Asking for a check code goes through CommentHttpUtils, whose setNullData shows the
			// failure toast.
			regist.findViewById(R.id.bt_get_check).performClick();
			settle();
			assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
			// TrueOrFalseTask.init(null)
			CompleteInformationActivity info = Robolectric.buildActivity(CompleteInformationActivity.class).setup().get();
			settle();
			((Spinner) info.findViewById(R.id.spinner_sex)).setSelection(1);
			((EditText) info.findViewById(R.id.et_identity_number)).setText("11010519491231002X");
			((EditText) info.findViewById(R.id.et_work_unit)).setText("市第一人民医院");
			((EditText) info.findViewById(R.id.et_certificate)).setText("110105194912310");
			// Calls the activity's submit handler directly; the fields above are filled first.
			info.right(null);
			settle();
			assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("vellania.server", server);
		}
	}
}
