/*
 * Exercises the doctor's questions area end to end against the in-memory backend. Each test first
 * logs in as a new doctor, which sets `userId`, and may seed questions or answers in the store
 * before opening `InteractionActivity`. That activity holds two fragments, one for unanswered
 * questions and one for all questions. A row click opens `QuestionDetailsActivity` for a result,
 * and answers are typed into its comment box. The details activity's result is then handed back
 * through `receiveResult`, and the test checks both lists and the store.
 */
package com.vellania.doctor.activity.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.backend.Store;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The patients' questions and answering one. */
public class InteractionTest extends QuestionsAppTest {

	/**
	 * Reads the texts of the unanswered fragment's pull-to-refresh list, in display order.
	 */
	private static List<String> questions(NotAQFragment f) {
		return texts(f.getView().findViewById(R.id.my_pull_information));
	}

	private static List<String> texts(android.view.View pull) {
		List<String> out = new ArrayList<String>();
		for (Object o : rows(pull)) {
			// Every row must be an `InteractionMainEntity`; a row of any other type throws
			// `ClassCastException` here.
			out.add(((InteractionMainEntity) o).getQProblem());
		}
		return out;
	}

	@Test
	public void homeOpensQuestionsWithUnansweredAndAll() {
		login("张医生");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_interaction).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InteractionActivity.class.getName(), next.getComponent().getClassName());
		InteractionActivity a = open(InteractionActivity.class, next);
		List<String> not = questions(a.mNotAQFragment);
		assertTrue(not.contains("最近血压总在150/95左右，需要加药吗？"));
		assertFalse(not.contains("空腹血糖7.8算高吗？需要吃药吗？"));
		List<String> all = texts(a.mAllQFragment.getView().findViewById(R.id.my_pull_information));
		assertTrue(all.containsAll(not));
		assertTrue(all.contains("空腹血糖7.8算高吗？需要吃药吗？"));
		// Only checks that the count's digits appear somewhere in the label. For 5 unanswered
		// questions, any label containing "5" passes.
		assertTrue(((TextView) a.findViewById(R.id.tv_noanswer_question)).getText().toString().contains("" + not.size()));
	}

	@Test
	public void answerSentIsListedAndQuestionLeavesUnanswered() {
		login("钱医生");
		// The `nextId` suffix makes the question text differ from run to run, so the assertions
		// match only this test's question.
		String text = "饭后血糖11算高吗？" + backend.store().nextId("cQuestions");
		backend.store().add("cQuestions", "QID", "c" + backend.store().nextId("cQuestions"), "UserID", "p9",
				"Qaskpeople", "孙患者", "QPhone", "13900000009", "Imgl", "", "QProblem", text, "QTime",
				Store.now("yyyy-MM-dd HH:mm:ss"));
		InteractionActivity a = open(InteractionActivity.class, new Intent());
		View notList = a.mNotAQFragment.getView().findViewById(R.id.my_pull_information);
		// The question is stamped with the current time, so it is expected first, ahead of the
		// seeded ones.
		assertEquals(text, texts(notList).get(0));
		// Index 0 is the first data row, because the click helper adds 1 for the pull-to-refresh
		// header.
		click(notList, 0, false);
		// The details screen is started for a result. The same intent is passed to `receiveResult`
		// below so the list activity can match the reply.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		QuestionDetailsActivity d = open(QuestionDetailsActivity.class, asked.intent);
		View answers = d.findViewById(R.id.lvContent);
		// Before any answer is sent the details list already has one row, so the sent answer is
		// expected at index 1.
		assertEquals(1, rows(answers).size());
		EditText box = (EditText) d.findViewById(R.id.et_comment);
		// Whitespace-only text is refused with a toast instead of being posted.
		send(box, "  ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(box, "复查糖化血红蛋白，控制饮食。");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(answers).size());
		assertEquals("复查糖化血红蛋白，控制饮食。", ((Aeneity) rows(answers).get(1)).getContent());
		assertEquals("1", shadowOf(d).getResultIntent().getStringExtra("answerCount"));
		// Hands the details screen's result back to the list activity. `settle` then lets the
		// reloads it triggers finish before the lists are read.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		settle();
		assertFalse(texts(notList).contains(text));
		View allList = a.mAllQFragment.getView().findViewById(R.id.my_pull_information);
		assertEquals(1, ((InteractionMainEntity) rows(allList).get(0)).getQAnswerCount());
		assertEquals(text, texts(allList).get(0));
	}

	@Test
	public void ownAnswerDeletesOthersDoNotAndLikeCollectShareReachServer() {
		login("孙医生");
		InteractionActivity a = open(InteractionActivity.class, new Intent());
		View allList = a.mAllQFragment.getView().findViewById(R.id.my_pull_information);
		// Looks the seeded question up by text, since its position depends on what other tests
		// have added.
		click(allList, texts(allList).indexOf("空腹血糖7.8算高吗？需要吃药吗？"), false);
		QuestionDetailsActivity d = open(QuestionDetailsActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		View answers = d.findViewById(R.id.lvContent);
		int n = rows(answers).size();
		// The last row is an answer by another user, so the long press ends in a refusal toast
		// instead of a dialog.
		click(answers, n - 1, true);
		assertEquals("只可以删除自己的评论", ShadowToast.getTextOfLatestToast());
		send((EditText) d.findViewById(R.id.et_comment), "请按时复查。");
		assertEquals(n + 1, rows(answers).size());
		// The doctor's own new answer sits at index 1. Long-pressing it opens a confirm dialog
		// whose negative button performs the delete.
		click(answers, 1, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The store must hold no answer by this doctor on question 301 after the delete, not just
		// a shorter list.
		assertEquals(0, backend.store().count("cAnswers", "CQ_ID", "301", "UserID", userId));
		assertEquals(n, rows(answers).size());

		// `row` builds a fresh row view through the adapter, so clicking its icon runs the same
		// listener the drawn row would.
		row(answers, 0).findViewById(R.id.iv_attention).performClick();
		settle();
		assertEquals(1, backend.store().count("likes", "User_ID", userId, "attentionType", "4", "Questions_ID", "301"));
		assertEquals(1, ((Aeneity) rows(answers).get(0)).getIsPoint());
		d.findViewById(R.id.ivcollect).performClick();
		settle();
		assertEquals(1, backend.store().count("collections", "User_ID", userId, "Article_ID", "301", "Article_Type", "4"));
		d.findViewById(R.id.ivShare).performClick();
		// Sharing starts a chooser, and the actual share intent is carried inside it as
		// `EXTRA_INTENT`.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("activityReply2.html?type=answerList&ID=301"));
	}

	/** a patient's new question, the newest of all; returns its text */
	private String newQuestion() {
		// Same seeding as in the test above, returned so callers can find the row by text.
		String text = "饭后血糖11算高吗？" + backend.store().nextId("cQuestions");
		backend.store().add("cQuestions", "QID", "c" + backend.store().nextId("cQuestions"), "UserID", "p9",
				"Qaskpeople", "孙患者", "QPhone", "13900000009", "Imgl", "", "QProblem", text, "QTime",
				Store.now("yyyy-MM-dd HH:mm:ss"));
		return text;
	}

	@Test
	public void answerFromUnansweredBeforeAllQuestionsHaveLoaded() {
		login("李医生");
		newQuestion();
		// Built directly rather than through `open`, so no `settle` runs and both list loads stay
		// queued on `tasks`.
		InteractionActivity a = Robolectric.buildActivity(InteractionActivity.class).setup().get();
		tasks.runNext();// 未回答的问题取回来了，全部问题还在路上
		// Idles the main looper so the result of the one task just run reaches the unanswered
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
		// Swapping in a fresh paused executor leaves the all-questions load stuck on the old one.
		// Tasks started from here on go to the new one.
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		View notList = a.mNotAQFragment.getView().findViewById(R.id.my_pull_information);
		int n = rows(notList).size();
		click(notList, 0, false);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		QuestionDetailsActivity d = open(QuestionDetailsActivity.class, asked.intent);
		send((EditText) d.findViewById(R.id.et_comment), "注意低盐饮食。");
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// The answered question must leave the unanswered list even though the all-questions list
		// never loaded.
		assertEquals(n - 1, rows(notList).size());
	}

	@Test
	public void unansweredPagesOnAfterAnAnswerIsDeletedToNone() throws Exception {
		login("赵医生");
		Store store = backend.store();
		for (int i = 0; i < 12; i++) {// 未回答的问题有两页
			// The year-2000 timestamps sort these questions after the fresh one made by
			// `newQuestion`.
			store.add("cQuestions", "QID", "c" + store.nextId("cQuestions"), "UserID", "p8", "Qaskpeople", "吴患者",
					"QPhone", "13900000008", "Imgl", "", "QProblem", "血压问题" + i, "QTime", "2000-01-01 08:00:00");
		}
		try {
			String text = newQuestion();
			InteractionActivity a = open(InteractionActivity.class, new Intent());
			View notList = a.mNotAQFragment.getView().findViewById(R.id.my_pull_information);
			// Loads the second page, so `n` counts both pages.
			pullUp(notList);
			int n = rows(notList).size();
			View allList = a.mAllQFragment.getView().findViewById(R.id.my_pull_information);
			click(allList, texts(allList).indexOf(text), false);
			ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
			QuestionDetailsActivity d = open(QuestionDetailsActivity.class, asked.intent);
			// Answering and then deleting that answer leaves the question with no answers again.
			send((EditText) d.findViewById(R.id.et_comment), "请按时复查。");
			click(d.findViewById(R.id.lvContent), 1, true);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			settle();
			shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
			settle();
			pullUp(notList);
			// After the round trip, another pull-up must leave the row count at `n`, neither
			// losing nor duplicating rows.
			assertEquals(n, rows(notList).size());
		} finally {
			store.remove("cQuestions", "UserID", "p8");// 别的测试看第一页
		}
	}

	@Test
	public void answerSentAfterPagingLetsThePullUpTakePageTwo() throws Exception {
		login("郭医生");
		String text = newQuestion();
		// The answers must carry the question's `QID`, so it is read back from the stored row.
		Object qid = backend.store().find("cQuestions", "QProblem", text).get("QID");
		for (int i = 0; i < 12; i++) {// 回答有两页
			backend.store().add("cAnswers", "AnswerId", "a" + backend.store().nextId("cAnswers"), "CQ_ID", qid, "UserID",
					"d1", "people", "刘医生", "ImageUrl", "", "Content", "回答" + i, "Time", "2019-05-18 15:00:00",
					"Answer_Type", 0, "Answer_VoiceLength", 0);
		}
		InteractionActivity a = open(InteractionActivity.class, new Intent());
		View allList = a.mAllQFragment.getView().findViewById(R.id.my_pull_information);
		click(allList, texts(allList).indexOf(text), false);
		QuestionDetailsActivity d = open(QuestionDetailsActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		View answers = d.findViewById(R.id.lvContent);
		// The first pull-up loads answer page two. An answer is then sent and the list is pulled
		// again.
		pullUp(answers);
		send((EditText) d.findViewById(R.id.et_comment), "同意，先复查。");
		pullUp(answers);
		// One row shows with no answers (as in the earlier test), plus 12 seeded answers and the
		// sent one: 1 + 12 + 1 = 14.
		assertEquals(14, rows(answers).size());
	}
}
