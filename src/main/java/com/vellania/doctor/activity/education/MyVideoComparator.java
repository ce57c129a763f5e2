/*
 * Orders training videos newest first by upload date when the type is "time", and otherwise by
 * play count, highest first.
 */
package com.vellania.doctor.activity.education;

import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.utils.StringTools;

import java.text.ParseException;
import java.util.Comparator;

/**
 * 培训视频 比较器：按上传时间或播放量倒序
 */

public class MyVideoComparator implements Comparator<VideoInfo> {

    /**
     * Any value other than "time", null included, selects ordering by play count.
     */
    private String type;

    public MyVideoComparator(String typeStr) {
        type = typeStr;
    }

    @Override
    public int compare(VideoInfo lhs, VideoInfo rhs) {
        long time1 = 0, time2 = 0;
        if ("time".equals(type)) {
            String sTime1 = lhs.getVideo_UploadTime();
            String sTime2 = rhs.getVideo_UploadTime();
            try {
                // Dates use yyyy.MM.dd; a ParseException leaves any time not yet parsed at 0.
                time1 = StringTools.stringToLong(sTime1, "yyyy.MM.dd");
                time2 = StringTools.stringToLong(sTime2, "yyyy.MM.dd");

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The reversed arguments make the later upload date sort first.
            return Long.compare(time2, time1);
        } else {
            int playCount_before = lhs.getVideo_PlayCount();
            int playCount_behind = rhs.getVideo_PlayCount();
            // rhs minus lhs sorts descending: play counts 5 and 12 give 7, so the video with 5
            // goes after.
            return playCount_behind - playCount_before;
        }
    }


}
