/*
 * Checks the list comparators and the watch-time formatter directly. It also drives
 * MyNewVideoPlayerActivity by building it from an intent that carries a VideoInfo extra. The
 * player tests check that it loads the title and comments from the backend and posts a comment.
 * They also check that it switches to a related video within the same activity, and that it
 * releases its media player on back. The last test checks that pulling up fetches the next page of
 * comments, and that the rows it adds are removed afterwards.
 */
package com.vellania.doctor.activity.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.CoursewareListEntity;
import com.vellania.doctor.activity.education.entity.MyNewVideoPlayerActivity;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.utils.GetLongTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EducationRulesTest extends EducationAppTest {

	@Test
	public void comparatorsPutNewestOrMostFirst() {
		// The third argument is what "clickamount" compares here: 500 beats 5, while "time" puts
		// the later date first.
		VideoInfo older = new VideoInfo("1", "", 500, 0), newer = new VideoInfo("2", "", 5, 0);
		older.setVideo_UploadTime("2019.04.16");
		newer.setVideo_UploadTime("2019.05.28");
		List<VideoInfo> videos = new ArrayList<VideoInfo>(Arrays.asList(older, newer));
		Collections.sort(videos, new MyVideoComparator("time"));
		assertEquals(newer, videos.get(0));
		Collections.sort(videos, new MyVideoComparator("clickamount"));
		assertEquals(older, videos.get(0));

		// Here the read count is the fourth argument (80 against 12) and the upload time is the
		// fifth.
		CoursewareListEntity read = new CoursewareListEntity("1", "", "", 80, "2019.03.15", "", "", "", "");
		CoursewareListEntity fresh = new CoursewareListEntity("2", "", "", 12, "2019.05.10", "", "", "", "");
		List<CoursewareListEntity> courseware = new ArrayList<CoursewareListEntity>(Arrays.asList(read, fresh));
		Collections.sort(courseware, new MyCourseComparator("time"));
		assertEquals(fresh, courseware.get(0));
		Collections.sort(courseware, new MyCourseComparator("clickamount"));
		assertEquals(read, courseware.get(0));
	}

	@Test
	public void watchTimeIsSentAsHoursMinutesSeconds() {
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s, giving "01:02:05".
		assertEquals("01:02:05", GetLongTime.mmLongToDate(":", 3725000));
		// 6999 ms shows as 6 s: leftover milliseconds are dropped, not rounded up.
		assertEquals("00:00:06", GetLongTime.mmLongToDate(":", 6999));
	}

	/** 没有入口的播放页：给它一个视频，它自己取详情、相关视频和评论，点相关视频就地切换 */
	@Test
	public void newPlayerShowsAVideoAndSwitchesToARelatedOne() {
		logIn();
		VideoInfo v = new VideoInfo("101", "http://203.0.113.10:8089/Upload/Video/1.mp4", 0, 0);
		// "mVideoInfo" is the extra key the player reads its video from.
		Intent intent = new Intent().putExtra("mVideoInfo", v);
		MyNewVideoPlayerActivity play = Robolectric.buildActivity(MyNewVideoPlayerActivity.class, intent).setup().get();
		settle();
		TextView title = (TextView) play.findViewById(R.id.tv_theme_v);
		// The extra carries no title, so this text must come from the details fetched for video
		// 101.
		assertEquals("高血压的规范化管理", title.getText().toString());
		EditText et = (EditText) play.findViewById(R.id.et_comment);
		et.setText("新播放页的评论");
		enter(et);
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ListView comments = (ListView) play.findViewById(R.id.lv_comment);
		assertEquals("新播放页的评论", text(comments, 0, R.id.tvcontent));

		GridView related = (GridView) play.findViewById(R.id.gv_correlation);
		VideoInfo other = (VideoInfo) related.getAdapter().getItem(0);
		// Clearing the related video's comments lets the test show that the previous video's
		// comments do not carry over.
		backend.store().remove("videoComments", "Video_ID", other.getVideo_ID());
		clickItem(related, 0);
		settle();
		assertEquals(other.getVideo_Title(), title.getText().toString());
		// Switching must happen within this activity; it stays open.
		assertTrue(!play.isFinishing());
		// 没有评论的视频不显示上一个视频的评论；画面回调只留当前播放器的
		assertTrue(comments.getAdapter() == null || comments.getAdapter().isEmpty());
		SurfaceView surface = (SurfaceView) play.findViewById(R.id.mSurfaceView);
		// Exactly one SurfaceHolder callback may remain after switching players.
		assertEquals(1, shadowOf(surface).getFakeSurfaceHolder().getCallbacks().size());

		// The private player is read before back so its state can be checked after release.
		MediaPlayer media = ReflectionHelpers.getField(play, "myMediaPlayer");
		play.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void newPlayerLoadsMoreCommentsOnPullUp() {
		// Eleven extra rows ensure video 102 has more than one page of 10 comments.
		for (int i = 1; i <= 11; i++) {
			backend.store().add("videoComments", "AnswerId", "P" + i, "Video_ID", "102", "UserID", "999", "people",
					"翻页医生", "ImageUrl", "", "Content", "第" + i + "条", "Time", "2019-01-01 08:00:00");
		}
		try {
			int all = backend.store().where("videoComments", "Video_ID", "102").size();
			MyNewVideoPlayerActivity play = Robolectric.buildActivity(MyNewVideoPlayerActivity.class,
					new Intent().putExtra("mVideoInfo", new VideoInfo("102", "", 0, 0))).setup().get();
			settle();
			ListView comments = (ListView) play.findViewById(R.id.lv_comment);
			// The first page holds 10 comments.
			assertEquals(10, comments.getAdapter().getCount());
			PullToRefreshScrollView pull = (PullToRefreshScrollView) play.findViewById(R.id.pull_refresh_scrollview);
			((PullToRefreshBase.OnRefreshListener<ScrollView>) ReflectionHelpers.getField(pull, "mOnRefreshListener"))
					.onRefresh(pull);// 上拉
			settle();
			// After one pull-up: 20 comments, or all of them if fewer.
			assertEquals(Math.min(20, all), comments.getAdapter().getCount());
		} finally {
			// The added rows are removed in finally, so later tests see the original table even if
			// an assertion fails.
			backend.store().remove("videoComments", "people", "翻页医生");
		}
	}
}
