/*
 * Covers the expert screens reached from the home screen and from a theme: following and
 * unfollowing in the expert list, commenting on an expert and carrying the follow state and
 * comment count back to the list, deleting one's own comment, messaging, and paging comments after
 * a post. Each screen is opened from the intent the previous one started, and list contents are
 * read through rows as entity objects. Clicks are settled before the store and rows are checked.
 */
package com.vellania.doctor.activity.senior_expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.vellania.backend.Store;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.answer.ActivityEntity;
import com.vellania.doctor.activity.answer.AnswerActivity;
import com.vellania.doctor.activity.answer.ExAnswerDetailActivity;
import com.vellania.doctor.activity.answer.ExpertDetailActivity;
import com.vellania.doctor.activity.interaction.QuestionsAppTest;
import com.vellania.doctor.model.ExpertComment;
import com.vellania.doctor.model.ExpertsEndity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The experts, following one, commenting on one. */
public class ExpertTest extends QuestionsAppTest {

	private ExpertActivity experts() {
		// Opens the expert list the way the home screen's expert button does, by following the
		// intent it starts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_expert).performClick();
		return open(ExpertActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static int indexOf(View list, String expertId) {
		// Linear search by expert id that returns -1 when the id is absent, which would make the
		// later row lookups fail.
		for (int i = 0; i < rows(list).size(); i++) {
			if (expertId.equals(((ExpertsEndity) rows(list).get(i)).getExperts_ID())) {
				return i;
			}
		}
		return -1;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void expertIsFollowedAndUnfollowedFromTheList() throws InterruptedException {
		login("蒋医生");
		View list = experts().findViewById(R.id.my_pull_listView);
		assertEquals(3, rows(list).size());
		int i = indexOf(list, "E2");
		// Fan count before following, so the test can check it rises by exactly one.
		int fans = Integer.parseInt(((ExpertsEndity) rows(list).get(i)).getFocusCount());
		assertEquals("关注", text(row(list, i), R.id.tv_attention));
		row(list, i).findViewById(R.id.tv_attention).performClick();
		settle();
		// Following writes one follows row for this user and expert; the unfollow below removes it
		// again.
		assertEquals(1, backend.store().count("follows", "User_ID", userId, "Experts_ID", "E2"));
		assertEquals("取消关注", text(row(list, i), R.id.tv_attention));
		assertEquals("" + (fans + 1), text(row(list, i), R.id.tv_popularity_count));
		// Without this pause the second click would be ignored, leaving the follow in place.
		Thread.sleep(1000);// 一秒内的第二下算连点
		row(list, i).findViewById(R.id.tv_attention).performClick();
		settle();
		assertEquals(0, backend.store().count("follows", "User_ID", userId, "Experts_ID", "E2"));
		assertEquals("关注", text(row(list, i), R.id.tv_attention));
	}

	@Test
	public void commentOnExpertIsListedAndFollowReturnsToTheList() {
		login("沈医生");
		ExpertActivity a = experts();
		View list = a.findViewById(R.id.my_pull_listView);
		int i = indexOf(list, "E3");
		click(list, i, false);
		// Opened for a result, so its intent is kept to deliver the info screen's result back to
		// the list.
		ShadowActivity.IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
		ExpertInfoActivity info = open(ExpertInfoActivity.class, shown.intent);
		View comments = info.findViewById(R.id.my_pull_listView);
		// Comment row count before posting; the list should grow by exactly one.
		int n = rows(comments).size();
		send((EditText) info.findViewById(R.id.etComment), "讲解很实用");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(n + 1, rows(comments).size());
		// The new comment is expected at index 1.
		assertEquals("讲解很实用", ((ExpertComment) rows(comments).get(1)).getContent());
		info.findViewById(R.id.tvAttention).performClick();
		settle();
		assertEquals("取消关注", text(info.getWindow().getDecorView(), R.id.tvAttention));
		info.onBackPressed();
		// Hands the info screen's back-press result to the list as if that screen had returned.
		shadowOf(a).receiveResult(shown.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		assertEquals("1", ((ExpertsEndity) rows(list).get(i)).getIsFocus());
		// The list's review count is expected to equal n, the comment list size taken before
		// posting.
		assertEquals("" + n, ((ExpertsEndity) rows(list).get(i)).getReviewsCount());
	}

	@Test
	public void themeExpertDetailDeletesOwnCommentFollowsAndSendsAMessage() {
		login("韩医生");
		AnswerActivity themes = open(AnswerActivity.class, new Intent());
		View list = themes.findViewById(R.id.myPullToRefreshListView);
		// Clicks every row whose theme is hosted by E1; the next started intent is then opened as
		// the theme detail.
		for (int i = 0; i < rows(list).size(); i++) {
			if ("E1".equals(((ActivityEntity) rows(list).get(i)).getAQ_ExpertsID())) {
				click(list, i, false);
			}
		}
		ExAnswerDetailActivity theme = open(ExAnswerDetailActivity.class,
				shadowOf(themes).getNextStartedActivityForResult().intent);
		theme.findViewById(R.id.tvName).performClick();
		ExpertDetailActivity d = open(ExpertDetailActivity.class, shadowOf(theme).getNextStartedActivity());
		assertEquals("陈立新", text(d.getWindow().getDecorView(), R.id.tvname));
		View comments = d.findViewById(R.id.my_pull_listView);
		int n = rows(comments).size();
		send((EditText) d.findViewById(R.id.etComment), "请问下次直播时间？");
		assertEquals(n + 1, rows(comments).size());
		// Long-clicks row 1, the comment just sent, and confirms with the dialog's negative
		// button.
		click(comments, 1, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// No comments by this user remain, so the delete removed the only one.
		assertEquals(0, backend.store().count("expertComments", "UserID", userId));
		d.findViewById(R.id.tvAttention).performClick();
		settle();
		assertEquals("取消关注", text(d.getWindow().getDecorView(), R.id.tvAttention));
		assertEquals(1, backend.store().count("follows", "User_ID", userId, "Experts_ID", "E1"));
		d.findViewById(R.id.tvSendMessage).performClick();
		assertEquals("陈立新", EMChatManager.getInstance().getConversation("E1").getNick());
	}

	@Test
	public void commentPostedAfterPagingLetsThePullUpTakePageTwo() throws Exception {
		login("秦医生");
		Store store = backend.store();
		// Tops E2's comments up to 24 whatever the seed held; nextId gives each added row its own
		// AnswerId, and the old timestamp keeps them behind any new comment.
		for (int i = store.count("expertComments", "Experts_ID", "E2"); i < 24; i++) {// 评论有三页
			store.add("expertComments", "AnswerId", "m" + store.nextId("expertComments"), "Experts_ID", "E2", "ID", "E2",
					"UserID", "p1", "UserType", "0", "people", "患者", "ImageUrl", "", "Content", "评论" + i, "Time",
					"2000-01-01 08:00:00");
		}
		ExpertActivity a = experts();
		View list = a.findViewById(R.id.my_pull_listView);
		click(list, indexOf(list, "E2"), false);
		// Both the info screen from the list and the detail screen opened by expertId are checked
		// the same way.
		Activity info = open(ExpertInfoActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		Activity detail = open(ExpertDetailActivity.class, new Intent().putExtra("expertId", "E2"));
		for (Activity s : new Activity[] { info, detail }) {
			View comments = s.findViewById(R.id.my_pull_listView);
			// After the post the second pull-up is expected to bring page two again, so the list
			// holds exactly 20 rows rather than the rows of all three pages.
			pullUp(comments);
			send((EditText) s.findViewById(R.id.etComment), "第二页别漏了");
			pullUp(comments);
			assertEquals(20, rows(comments).size());
		}
	}
}
