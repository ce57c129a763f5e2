/*
 * Robolectric tests of the experts' Q&A flow, driven as the user drives it. The flow runs from the
 * home entry to the theme list, then to a theme's new and hot question tabs, then asking,
 * answering, liking, deleting, paging, feedback and restored state. Each screen is started by a
 * click; the test takes the started intent from the shadow and builds the next activity from it.
 * Results are handed back with receiveResult, since Robolectric does not deliver them between
 * activities. Voice tests count MediaPlayer instances in creation order and check each one ends in
 * END after use. They also check that the fragments' static view lists are empty after the screen
 * is destroyed.
 */
package com.vellania.doctor.activity.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.interaction.Aeneity;
import com.vellania.doctor.activity.interaction.QuestionDetailsActivity;
import com.vellania.doctor.activity.interaction.QuestionDetailsFragment;
import com.vellania.doctor.activity.interaction.QuestionsAppTest;
import com.vellania.doctor.utils.voiceutils.AudioRecorder;
import com.vellania.doctor.utils.voiceutils.PressListen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The experts' Q&A themes, asking in text and in voice, feedback. */
public class AnswerTest extends QuestionsAppTest {
	/**
	 * This theme name is looked up by openTheme in most tests, and its list entry is what the
	 * restore test inspects.
	 */
	static final String THEME = "高血压基层规范化管理答疑";

	/**
	 * Returns the question texts in row order, so tests can find a question's index in either tab.
	 */
	private static List<String> questions(View pull) {
		List<String> out = new ArrayList<String>();
		for (Object o : rows(pull)) {
			out.add(((QuestionEntity) o).getQProblem());
		}
		return out;
	}

	/** taps the voice, lets it play to its end */
	private void playToEnd(View play) {
		play.performClick();
		settle();
		// settle runs the click's queued work first, then two seconds of main-looper time carry
		// playback on to its completion callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Only the players 0 to to-1 are checked; any later ones may still be playing. The message
	 * names the failing index.
	 */
	private static void assertReleased(List<MediaPlayer> players, int to) {
		for (int i = 0; i < to; i++) {
			assertEquals("player " + i, ShadowMediaPlayer.State.END, shadowOf(players.get(i)).getState());
		}
	}

	/** the static lists of the screen's voice players are empty */
	private static void assertNoViewsKept(Class<?>... fragments) {
		for (Class<?> f : fragments) {
			// The fields are read by reflection by name, so a fragment class lacking viewList or
			// adList fails here with an exception, not an assertion.
			assertTrue(((List<?>) ReflectionHelpers.getStaticField(f, "viewList")).isEmpty());
			assertTrue(((List<?>) ReflectionHelpers.getStaticField(f, "adList")).isEmpty());
		}
	}

	/** the theme list, as the home's entry opens it */
	private AnswerActivity themes() {
		// Opening from the home button makes the intent the same one the home entry sends.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_answer).performClick();
		return open(AnswerActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** opens the theme of that name from the list */
	static ShadowActivity.IntentForResult openTheme(AnswerActivity a, String name) {
		View list = a.findViewById(R.id.myPullToRefreshListView);
		// Clicks every row whose name matches, so with duplicates the last one wins. If none
		// matches, the result is null and callers fail on .intent.
		for (int i = 0; i < rows(list).size(); i++) {
			if (name.equals(((ActivityEntity) rows(list).get(i)).getThemeName())) {
				click(list, i, false);
			}
		}
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void themeOpensWithHotAndNewQuestionsAndLikeReachesBoth() {
		login("周医生");
		AnswerActivity a = themes();
		// The theme list shows exactly three themes for this doctor.
		assertEquals(3, rows(a.findViewById(R.id.myPullToRefreshListView)).size());
		ExAnswerDetailActivity e = open(ExAnswerDetailActivity.class, openTheme(a, THEME).intent);
		assertEquals(THEME, ((TextView) e.findViewById(R.id.tvTheme)).getText().toString());
		View newList = e.NewQuestionFrogment.getView().findViewById(R.id.my_pull_information);
		View hotList = e.HotQuestionFrogment.getView().findViewById(R.id.my_pull_information);
		assertTrue(questions(newList).contains("血压晨峰现象如何处理？"));
		// Both tabs hold the same questions in their own order, so the liked question is found by
		// index in each tab separately.
		assertEquals(questions(newList).size(), questions(hotList).size());
		int i = questions(hotList).indexOf("血压晨峰现象如何处理？");
		QuestionEntity q = (QuestionEntity) rows(hotList).get(i);
		// The count is a string and is parsed before liking, so the expected value is likes + 1,
		// turned back into a string.
		int likes = Integer.parseInt(q.getQThumbUpCount());
		row(hotList, i).findViewById(R.id.ivAttention).performClick();
		settle();
		// Exactly one like row is stored for this user, with attentionType "3" and question "402".
		assertEquals(1, backend.store().count("likes", "User_ID", userId, "attentionType", "3", "Questions_ID", "402"));
		// The hot tab's entity is updated in place. The new tab's own entity must show the same
		// count, which proves the like reached both tabs.
		assertEquals(likes + 1 + "", q.getQThumbUpCount());
		int j = questions(newList).indexOf("血压晨峰现象如何处理？");
		assertEquals(likes + 1 + "", ((QuestionEntity) rows(newList).get(j)).getQThumbUpCount());
		// 别人的提问：只有提问的人和主题的专家能回答
		click(newList, j, false);
		QuestionDetailsActivity d = open(QuestionDetailsActivity.class, shadowOf(e).getNextStartedActivityForResult().intent);
		assertEquals("专家答疑", ((TextView) d.findViewById(R.id.activityTitle)).getText().toString());
		// Both the text input and the voice switch are disabled for this viewer.
		assertFalse(d.findViewById(R.id.et_comment).isEnabled());
		assertFalse(d.findViewById(R.id.btn_set_mode_voice).isEnabled());
	}

	@Test
	public void questionAskedInTextIsNewGetsAVoiceAnswerAndOwnQuestionDeletes() throws Exception {
		login("吴医生");
		ExAnswerDetailActivity e = open(ExAnswerDetailActivity.class, openTheme(themes(), THEME).intent);
		e.findViewById(R.id.go_to_ask).performClick();
		// The IntentForResult is kept so the ask screen's result can later be delivered to this
		// theme screen under the same request.
		ShadowActivity.IntentForResult asking = shadowOf(e).getNextStartedActivityForResult();
		AskActivity ask = open(AskActivity.class, asking.intent);
		// Submitting with empty content only shows a toast. The content is set afterwards and
		// submitted again.
		ask.findViewById(R.id.tvSubmit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.et_content)).setText("夜间高血压怎么用药？");
		ask.findViewById(R.id.tvSubmit).performClick();
		settle();
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		// Handing the result back makes the theme screen reload, and the new question then shows
		// first in the new tab.
		shadowOf(e).receiveResult(asking.intent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());
		settle();
		View newList = e.NewQuestionFrogment.getView().findViewById(R.id.my_pull_information);
		assertEquals("夜间高血压怎么用药？", questions(newList).get(0));
		// 提问的人追问一段语音
		click(newList, 0, false);
		// start keeps the controller, so the screen can be paused, stopped and destroyed later.
		ActivityController<QuestionDetailsActivity> shown = start(QuestionDetailsActivity.class,
				shadowOf(e).getNextStartedActivityForResult().intent);
		QuestionDetailsActivity d = shown.get();
		d.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = d.findViewById(R.id.btn_press_to_speak);
		hold(speak);
		// PressListen keeps its recorder in the private field mr. Its path is where the test
		// writes the recording before the upload runs.
		Field recorder = PressListen.class.getDeclaredField("mr");
		recorder.setAccessible(true);
		record(((AudioRecorder) recorder.get(shadowOf(speak).getOnTouchListener())).getPath());
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The second row of the detail list is the voice answer just sent. Answer_Type 1 is the
		// value it carries here, and the backend holds exactly one such answer from this user.
		Aeneity voice = (Aeneity) rows(d.findViewById(R.id.lvContent)).get(1);
		assertEquals(1, voice.getAnswer_Type());
		assertEquals(1, backend.store().count("tAnswers", "UserID", userId, "Answer_Type", 1));
		// 播完的放掉，连点两下只有后一下的在播，关掉页面后不留控件
		List<MediaPlayer> players = players();
		View play = row(d.findViewById(R.id.lvContent), 1).findViewById(R.id.ll_play);
		playToEnd(play);
		play.performClick();
		play.performClick();
		settle();
		assertReleased(players, 2);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(2)).getState());
		shown.pause().stop().destroy();
		assertReleased(players, 3);
		assertNoViewsKept(QuestionDetailsFragment.class);
		int n = rows(newList).size();
		// A long click opens the delete dialog, and its negative button is the one that confirms
		// the delete here.
		click(newList, 0, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(n - 1, rows(newList).size());
		// Zero rows remain for this user, as the deleted question was his only one.
		assertEquals(0, backend.store().count("tQuestions", "UserID", userId));
		// 另一个标签也去掉了这一问，数量跟着少一个
		assertEquals(n - 1, rows(e.HotQuestionFrogment.getView().findViewById(R.id.my_pull_information)).size());
		// The hot tab's heading also shows the reduced count, e.g. n = 5 gives a heading number of
		// 4.
		assertEquals("热门提问(" + (n - 1) + ")", ((TextView) e.findViewById(R.id.tvHot)).getText().toString());
	}

	/** holds the button for a second and a half, as the recorder needs one second at least */
	public static void hold(View button) throws InterruptedException {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A real sleep, not looper time, so the press spans wall-clock time. Both events use
		// downTime 0 and the point (1,1).
		Thread.sleep(1500);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** the microphone's recording: the stand-in recorder writes no file */
	public static void record(String path) throws Exception {
		// The parent folders are created first, as FileOutputStream does not create them.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		}
	}

	@Test
	public void questionAskedInVoiceIsNew() throws Exception {
		login("郑医生");
		// start keeps the controller, so the theme screen can be paused mid-preparation at the end
		// of this test.
		ActivityController<ExAnswerDetailActivity> theme = start(ExAnswerDetailActivity.class,
				openTheme(themes(), THEME).intent);
		ExAnswerDetailActivity e = theme.get();
		e.findViewById(R.id.go_to_ask).performClick();
		ShadowActivity.IntentForResult asking = shadowOf(e).getNextStartedActivityForResult();
		AskActivity ask = open(AskActivity.class, asking.intent);
		// The image button opens VoiceActivity for a result, and that result carries the
		// recording's path.
		ask.findViewById(R.id.image_button).performClick();
		ShadowActivity.IntentForResult recording = shadowOf(ask).getNextStartedActivityForResult();
		VoiceActivity voice = open(VoiceActivity.class, recording.intent);
		View speak = voice.findViewById(R.id.buttonPressToSpeak);
		// 录音开不了：不算在录，也不交出录音
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		hold(speak);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertFalse(voice.isFinishing());
		// 按住时手势被取消：这段录音作废
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// After the cancel, the recording indicator is hidden again.
		assertEquals(View.INVISIBLE, voice.findViewById(R.id.recording_container).getVisibility());
		hold(speak);
		settle();
		// The result carries the path in "path". The file is written there before the ask screen
		// receives it, so its preview can play.
		Intent recorded = shadowOf(voice).getResultIntent();
		record(recorded.getStringExtra("path"));
		shadowOf(ask).receiveResult(recording.intent, Activity.RESULT_OK, recorded);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_voice).getVisibility());
		List<MediaPlayer> players = players();
		ask.findViewById(R.id.ll_play).performClick();
		ask.findViewById(R.id.ll_play).performClick();// 再听一遍
		// The second tap replaces the first player, so player 0 must already be released.
		assertReleased(players, 1);
		ask.findViewById(R.id.tvSubmit).performClick();
		settle();
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		shadowOf(e).receiveResult(asking.intent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());
		settle();
		View newList = e.NewQuestionFrogment.getView().findViewById(R.id.my_pull_information);
		QuestionEntity q = (QuestionEntity) rows(newList).get(0);
		assertEquals(userId, q.getUserID());
		// Questions_ProblemType 1 is what the voice question carries, and its row shows the play
		// control.
		assertEquals(1, q.getQuestions_ProblemType());
		assertEquals(View.VISIBLE, row(newList, 0).findViewById(R.id.ll_play).getVisibility());
		// 两个标签里各播完一遍；连点两下只有后一下的在播；还在准备时页面暂停就不播；关掉页面后不留控件
		players = players();
		View hotList = e.HotQuestionFrogment.getView().findViewById(R.id.my_pull_information);
		View playNew = row(newList, 0).findViewById(R.id.ll_play);
		View playHot = row(hotList, questions(hotList).indexOf(q.getQProblem())).findViewById(R.id.ll_play);
		playToEnd(playNew);
		playToEnd(playHot);
		assertReleased(players, 2);
		playNew.performClick();
		playNew.performClick();
		settle();
		playHot.performClick();
		theme.pause();
		settle();
		assertReleased(players, players.size());
		theme.stop().destroy();
		// Both tabs' fragment classes must keep no views after the destroy.
		assertNoViewsKept(NewQuestionFrogment.class, HotQuestionFrogment.class);
	}

	@Test
	public void questionAskedAfterPagingLetsThePullUpTakePageTwo() throws Exception {
		login("王医生");
		// Starts from the theme's current question count and adds rows up to 12, so the theme has
		// two pages of questions.
		for (int i = backend.store().count("tQuestions", "AQ_ID", "3"); i < 12; i++) {// 提问有两页
			backend.store().add("tQuestions", "QID", "" + backend.store().nextId("collectable"), "AQ_ID", "3", "UserID",
					"d1", "Qaskpeople", "刘医生", "QPhone", "13700000001", "Imgl", "", "QProblem", "随访问题" + i, "QTime",
					"2019-05-02 10:00:00", "Questions_ProblemType", 0, "Questions_VoiceLength", 0);
		}
		// This test uses a second theme, so its paging is independent of THEME's questions.
		ExAnswerDetailActivity e = open(ExAnswerDetailActivity.class, openTheme(themes(), "社区慢病随访实务").intent);
		View[] lists = { e.NewQuestionFrogment.getView().findViewById(R.id.my_pull_information),
				e.HotQuestionFrogment.getView().findViewById(R.id.my_pull_information) };
		for (View list : lists) {
			// Page two is pulled in both tabs before asking, so the reload after asking starts
			// from a list that had already paged.
			pullUp(list);
		}
		e.findViewById(R.id.go_to_ask).performClick();
		ShadowActivity.IntentForResult asking = shadowOf(e).getNextStartedActivityForResult();
		AskActivity ask = open(AskActivity.class, asking.intent);
		((EditText) ask.findViewById(R.id.et_content)).setText("随访间隔多久合适？");
		ask.findViewById(R.id.tvSubmit).performClick();
		settle();
		shadowOf(e).receiveResult(asking.intent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());
		settle();
		for (View list : lists) {
			pullUp(list);
			// 12 stored questions plus the one asked make 13, which each tab reaches only if this
			// pull fetches page two again after the reload.
			assertEquals(13, rows(list).size());
		}
	}

	@Test
	public void feedbackIsAcceptedAndEmptyRefused() {
		login("冯医生");
		// With "from" set to "center", AskActivity works as the feedback form: it has its own
		// title and submits through bt_submits.
		AskActivity ask = open(AskActivity.class, new Intent().putExtra("from", "center"));
		assertEquals("意见反馈", ((TextView) ask.findViewById(R.id.activityTitle)).getText().toString());
		ask.findViewById(R.id.bt_submits).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.et_content)).setText("希望增加夜间模式");
		ask.findViewById(R.id.bt_submits).performClick();
		settle();
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		// The text is stored once as a Suggestion in the feedback table.
		assertEquals(1, backend.store().count("feedback", "Suggestion", "希望增加夜间模式"));
	}

	@Test
	public void restoredThemeListKeepsItsLiveClass() {
		ActivityController<AnswerActivity> shown = Robolectric.buildActivity(AnswerActivity.class).setup();
		settle();
		Bundle state = new Bundle();
		// State is saved after pause and stop, as the framework does before the activity goes
		// away.
		shown.pause().stop().saveInstanceState(state);
		Parcel p = Parcel.obtain();
		// A round trip through a Parcel, read back with the app's class loader, forces the saved
		// entries to be unmarshalled as they would be after process death.
		state.writeToParcel(p, 0);
		p.setDataPosition(0);
		Bundle restored = p.readBundle(AnswerActivity.class.getClassLoader());
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class).setup(restored).get();
		Intent theme = openTheme(a, THEME).intent;
		// The theme intent still carries the number and end-time extras, so the restored list kept
		// its full entries.
		assertEquals("88120001", theme.getStringExtra("number"));
		assertEquals("2099-12-31 23:59", theme.getStringExtra("zEndtime"));
	}
}
