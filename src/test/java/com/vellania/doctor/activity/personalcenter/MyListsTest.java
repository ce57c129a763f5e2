/*
 * Exercises the personal centre's collection, participation, release and contacts lists. Each test
 * signs in a new doctor, seeds backend rows keyed on that doctor's id, opens one list through the
 * centre menu at positions 1 to 4, and checks the rendered rows, the intents their clicks start
 * and the store after a long-click delete confirmed in the dialog. The voice tests follow the
 * media players the rows create through their ShadowMediaPlayer states, then check that the
 * screen's static viewList is empty once the screen is destroyed.
 */
package com.vellania.doctor.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARING;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.answer.ExpertDetailActivity;
import com.vellania.doctor.activity.article.MyArticleWebView;
import com.vellania.doctor.activity.education.EducationVideoActivity;
import com.vellania.doctor.activity.interaction.QuestionDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** 我的收藏、参与、发布、联系人 */
public class MyListsTest extends CenterAppTest {

	@Test
	public void collectionListsOpensAndDeletes() {
		logIn(0);
		// The article is collected a day before the question; the assertions expect the newer
		// question first, so the article sits at row 1.
		backend.store().add("collections", "User_ID", userId, "Article_ID", "1", "Article_Type", "0", "Time",
				"2019-06-01 10:00:00");
		// 后收藏的一个问题：删文章时不受影响
		String question = backend.store().table("cQuestions").get(0).get("QID").toString();
		backend.store().add("collections", "User_ID", userId, "Article_ID", question, "Article_Type", "4", "Time",
				"2019-06-02 10:00:00");
		CollectActivity a = menu(centre(), 1, CollectActivity.class);
		ListView lv = list(a, R.id.my_pull_information);
		assertEquals(2, rows(lv).getCount());
		assertEquals("高血压患者的日常饮食", text(lv, 1, R.id.tvtheme));
		click(lv, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MyArticleWebView.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("Articleid"));
		// Deletes the article's collection; both collections share the User_ID, so the last two
		// asserts check by Article_ID and Article_Type that only the article's row went.
		longClick(lv, 1);
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(1, rows(lv).getCount());
		assertEquals(1, backend.store().where("collections", "User_ID", userId).size());
		assertNotNull(backend.store().find("collections", "User_ID", userId, "Article_ID", question, "Article_Type", "4"));
	}

	@Test
	public void participationListsAnswersOpensAndDeletes() {
		logIn(0);
		// Answer_Type 0 is a text answer; question 301 comes from the seeded data, and its text
		// follows the section prefix in the row title.
		backend.store().add("cAnswers", "AnswerId", "a" + userId, "CQ_ID", "301", "UserID", userId, "people", "王医生",
				"ImageUrl", "", "Content", "建议复查糖化血红蛋白", "Time", "2019-06-01 10:00:00", "Answer_Type", 0,
				"Answer_VoiceLength", 0);
		ParticipationActivity a = menu(centre(), 2, ParticipationActivity.class);
		ListView lv = list(a, R.id.my_pull_information);
		assertEquals(1, rows(lv).getCount());
		assertEquals("建议复查糖化血红蛋白", text(lv, 0, R.id.tvcontent));
		assertEquals("医患互动>>空腹血糖7.8算高吗？需要吃药吗？", text(lv, 0, R.id.tv_title));
		click(lv, 0);
		ParticipationDetailActivity d = next(a, ParticipationDetailActivity.class);
		assertEquals("医患互动", shown(d, R.id.activityTitle));
		ListView answers = list(d, R.id.lvContent);
		// 第一行是问题，下面是回答
		assertEquals(backend.store().where("cAnswers", "CQ_ID", "301").size() + 1, rows(answers).getCount());
		assertEquals("空腹血糖7.8算高吗？需要吃药吗？", text(answers, 0, R.id.tvcontent));
		// The delete happens back on the participation list, which still shows its row after the
		// detail screen was opened.
		longClick(lv, 0);
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(0, rows(lv).getCount());
		assertNull(backend.store().find("cAnswers", "AnswerId", "a" + userId));
	}

	@Test
	public void participationVoicesPlayOneAtATimeAndAreReleased() {
		logIn(0);
		// The assertions take players.get(0), get(1) and get(2) to be the players made by the
		// first, second and third tap below.
		List<MediaPlayer> players = players();
		for (int i = 0; i < 2; i++) {
			backend.store().add("cAnswers", "AnswerId", "v" + i + userId, "CQ_ID", "301", "UserID", userId, "Content",
					VOICE + i + ".amr", "Time", "2019-06-0" + (i + 1) + " 10:00:00", "Answer_Type", 1, "Answer_VoiceLength", 1);
		}
		CenterActivity c = centre();
		((ListView) c.findViewById(R.id.lvCenter)).performItemClick(null, 2, 2);
		// The screen is built by hand from the started intent rather than through menu, because
		// its controller is needed later to pause, stop and destroy it.
		ActivityController<ParticipationActivity> screen = Robolectric
				.buildActivity(ParticipationActivity.class, shadowOf(c).getNextStartedActivity()).setup();
		settle();
		ListView lv = list(screen.get(), R.id.my_pull_information);
		// 第一段还在准备时点了第二段：只播第二段，第一段放掉
		tap(lv, 0, R.id.ll_playa);
		// No settle between the two taps, so the first player is still preparing when the second
		// row is tapped.
		tap(lv, 1, R.id.ll_playa);
		settle();
		assertEquals(END, state(players.get(0)));
		assertEquals(STARTED, state(players.get(1)));
		// 播完放掉
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(END, state(players.get(1)));
		// 准备时关了页面：不再播
		tap(lv, 0, R.id.ll_playa);
		// The third player is still preparing when the screen is destroyed; settling afterwards
		// shows it ends instead of starting.
		screen.pause().stop().destroy();
		settle();
		assertEquals(END, state(players.get(2)));
		// The static list is read by reflection; it must be emptied on destroy so views from this
		// screen do not outlive it.
		assertTrue(ReflectionHelpers.<List<?>>getStaticField(ParticipationActivity.class, "viewList").isEmpty());
	}

	@Test
	public void answerVoiceLoadsBehindTheScreenAndIsReleasedAtItsEnd() {
		logIn(0);
		List<MediaPlayer> players = players();
		backend.store().add("cAnswers", "AnswerId", "v" + userId, "CQ_ID", "301", "UserID", userId, "Content", VOICE + "a.amr",
				"Time", "2019-06-01 10:00:00", "Answer_Type", 1, "Answer_VoiceLength", 1);
		ParticipationActivity a = menu(centre(), 2, ParticipationActivity.class);
		click(list(a, R.id.my_pull_information), 0);
		ActivityController<ParticipationDetailActivity> screen = Robolectric
				.buildActivity(ParticipationDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		settle();
		ListView answers = list(screen.get(), R.id.lvContent);
		// Row 0 is the question, so the search starts at row 1 and walks down until the content
		// equals the clip URL; it throws if the answer is not listed.
		int row = 1;
		while (!(VOICE + "a.amr").equals(text(answers, row, R.id.tvcontent))) {
			row++;
		}
		// 点下去就回来，语音在后台准备
		tap(answers, row, R.id.ll_play);
		// PREPARING right after the tap, before any settle, shows the click returns while
		// preparation goes on in the background.
		assertEquals(PREPARING, state(players.get(0)));
		settle();
		assertEquals(STARTED, state(players.get(0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(END, state(players.get(0)));
		screen.pause().stop().destroy();
		// Here the static list belongs to ParticipationDetailFragment and must be empty once the
		// screen holding it is destroyed.
		assertTrue(ReflectionHelpers.<List<?>>getStaticField(ParticipationDetailFragment.class, "viewList").isEmpty());
	}

	@Test
	public void collectedVoiceQuestionsPlayOneAtATimeAndRecycledRowsShowTheirOwnParts() {
		logIn(0);
		List<MediaPlayer> players = players();
		for (int i = 0; i < 2; i++) {
			backend.store().add("cQuestions", "QID", "v" + i + userId, "UserID", userId, "QProblem", VOICE + i + ".amr",
					"QTime", "2019-06-01 10:00:00", "Questions_ProblemType", 1, "Questions_VoiceLength", 1);
			backend.store().add("collections", "User_ID", userId, "Article_ID", "v" + i + userId, "Article_Type", "4",
					"Time", "2019-06-0" + (i + 2) + " 10:00:00");
		}
		// The text question 301 is collected before both voice questions, so with the newest first
		// the voice questions take rows 0 and 1 and 301 takes row 2.
		backend.store().add("collections", "User_ID", userId, "Article_ID", "301", "Article_Type", "4", "Time",
				"2019-06-01 10:00:00");
		CollectActivity a = menu(centre(), 1, CollectActivity.class);
		ListView lv = list(a, R.id.my_pull_information);
		// 语音问题那一行的视图给了文字问题，又还给语音问题
		View row = rows(lv).getView(2, rows(lv).getView(0, null, lv), lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_question_theme).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_play).getVisibility());
		assertEquals(View.VISIBLE, rows(lv).getView(0, row, lv).findViewById(R.id.ll_play).getVisibility());
		// 第一段还在准备时又点了一段：只播后点的
		tap(lv, 0, R.id.ll_play);
		tap(lv, 1, R.id.ll_play);
		settle();
		assertEquals(END, state(players.get(0)));
		assertEquals(STARTED, state(players.get(1)));
	}

	@Test
	public void collectedQuestionAndVideoOpenTheirPages() {
		logIn(0);
		// The question is collected a day after the video, so it is row 0 and the video row 1.
		backend.store().add("collections", "User_ID", userId, "Article_ID", "301", "Article_Type", "4", "Time",
				"2019-06-02 10:00:00");
		backend.store().add("collections", "User_ID", userId, "Article_ID", "101", "Article_Type", "6", "Time",
				"2019-06-01 10:00:00");
		CollectActivity a = menu(centre(), 1, CollectActivity.class);
		ListView lv = list(a, R.id.my_pull_information);
		assertEquals("空腹血糖7.8算高吗？需要吃药吗？", text(lv, 0, R.id.tv_question_theme));
		assertEquals("高血压的规范化管理", text(lv, 1, R.id.tv_title));
		click(lv, 0);
		Intent q = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionDetailsActivity.class.getName(), q.getComponent().getClassName());
		assertEquals("doctor", q.getStringExtra("from"));
		click(lv, 1);
		assertEquals(EducationVideoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// 在详情里取消了收藏：回来时去掉那一行
		shadowOf(a).receiveResult(q, Activity.RESULT_OK, new Intent().putExtra("collectInfo", 0).putExtra("position", 0));
		assertEquals(1, rows(lv).getCount());
	}

	@Test
	public void ownThemeQuestionOpensTheThemeAndDeletingReloads() {
		logIn(0);
		// A tQuestions row with AQ_ID 1 is a theme question, so its detail opens under the 远程培训
		// title rather than 医患互动.
		backend.store().add("tQuestions", "QID", "q" + userId, "AQ_ID", "1", "UserID", userId, "Qaskpeople", "王医生",
				"QPhone", phone, "Imgl", "", "QProblem", "利尿剂要补钾吗？", "QTime", "2019-06-01 10:00:00",
				"Questions_ProblemType", 0, "Questions_VoiceLength", 0);
		ParticipationActivity a = menu(centre(), 2, ParticipationActivity.class);
		ListView lv = list(a, R.id.my_pull_information);
		assertEquals("利尿剂要补钾吗？", text(lv, 0, R.id.tvcontent));
		click(lv, 0);
		assertEquals("远程培训", shown(next(a, ParticipationDetailActivity.class), R.id.activityTitle));
		longClick(lv, 0);
		confirm();
		assertEquals("删除成功", toast());
		// After the only row is deleted the list is left without an adapter, so rows passes that
		// null through.
		assertNull(rows(lv));
		assertNull(backend.store().find("tQuestions", "QID", "q" + userId));
	}

	@Test
	public void releaseListsOwnArticlesOpensAndDeletes() {
		logIn(0);
		// Article_Type 2 with this doctor's User_ID is the row the release list is expected to
		// show.
		backend.store().add("articles", "Article_ID", "r" + userId, "Article_Type", "2", "User_ID", userId,
				"Article_Title", "社区高血压随访体会", "Article_Author", "王医生", "Article_ReleaseTime", "2019-06-01 10:00",
				"Article_Img", "");
		ReleaseActivity a = menu(centre(), 3, ReleaseActivity.class);
		ListView lv = list(a, R.id.my_pull_information);
		assertEquals(1, rows(lv).getCount());
		assertEquals("社区高血压随访体会", text(lv, 0, R.id.tvtheme));
		click(lv, 0);
		assertEquals("r" + userId, shadowOf(a).getNextStartedActivity().getStringExtra("Articleid"));
		longClick(lv, 0);
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(0, rows(lv).getCount());
		assertNull(backend.store().find("articles", "Article_ID", "r" + userId));
	}

	@Test
	public void contactsOpenAnExpertOrAMessage() {
		logIn(0);
		// Following E1 is what makes it the single child of group 0 in the contacts list.
		backend.store().add("follows", "User_ID", userId, "Experts_ID", "E1");
		MyContactActivity a = menu(centre(), 4, MyContactActivity.class);
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elvContact);
		assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(0));
		View child = elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv);
		assertEquals("陈立新", ((TextView) child.findViewById(R.id.tv_name)).getText().toString());
		// Tapping the letter icon is expected to open a chat conversation with E1 under the
		// expert's name, as the nick check shows.
		child.findViewById(R.id.tv_letter).performClick();
		assertEquals("陈立新", EMChatManager.getInstance().getConversation("E1").getNick());
		// Flat position 1 is the first child, because position 0 is the group header.
		elv.performItemClick(child, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ExpertDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("E1", open.getStringExtra("expertId"));
		assertEquals("mycontact", open.getStringExtra("from"));
	}
}
