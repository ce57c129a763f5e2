package com.vellania.doctor.activity.interaction;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.backend.Store;
import com.vellania.doctor.AppTest;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Base of the questions area's tests: a doctor registered in the backend logs in through LoginActivity. */
public abstract class QuestionsAppTest extends AppTest {
	/**
	 * Set by login(): "q" plus the store's next users id.
	 */
	protected String userId;

	/** a new test is a user who has not clicked for a while (MyCommonUtils ignores a second click within a second) */
	@Before
	public void noRecentClick() throws Exception {
		// The field is static, so one test's click would otherwise carry over into the next.
		Field last = MyCommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.set(null, 0L);
	}

	/** registers a doctor in the backend and logs in as him through the login screen */
	protected void login(String name) {
		Store store = backend.store();
		// n keeps id and phone unique per call: n = 7 gives "q7" and "13800007".
		int n = store.nextId("users");
		userId = "q" + n;
		String phone = "1380000" + n;
		store.add("users", "UserId", userId, "Phone", phone, "Pwd", "123456", "Password", "hx" + n, "UserName", name,
				"UType", "1", "ImageUrl", "", "IsEVPI", "True");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// Fails here if the login did not go through, not later in a confusing place.
		assertTrue(SharedPreferencesUtil.getInstance(login).getIfLogin());
	}

	/** builds the activity that the intent starts */
	protected <T extends Activity> T open(Class<T> c, Intent intent) {
		return start(c, intent).get();
	}

	/** builds the activity that the intent starts; its controller pauses or destroys it */
	protected <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
		ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
		// Lets requests started during setup answer before the caller looks.
		settle();
		return a;
	}

	/** the list's rows (without the pull-to-refresh header) as the adapter shows them */
	protected static List<Object> rows(View pull) {
		ListView lv = pull instanceof PullToRefreshListView ? ((PullToRefreshListView) pull).getRefreshableView()
				: (ListView) pull;
		List<Object> out = new ArrayList<Object>();
		ListAdapter a = lv.getAdapter();
		// Skips header and footer rows; a list with no adapter gives an empty result.
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(a.getItem(i));
		}
		return out;
	}

	/** a row's view as the list draws it */
	protected static View row(View pull, int i) {
		ListView lv = ((PullToRefreshListView) pull).getRefreshableView();
		// Shifted by the header count so i matches the index used by rows().
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** clicks (or long-clicks) a row as the user does: the list counts the header */
	protected static void click(View pull, int i, boolean longClick) {
		ListView lv = ((PullToRefreshListView) pull).getRefreshableView();
		if (longClick) {
			// i + 1 steps over the single header row; the row id passed is 0.
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, i + 1, 0);
		} else {
			lv.performItemClick(null, i + 1, 0);
		}
	}

	/** types the text into the box and presses Enter (the app's comment boxes send on Enter) */
	protected void send(EditText box, String text) {
		box.setText(text);
		// Only the ACTION_DOWN event is sent.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}
}
