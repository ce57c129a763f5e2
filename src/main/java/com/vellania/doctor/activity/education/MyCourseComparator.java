/*
 * Orders courseware entries newest first by upload date when the type is "time", and otherwise by
 * read count, highest first.
 */
package com.vellania.doctor.activity.education;

import com.vellania.doctor.activity.education.entity.CoursewareListEntity;
import com.vellania.doctor.utils.StringTools;

import java.text.ParseException;
import java.util.Comparator;

/**
 * 培训课件 比较器：按上传时间或阅读量倒序
 */

public class MyCourseComparator implements Comparator<CoursewareListEntity> {
    /**
     * Any value other than "time", null included, selects ordering by read count.
     */
    private String type;

    public MyCourseComparator(String typeStr) {
        type = typeStr;
    }

    @Override
    public int compare(CoursewareListEntity lhs, CoursewareListEntity rhs) {
        long time1 = 0, time2 = 0;
        if ("time".equals(type)){
            String sTime1 = lhs.getCoursewareUploadTime();
            String sTime2 = rhs.getCoursewareUploadTime();
            try {
                // Dates use the pattern yyyy.MM.dd; a ParseException leaves any time not yet
                // parsed at 0, so an unparseable lhs makes both 0 and the pair compares equal.
                time1 = StringTools.stringToLong(sTime1, "yyyy.MM.dd");
                time2 = StringTools.stringToLong(sTime2,"yyyy.MM.dd");

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The reversed arguments give descending order: the later upload date compares as
            // smaller and sorts first.
            return Long.compare(time2, time1);
        }
        else{
            int playCount_before = lhs.getCoursewareReadCount();
            int playCount_behind = rhs.getCoursewareReadCount();
            // Subtracting lhs from rhs sorts descending: counts 10 and 30 give 20, so the entry
            // with 10 goes after.
            return playCount_behind-playCount_before;
        }
    }
}
