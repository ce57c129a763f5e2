/*
 * Serializable record for one row of a courseware list, holding nine fields set either through the
 * nine-argument constructor or through setters after the no-arg constructor. Compared with
 * CoursewareEntity it has no profile, keyword, attribution or point fields, adds a comments count,
 * and stores the read count as an int while the download and comment counts stay String. toString
 * joins all nine fields into one line.
 */
package com.vellania.doctor.activity.education.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and instances serialized before such a change no longer read
 * back.
 */
public class CoursewareListEntity implements Serializable  {

    private String ID;
    private String CoursewareTitle;
    private String Coursewareuploader;
    /**
     * An int here but a String in CoursewareEntity, so copying between the two types needs a parse
     * in one direction and a conversion in the other.
     */
    private int CoursewareReadCount;
    private String CoursewareUploadTime;
    /**
     * Still text, unlike the read count above; callers parse it themselves.
     */
    private String CoursewaredownloadsCount;
    private String CoursewareUploadPath;
    /**
     * Text as well; a value like "3" is not checked for being numeric.
     */
    private String CoursewareCommentsCount;
    private String downLoadPath;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCoursewareTitle() {
        return CoursewareTitle;
    }

    public void setCoursewareTitle(String coursewareTitle) {
        CoursewareTitle = coursewareTitle;
    }

    public String getCoursewareuploader() {
        return Coursewareuploader;
    }

    public void setCoursewareuploader(String coursewareuploader) {
        Coursewareuploader = coursewareuploader;
    }

    public int getCoursewareReadCount() {
        return CoursewareReadCount;
    }

    public void setCoursewareReadCount(int coursewareReadCount) {
        CoursewareReadCount = coursewareReadCount;
    }

    public String getCoursewareUploadTime() {
        return CoursewareUploadTime;
    }

    public void setCoursewareUploadTime(String coursewareUploadTime) {
        CoursewareUploadTime = coursewareUploadTime;
    }

    public String getCoursewaredownloadsCount() {
        return CoursewaredownloadsCount;
    }

    public void setCoursewaredownloadsCount(String coursewaredownloadsCount) {
        CoursewaredownloadsCount = coursewaredownloadsCount;
    }

    public String getCoursewareUploadPath() {
        return CoursewareUploadPath;
    }

    public void setCoursewareUploadPath(String coursewareUploadPath) {
        CoursewareUploadPath = coursewareUploadPath;
    }

    public String getCoursewareCommentsCount() {
        return CoursewareCommentsCount;
    }

    public void setCoursewareCommentsCount(String coursewareCommentsCount) {
        CoursewareCommentsCount = coursewareCommentsCount;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    @Override
    public String toString() {
        return "CoursewareListEntity [ID=" + ID + ", CoursewareTitle=" + CoursewareTitle + ", Coursewareuploader="
                + Coursewareuploader + ", CoursewareReadCount=" + CoursewareReadCount + ", CoursewareUploadTime="
                + CoursewareUploadTime + ", CoursewaredownloadsCount=" + CoursewaredownloadsCount
                + ", CoursewareUploadPath=" + CoursewareUploadPath + ", CoursewareCommentsCount="
                + CoursewareCommentsCount + ", downLoadPath=" + downLoadPath + "]";
    }

    /**
     * Leaves all String fields null and CoursewareReadCount at 0.
     */
    public CoursewareListEntity() {
        super();
    }

    /**
     * Instantiates a new courseware list entity.
     *
     * @param ID                       the id
     * @param coursewareTitle          the courseware title
     * @param coursewareuploader       the courseware uploader
     * @param coursewareReadCount      the courseware read count
     * @param coursewareUploadTime     the courseware upload time
     * @param coursewaredownloadsCount the coursewaredownloads count
     * @param coursewareUploadPath     the courseware upload path
     * @param coursewareCommentsCount  the courseware comments count
     * @param downLoadPath             the downLoadPath
     */
    public CoursewareListEntity(String ID, String coursewareTitle, String coursewareuploader, int coursewareReadCount
            , String coursewareUploadTime, String coursewaredownloadsCount, String coursewareUploadPath
            , String coursewareCommentsCount, String downLoadPath) {
        // Only the fourth argument is an int, so a misplaced read count fails to compile, while
        // swapped String arguments compile and land in the wrong fields.
        super();
        this.ID = ID;
        this.CoursewareTitle = coursewareTitle;
        this.Coursewareuploader = coursewareuploader;
        this.CoursewareReadCount = coursewareReadCount;
        this.CoursewareUploadTime = coursewareUploadTime;
        this.CoursewaredownloadsCount = coursewaredownloadsCount;
        this.CoursewareUploadPath = coursewareUploadPath;
        this.CoursewareCommentsCount = coursewareCommentsCount;
        this.downLoadPath = downLoadPath;

    }
}
