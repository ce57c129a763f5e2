/*
 * Checks the video tab of the education screen and the two video detail screens it leads to. Tests
 * take the grid behind fs[0] and open a video through clickItem and the started intent. They then
 * check the detail screen's title, play count, related grid, comments, likes and collection
 * against the backend store. The detail screen's result is handed back to the education screen by
 * hand, to check that the lists pick up the new counts. Other tests cover search and sort on the
 * grid, related videos switching between EducationVideoActivity and EducationVideoActivity2, and
 * that back releases each media player.
 */
package com.vellania.doctor.activity.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.view.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class EducationVideoTest extends EducationAppTest {

	private static VideoInfo video(GridView list, int position) {
		return (VideoInfo) list.getAdapter().getItem(position);
	}

	/** 从视频列表打开第 position 个视频 */
	private EducationVideoActivity openVideo(EducationActivity edu, int position) {
		// fs[0] is the fragment behind the video tab.
		GridView list = (GridView) edu.fs[0].getView().findViewById(R.id.gv_video);
		clickItem(list, position);
		Intent open = next(edu);
		assertEquals(EducationVideoActivity.class.getName(), open.getComponent().getClassName());
		EducationVideoActivity play = Robolectric.buildActivity(EducationVideoActivity.class, open).setup().get();
		settle();
		return play;
	}

	@Test
	public void videoListByUpdateTimeAndPlayCountAndSearchByTitle() {
		View root = openEducation().fs[0].getView();
		GridView list = (GridView) root.findViewById(R.id.gv_video);
		// The grid shows a first page of 10 videos.
		assertEquals(10, list.getAdapter().getCount());// 第一页
		assertEquals("高血压的规范化管理", text(list, 0, R.id.tvTheme_edu_grid_item));
		assertEquals("2019.05.28", text(list, 0, R.id.tv_voido_item_time));
		for (int i = 1; i < 10; i++) {
			// "yyyy.MM.dd" strings compare in date order, so compareTo checks newest first.
			assertTrue(video(list, i - 1).getVideo_UploadTime().compareTo(video(list, i).getVideo_UploadTime()) >= 0);
		}

		// 按标题搜索，再按播放量给搜到的排序
		EditText search = (EditText) root.findViewById(R.id.m_edit_search);
		search.setText("糖尿病");
		tap(root.findViewById(R.id.ivSearch));
		settle();
		GridView found = (GridView) root.findViewById(R.id.gv_search_video);
		assertEquals(View.GONE, list.getVisibility());
		int titled = 0;
		// Counts the backend videos whose title has the search word; the search must return
		// exactly these, and more than one, so sorting can be seen.
		for (Map<String, Object> v : backend.store().table("videos")) {
			titled += v.get("Video_Title").toString().contains("糖尿病") ? 1 : 0;
		}
		assertTrue(titled > 1);
		assertEquals(titled, found.getAdapter().getCount());
		Spinner sort = (Spinner) root.findViewById(R.id.spinner_type);
		sort.setSelection(1);// 播放量
		settle();
		for (int i = 0; i < titled; i++) {
			assertTrue(text(found, i, R.id.tvTheme_edu_grid_item).contains("糖尿病"));
			// i == 0 skips the order check for the first item, which has nothing before it.
			assertTrue(i == 0 || video(found, i - 1).getVideo_PlayCount() >= video(found, i).getVideo_PlayCount());
		}

		// 清空搜索：回到按更新时间的列表，再按播放量
		search.setText("");
		settle();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The main list comes back in time order before the new sort is applied.
		assertEquals("高血压的规范化管理", text(list, 0, R.id.tvTheme_edu_grid_item));
		sort.setSelection(1);
		settle();
		int most = 0;
		for (Map<String, Object> v : backend.store().table("videos")) {
			most = Math.max(most, num(v, "Video_PlayCount"));
		}
		// The top row after sorting by plays must hold the backend's highest play count.
		assertEquals(most, video(list, 0).getVideo_PlayCount());
		for (int i = 1; i < 10; i++) {
			assertTrue(video(list, i - 1).getVideo_PlayCount() >= video(list, i).getVideo_PlayCount());
		}
	}

	@Test
	public void videoOpensWithDetailsRelatedAndComments_playCountRises_commentIsListed() {
		logIn();
		EducationActivity edu = openEducation();
		GridView list = (GridView) edu.fs[0].getView().findViewById(R.id.gv_video);
		VideoInfo first = video(list, 0);
		Map<String, Object> row = backend.store().find("videos", "Video_ID", first.getVideo_ID());
		int plays = num(row, "Video_PlayCount");
		EducationVideoActivity play = openVideo(edu, 0);

		assertEquals(first.getVideo_Title(), ((TextView) play.findViewById(R.id.tv_theme_v)).getText().toString());
		assertEquals(first.getVideo_Speakers(), ((TextView) play.findViewById(R.id.tv_name_v)).getText().toString());
		// The same row map read before opening is checked again, so the increase must land in that
		// stored row.
		assertEquals(plays + 1, num(row, "Video_PlayCount"));
		assertEquals("" + (plays + 1), ((TextView) play.findViewById(R.id.tv_play_count)).getText().toString());
		GridView related = (GridView) play.findViewById(R.id.gv_correlation);
		// The related grid lists the other videos of the same category: the category's count minus
		// this video.
		assertEquals(backend.store().where("videos", "Video_Category", row.get("Video_Category")).size() - 1,
				related.getAdapter().getCount());

		ListView comments = (ListView) play.findViewById(R.id.lv_comment);
		int before = backend.store().where("videoComments", "Video_ID", first.getVideo_ID()).size();
		EditText et = (EditText) play.findViewById(R.id.et_comment);
		// A comment of spaces only is refused and adds nothing to the backend.
		et.setText("  ");
		enter(et);
		settle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.store().where("videoComments", "Video_ID", first.getVideo_ID()).size());
		et.setText("讲得很清楚");
		enter(et);
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, backend.store().where("videoComments", "Video_ID", first.getVideo_ID()).size());
		assertEquals(before + 1, comments.getAdapter().getCount());
		// The new comment is listed first, under the logged-in doctor's name.
		assertEquals("讲得很清楚", text(comments, 0, R.id.tvcontent));
		assertEquals("教育医生", text(comments, 0, R.id.tvname));

		// 返回列表：播放量跟着变
		play.onBackPressed();
		// Handed back by hand; the list item and its text then show plays + 1.
		shadowOf(edu).receiveResult(play.getIntent(), Activity.RESULT_OK, shadowOf(play).getResultIntent());
		assertEquals(plays + 1, video(list, 0).getVideo_PlayCount());
		assertEquals("" + (plays + 1), text(list, 0, R.id.tv_paly_count_edu));
	}

	@Test
	public void relatedVideoOpensTheOtherPlayer() {
		EducationVideoActivity play = openVideo(openEducation(), 0);
		GridView related = (GridView) play.findViewById(R.id.gv_correlation);
		VideoInfo other = (VideoInfo) related.getAdapter().getItem(0);
		clickItem(related, 0);
		// A related click in the first player starts the second player and finishes the first one.
		Intent open = next(play);
		assertEquals(EducationVideoActivity2.class.getName(), open.getComponent().getClassName());
		assertTrue(play.isFinishing());
		EducationVideoActivity2 play2 = Robolectric.buildActivity(EducationVideoActivity2.class, open).setup().get();
		settle();
		assertEquals(other.getVideo_Title(), ((TextView) play2.findViewById(R.id.tv_theme_v)).getText().toString());
		// 第二个播放页里的相关视频回到第一个播放页
		clickItem((GridView) play2.findViewById(R.id.gv_correlation), 0);
		assertEquals(EducationVideoActivity.class.getName(), next(play2).getComponent().getClassName());
	}

	@Test
	public void backWhileTheVideoIsStillLoadingReleasesThePlayer() {
		EducationActivity edu = openEducation();
		EducationVideoActivity play = openVideo(edu, 0);
		clickItem((GridView) play.findViewById(R.id.gv_correlation), 0);
		Activity play2 = Robolectric.buildActivity(EducationVideoActivity2.class, next(play)).setup().get();
		settle();
		for (Activity a : new Activity[] { play2, openVideo(edu, 1) }) {
			// Each player's mediaPlayer field is read before back, and must be in END after it,
			// which means released.
			MediaPlayer media = ReflectionHelpers.getField(a, "mediaPlayer");
			a.onBackPressed();
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
		}
	}

	@Test
	public void likeTappedBeforeTheDetailsArriveDoesNothing() {
		logIn();
		EducationActivity edu = openEducation();
		clickItem((GridView) edu.fs[0].getView().findViewById(R.id.gv_video), 4);
		EducationVideoActivity play = Robolectric.buildActivity(EducationVideoActivity.class, next(edu)).setup().get();
		// Tapped before settle, while the details are still pending; no like row may appear even
		// after settle.
		tap(play.findViewById(R.id.iv_attention_v));// 详情还在路上
		settle();
		String id = ((VideoInfo) play.getIntent().getSerializableExtra("mVideoInfo")).getVideo_ID();
		assertTrue(backend.store().find("likes", "User_ID", "705", "Questions_ID", id) == null);
	}

	@Test
	public void tvideoplayerOpensAndPlaysThroughPlayer() {
		VideoInfo v = video((GridView) openEducation().fs[0].getView().findViewById(R.id.gv_video), 0);
		// ShadowMediaPlayer needs media info for a source before it can prepare it: 60000 ms long,
		// with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HttpGetPost.toServer(v.getVideo_Path())),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Tvideoplayer player = Robolectric.buildActivity(Tvideoplayer.class,
				new Intent().putExtra("mVideoInfo", v)).setup().get();
		settle();
		player.findViewById(R.id.tv_next).performClick();// 播放
		settle();
		// Tvideoplayer keeps a Player in its private field "player", whose public mediaPlayer is
		// checked.
		MediaPlayer media = ((Player) ReflectionHelpers.getField(player, "player")).mediaPlayer;
		assertTrue(media.isPlaying());
		player.findViewById(R.id.play).performClick();// 暂停
		assertFalse(media.isPlaying());
	}

	/** 评论列表里内容为 content 的一项 */
	private static int commentAt(ListView comments, String content) {
		// Returns -1 when no row has that text.
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			if (content.equals(text(comments, i, R.id.tvcontent))) {
				return i;
			}
		}
		return -1;
	}

	/** 长按评论，删除对话框里点“确认” */
	private void deleteComment(ListView comments, int position) {
		// Calls the long-click listener directly, with a null view and the position used as row
		// id.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, position, position);
		// Confirms only if a showing AlertDialog appeared, so the helper also works when the long
		// press only shows a toast.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		settle();
	}

	@Test
	public void likeCollectAndDeleteOnlyOwnComment() {
		logIn();
		EducationActivity edu = openEducation();
		VideoInfo v = video((GridView) edu.fs[0].getView().findViewById(R.id.gv_video), 1);
		String id = v.getVideo_ID();
		// A comment by another user (UserID 999) on this video, used to check that only one's own
		// comments can be deleted.
		backend.store().add("videoComments", "AnswerId", "C" + id, "Video_ID", id, "UserID", "999", "people", "别的医生",
				"ImageUrl", "", "Content", "别人的评论", "Time", "2019-01-01 08:00:00");
		EducationVideoActivity play = openVideo(edu, 1);

		TextView likes = (TextView) play.findViewById(R.id.tv_attention_count_v);
		// The like count is parsed before tapping; the first tap adds one and the second tap
		// restores it.
		int liked = Integer.parseInt(likes.getText().toString());
		tap(play.findViewById(R.id.iv_attention_v));
		settle();
		assertEquals("" + (liked + 1), likes.getText().toString());
		// Video likes are stored with attentionType "1".
		assertTrue(backend.store().find("likes", "User_ID", "705", "attentionType", "1", "Questions_ID", id) != null);
		tap(play.findViewById(R.id.iv_attention_v));// 再点取消
		settle();
		assertEquals("" + liked, likes.getText().toString());
		assertTrue(backend.store().find("likes", "User_ID", "705", "attentionType", "1", "Questions_ID", id) == null);
		tap(play.findViewById(R.id.ivcollect));
		settle();
		// Video collections are stored with Article_Type "6".
		assertTrue(backend.store().find("collections", "User_ID", "705", "Article_ID", id, "Article_Type", "6") != null);

		EditText et = (EditText) play.findViewById(R.id.et_comment);
		et.setText("我的评论" + id);
		enter(et);
		settle();
		ListView comments = (ListView) play.findViewById(R.id.lv_comment);
		int n = comments.getAdapter().getCount();
		// Trying to delete another user's comment leaves the list unchanged.
		deleteComment(comments, commentAt(comments, "别人的评论"));
		assertEquals("只可以删除自己的评论", ShadowToast.getTextOfLatestToast());
		assertEquals(n, comments.getAdapter().getCount());
		deleteComment(comments, commentAt(comments, "我的评论" + id));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(n - 1, comments.getAdapter().getCount());
		assertEquals(-1, commentAt(comments, "我的评论" + id));
		assertTrue(backend.store().find("videoComments", "Content", "我的评论" + id) == null);
	}

	@Test
	public void commentBoxIsClosedWithoutLogin() {
		EducationVideoActivity play = openVideo(openEducation(), 2);
		// Without logIn the comment box is disabled.
		assertFalse(play.findViewById(R.id.et_comment).isEnabled());
	}

	@Test
	public void searchedVideoTakesBackItsCommentCount() {
		logIn();
		EducationActivity edu = openEducation();
		View root = edu.fs[0].getView();
		String id = video((GridView) root.findViewById(R.id.gv_video), 3).getVideo_ID();
		// Gives the video at index 3 exactly one comment, so its search result shows an answer
		// count of 1.
		backend.store().add("videoComments", "AnswerId", "M" + id, "Video_ID", id, "UserID", "705", "people", "教育医生",
				"ImageUrl", "", "Content", "唯一的评论", "Time", "2019-01-01 08:00:00");
		((EditText) root.findViewById(R.id.m_edit_search)).setText(backend.store().find("videos", "Video_ID", id)
				.get("Video_Title").toString());
		tap(root.findViewById(R.id.ivSearch));
		settle();
		GridView found = (GridView) root.findViewById(R.id.gv_search_video);
		assertEquals(1, video(found, 0).getVideo_AnswerCount());
		clickItem(found, 0);
		Intent open = next(edu);
		EducationVideoActivity play = Robolectric.buildActivity(EducationVideoActivity.class, open).setup().get();
		settle();
		deleteComment((ListView) play.findViewById(R.id.lv_comment), 0);
		play.onBackPressed();
		// The search result item, not only the main grid, must take the lowered count of 0 from
		// the result.
		shadowOf(edu).receiveResult(open, Activity.RESULT_OK, shadowOf(play).getResultIntent());
		assertEquals(0, video(found, 0).getVideo_AnswerCount());
	}
}
