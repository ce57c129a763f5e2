/*
 * Drives a theme's live class. The test opens the theme list, taps the named theme, then clicks
 * its live-class image on the detail page. It then checks joining, public chat, the document tab,
 * the hand-up and camera toggles and leaving. It also checks that a recreated activity still sends
 * chat, and the toasts shown for themes with no running class.
 */
package vellania.health.activity.gensee.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.view.ChatEditText;
import com.gensee.view.GSDocViewGx;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.answer.ActivityEntity;
import com.vellania.doctor.activity.answer.AnswerActivity;
import com.vellania.doctor.activity.answer.ExAnswerDetailActivity;
import com.vellania.doctor.activity.interaction.QuestionsAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vellania.health.activity.gensee.chatutils.PublicChatMessage;

/** A theme's live class. */
public class DazhongActivityTest extends QuestionsAppTest {

	/** the theme's page, opened from the theme list; its live-class image clicked */
	private ExAnswerDetailActivity tapLive(String theme) {
		// Each row whose theme name matches is clicked. The detail page is then built from the
		// intent the list started for a result, because the test runs every activity itself.
		AnswerActivity themes = open(AnswerActivity.class, new Intent());
		View list = themes.findViewById(R.id.myPullToRefreshListView);
		for (int i = 0; i < rows(list).size(); i++) {
			if (theme.equals(((ActivityEntity) rows(list).get(i)).getThemeName())) {
				click(list, i, false);
			}
		}
		ExAnswerDetailActivity e = open(ExAnswerDetailActivity.class,
				shadowOf(themes).getNextStartedActivityForResult().intent);
		// The live-image click either starts the live activity or shows a toast, as the tests
		// below check.
		e.findViewById(R.id.ivTheme).performClick();
		return e;
	}

	private void later() {
		// Moves the main looper one second ahead so that updates posted with a delay after the
		// hand-up and camera clicks get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void liveThemeJoinsTheClassAndPublicChatComesBack() {
		login("杨医生");
		ExAnswerDetailActivity e = tapLive("高血压基层规范化管理答疑");
		Intent live = shadowOf(e).getNextStartedActivity();
		// The live activity receives the class number in the "number" extra.
		assertEquals("88120001", live.getStringExtra("number"));
		DazhongActivity d = open(DazhongActivity.class, live);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		((ChatEditText) d.findViewById(R.id.chat_edittext)).setText("老师好");
		d.findViewById(R.id.chat_sendmsg).performClick();
		settle();
		ListView chat = (ListView) d.findViewById(R.id.chat_context_listview);
		// The adapter's last item is the newest message, the one just sent.
		PublicChatMessage last = (PublicChatMessage) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1);
		assertEquals("老师好", last.getText());
		// The user's own messages show "我" as the sender name.
		assertEquals("我", last.getSendUserName());

		d.findViewById(R.id.btn_dwd).performClick();
		// The document button moves the pager to its second page, index 1.
		assertEquals(1, ((ViewPager) d.findViewById(R.id.my_vp)).getCurrentItem());
		assertTrue(d.findViewById(R.id.my_docview) instanceof GSDocViewGx);

		TextView hand = (TextView) d.findViewById(R.id.tv_hand_up);
		hand.performClick();
		later();
		// After the delay, the first hand-up click turns the label into "关话筒"; the second click
		// below turns it back to "提问".
		assertEquals("关话筒", hand.getText().toString());
		// 点本地视频出现“关摄像头”，点它关掉摄像头
		View close = d.findViewById(R.id.btn_close);
		d.findViewById(R.id.locVideo).performClick();
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		later();
		assertEquals(View.GONE, close.getVisibility());
		hand.performClick();
		later();
		assertEquals("提问", hand.getText().toString());
		d.onBackPressed();
		// Leaving asks for confirmation; only the positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(d.isFinishing());
	}

	@Test
	public void liveClassRecreatedAfterARotationKeepsItsChat() {
		login("秦医生");
		ExAnswerDetailActivity e = tapLive("高血压基层规范化管理答疑");
		// recreate() tears the activity down and builds a new one, as a rotation does; the chat
		// must still work on the new instance.
		DazhongActivity d = start(DazhongActivity.class, shadowOf(e).getNextStartedActivity()).recreate().get();
		settle();
		((ChatEditText) d.findViewById(R.id.chat_edittext)).setText("转过屏了");
		d.findViewById(R.id.chat_sendmsg).performClick();
		settle();
		ListView chat = (ListView) d.findViewById(R.id.chat_context_listview);
		PublicChatMessage last = (PublicChatMessage) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1);
		assertEquals("转过屏了", last.getText());
	}

	@Test
	public void themesWithoutALiveClassNowSaySo() throws InterruptedException {
		login("朱医生");
		// A theme whose class has not started and a theme without a class give different toasts.
		tapLive("社区慢病随访实务");
		assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1000);// 一秒内的第二下算连点
		tapLive("糖尿病胰岛素使用答疑");
		assertEquals("暂无直播", ShadowToast.getTextOfLatestToast());
	}
}
