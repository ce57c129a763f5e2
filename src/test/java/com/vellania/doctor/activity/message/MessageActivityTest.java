/*
 * Covers the message list and what opening each kind of notice does. The unread badge on the home
 * screen is read after a pause and resume. Notices are opened from `MessageActivity`, and `back`
 * returns each notice screen's result to the list, which then updates the notice's type or drops
 * it. The checks cover the list rows, the badge text and the read records in the backend store.
 */
package com.vellania.doctor.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.CompleteInformationActivity;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.answer.AnswerTest;
import com.vellania.doctor.activity.article.ArticleAreaTest;
import com.vellania.doctor.activity.personalcenter.ParticipationDetailActivity;
import com.vellania.doctor.utils.voiceutils.AudioRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MessageActivityTest extends ArticleAreaTest {

	/**
	 * Casts the adapter item at the given data row to `NoticeEntity`.
	 */
	private static NoticeEntity notice(ListView list, int row) {
		return (NoticeEntity) rows(list).getItem(row);
	}

	/** back from a notice to the list, with the notice's result */
	private static void back(Activity list, Activity notice) {
		// Pressing back lets the notice set its result and finish. That code and data are then
		// delivered to the list under the notice's own intent.
		notice.onBackPressed();
		shadowOf(list).receiveResult(notice.getIntent(), shadowOf(notice).getResultCode(),
				shadowOf(notice).getResultIntent());
	}

	private String badge(ActivityController<MainActivity> main) {
		// Pausing and resuming stands in for returning to the home screen, so the badge is read
		// again.
		main.pause().resume();
		settle();
		TextView tv = (TextView) main.get().findViewById(R.id.tv_unread);
		// A hidden badge reads as "", so zero unread compares as an empty string.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	@Test
	public void newNoticeOpensAndIsMarkedRead() throws Exception {
		String me = logIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// 两条发给所有人的招募令，一条注册时的“完善资料”通知
		assertEquals("3", badge(main));
		main.get().findViewById(R.id.bt_message).performClick();
		MessageActivity messages = next(main.get(), MessageActivity.class);
		settle();
		ListView list = list(messages, R.id.my_pull_inform);
		assertEquals(3, rows(list).getCount());
		assertEquals("1", notice(list, 1).getNotice_ID());
		assertEquals(0, notice(list, 1).getNotice_Type());

		clickRow(list, 1);
		MyWebView page = next(messages, MyWebView.class);
		settle();
		assertEquals(server("http://203.0.113.10:8089/H5/YHH5/notice.html?Userid=" + me + "&Noticeid=1&Noticetype=0"),
				page(page));
		// Opening the notice must record it as read for this user in the backend.
		assertNotNull(backend.store().find("noticeReads", "User_ID", me, "Notice_ID", "1"));
		back(messages, page);
		// Back on the list, the notice's type changes from 0 to 4. Its row then shows the
		// `llmessage4` layout, and the badge drops from 3 to 2.
		assertEquals(4, notice(list, 1).getNotice_Type());
		assertEquals(View.VISIBLE, rows(list).getView(1, null, list).findViewById(R.id.llmessage4).getVisibility());
		assertEquals("2", badge(main));

		// 再打开：已读的招募令，不再标记
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
		settle();
		ListView list2 = list(again, R.id.my_pull_inform);
		assertEquals(4, notice(list2, 1).getNotice_Type());
		clickRow(list2, 1);
		Intent old = shadowOf(again).getNextStartedActivity();
		assertEquals("oldmessage", old.getStringExtra("fromto"));
	}

	@Test
	public void completeProfileNoticeLeadsToCompleteInformation() throws Exception {
		String me = logIn();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		settle();
		ListView list = list(messages, R.id.my_pull_inform);
		// Row 0 is the profile notice, of type 15.
		assertEquals(15, notice(list, 0).getNotice_Type());
		String id = notice(list, 0).getNotice_ID();
		clickRow(list, 0);
		NoticeActivity notice = next(messages, NoticeActivity.class);
		settle();
		notice.findViewById(R.id.tvgo_complete).performClick();
		Intent complete = shadowOf(notice).getNextStartedActivity();
		assertEquals(CompleteInformationActivity.class.getName(), complete.getComponent().getClassName());
		assertEquals("notice", complete.getStringExtra("from"));
		back(messages, notice);
		// Returning without completing the profile only changes the type to 16; the notice stays
		// in the list.
		assertEquals(16, notice(list, 0).getNotice_Type());

		// 资料完善后返回：通知从列表里去掉
		clickRow(list, 0);
		notice = next(messages, NoticeActivity.class);
		notice.findViewById(R.id.tvgo_complete).performClick();
		complete = shadowOf(notice).getNextStartedActivity();
		// Simulates `CompleteInformationActivity` reporting success with `result` set to "True".
		shadowOf(notice).receiveResult(complete, Activity.RESULT_OK, new Intent().putExtra("result", "True"));
		back(messages, notice);
		// The completed profile notice is removed, so the list goes from 3 rows to 2.
		assertEquals(2, rows(list).getCount());
		assertNotNull(backend.store().find("noticeReads", "User_ID", me, "Notice_ID", id));
	}

	@Test
	public void answerReminderOpensTheQuestion_voiceReplyTakesItOffTheList() throws Exception {
		String me = logIn();
		backend.store().add("tQuestions", "QID", "Q9", "AQ_ID", "1", "UserID", me, "Qaskpeople", "李医生", "QPhone", "",
				"Imgl", "", "QProblem", "降压药何时服用？", "QTime", "2019-05-02 10:00:00", "Questions_ProblemType", 0,
				"Questions_VoiceLength", 0);
		// Type 11 with article type 3 makes this a reminder about question Q9. It is expected at
		// row 0 and raises the badge from 3 to 4.
		backend.store().add("notices", "Notice_ID", "R" + me, "User_ID", me, "Notice_Type", 11, "Notice_Title",
				"专家回答了您的问题", "Notice_Time", "2099-01-01 08:00", "Article_ID", "Q9", "ArticleType", 3);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("4", badge(main));
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		settle();
		ListView list = list(messages, R.id.my_pull_inform);
		clickRow(list, 0);
		Intent question = shadowOf(messages).getNextStartedActivity();
		assertEquals(ParticipationDetailActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("Q9", question.getStringExtra("questionid"));
		assertEquals("expert", question.getStringExtra("from"));

		// 语音追问后返回：提醒从列表里去掉
		int n = rows(list).getCount();
		ParticipationDetailActivity detail = Robolectric.buildActivity(ParticipationDetailActivity.class, question)
				.setup().get();
		settle();
		detail.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = detail.findViewById(R.id.btn_press_to_speak);
		AnswerTest.hold(speak);
		// Gets the recording path from the touch listener's `mr` field and has `AnswerTest` write
		// a recording there, which posts the voice reply.
		AnswerTest.record(((AudioRecorder) ReflectionHelpers.getField(shadowOf(speak).getOnTouchListener(), "mr")).getPath());
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		back(messages, detail);
		// Once the voice reply is posted, the reminder is dropped from the list.
		assertEquals(n - 1, rows(list).getCount());
	}
}
