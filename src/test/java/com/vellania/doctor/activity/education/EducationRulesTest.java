package com.vellania.doctor.activity.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.CoursewareListEntity;
import com.vellania.doctor.activity.education.entity.MyNewVideoPlayerActivity;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.utils.GetLongTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EducationRulesTest extends EducationAppTest {

	@Test
	public void comparatorsPutNewestOrMostFirst() {
		VideoInfo older = new VideoInfo("1", "", 500, 0), newer = new VideoInfo("2", "", 5, 0);
		older.setVideo_UploadTime("2019.04.16");
		newer.setVideo_UploadTime("2019.05.28");
		List<VideoInfo> videos = new ArrayList<VideoInfo>(Arrays.asList(older, newer));
		Collections.sort(videos, new MyVideoComparator("time"));
		assertEquals(newer, videos.get(0));
		Collections.sort(videos, new MyVideoComparator("clickamount"));
		assertEquals(older, videos.get(0));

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
		assertEquals("01:02:05", GetLongTime.mmLongToDate(":", 3725000));
		assertEquals("00:00:06", GetLongTime.mmLongToDate(":", 6999));
	}

	/** 没有入口的播放页：给它一个视频，它自己取详情、相关视频和评论，点相关视频就地切换 */
	@Test
	public void newPlayerShowsAVideoAndSwitchesToARelatedOne() {
		logIn();
		VideoInfo v = new VideoInfo("101", "http://203.0.113.10:8089/Upload/Video/1.mp4", 0, 0);
		Intent intent = new Intent().putExtra("mVideoInfo", v);
		MyNewVideoPlayerActivity play = Robolectric.buildActivity(MyNewVideoPlayerActivity.class, intent).setup().get();
		settle();
		TextView title = (TextView) play.findViewById(R.id.tv_theme_v);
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
		clickItem(related, 0);
		settle();
		assertEquals(other.getVideo_Title(), title.getText().toString());
		assertTrue(!play.isFinishing());
	}
}
