/*
 * Plain mutable record for one courseware item with fourteen fields and no logic of its own. It is
 * filled in one step through the fourteen-argument constructor, or field by field through setters
 * after the no-arg constructor, and read back through the matching getters. toString joins every
 * field into one bracketed line. Most counters are held as String, so callers parse them before
 * any arithmetic; only ShouChang and Rcount are int.
 */
package com.vellania.doctor.activity.education.entity;

public class CoursewareEntity {

    /*ID=课件主键ID，
    CoursewareTitle=课件标题 ，
    Coursewareuploader=上传者 ，
    CoursewareReadCount=阅读量 ，
    CoursewareUploadTime=课件上传时间 ，
    CoursewaredownloadsCount=下载量 ，
    CoursewareUploadPath=课件上传路径 ，
    CoursewarePointCount=要点数量 ，
    CoursewareProfile=课件简介 ，
    CoursewareKeyword=关键词 ，
    Courseware_Attribution=课件所属，
    ShouChang=收藏信息 ，
    Rcount=评论数 ，
    downLoadPath=课件下载路径*/

    private String ID;
    private String CoursewareTitle;
    private String Coursewareuploader;
    /**
     * Stored as text, not a number: a value such as "120" must be parsed by the caller, and
     * nothing here checks that it is numeric or non-null.
     */
    private String CoursewareReadCount;
    private String CoursewareUploadTime;
    /**
     * Also text, like the read count; the two counters are never compared or combined in this
     * class.
     */
    private String CoursewaredownloadsCount;
    /**
     * Kept apart from downLoadPath; neither path is derived from the other here, so each must be
     * set on its own.
     */
    private String CoursewareUploadPath;
    private String CoursewarePointCount;
    private String CoursewareProfile;
    private String CoursewareKeyword;
    private String Courseware_Attribution;
    /**
     * An int, so it reads 0 when the no-arg constructor is used and no setter runs.
     */
    private int ShouChang;
    /**
     * Also an int defaulting to 0, independent of the String counters above.
     */
    private int Rcount;
    private String downLoadPath;

    @Override
    public String toString() {
        // String concatenation prints null fields as "null" and ints as decimals, so a freshly
        // built empty record shows ID=null, ..., ShouChang=0, Rcount=0.
        return "CoursewareEntity [ID=" + ID + ", CoursewareTitle=" + CoursewareTitle + ", Coursewareuploader="
                + Coursewareuploader + ", CoursewareReadCount=" + CoursewareReadCount + ", CoursewareUploadTime="
                + CoursewareUploadTime + ", CoursewaredownloadsCount=" + CoursewaredownloadsCount
                + ", CoursewareUploadPath=" + CoursewareUploadPath + ", CoursewarePointCount=" + CoursewarePointCount
                + ", CoursewareProfile=" + CoursewareProfile + ", CoursewareKeyword=" + CoursewareKeyword
                + ", Courseware_Attribution=" + Courseware_Attribution + ", ShouChang=" + ShouChang + ", Rcount="
                + Rcount + ", downLoadPath=" + downLoadPath + "]";
    }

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
        // The field name differs from the parameter only in case, so no this. is needed; setID and
        // setDownLoadPath need it because their names match exactly.
        CoursewareTitle = coursewareTitle;
    }

    public String getCoursewareuploader() {
        return Coursewareuploader;
    }

    public void setCoursewareuploader(String coursewareuploader) {
        Coursewareuploader = coursewareuploader;
    }

    public String getCoursewareReadCount() {
        return CoursewareReadCount;
    }

    public void setCoursewareReadCount(String coursewareReadCount) {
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

    public String getCoursewarePointCount() {
        return CoursewarePointCount;
    }

    public void setCoursewarePointCount(String coursewarePointCount) {
        CoursewarePointCount = coursewarePointCount;
    }

    public String getCoursewareProfile() {
        return CoursewareProfile;
    }

    public void setCoursewareProfile(String coursewareProfile) {
        CoursewareProfile = coursewareProfile;
    }

    public String getCoursewareKeyword() {
        return CoursewareKeyword;
    }

    public void setCoursewareKeyword(String coursewareKeyword) {
        CoursewareKeyword = coursewareKeyword;
    }

    public String getCourseware_Attribution() {
        return Courseware_Attribution;
    }

    public void setCourseware_Attribution(String courseware_Attribution) {
        Courseware_Attribution = courseware_Attribution;
    }

    public int getShouChang() {
        return ShouChang;
    }

    public void setShouChang(int shouChang) {
        ShouChang = shouChang;
    }

    public int getRcount() {
        return Rcount;
    }

    public void setRcount(int rcount) {
        Rcount = rcount;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    /**
     * Parameters follow the field order; twelve of them are Strings, so swapping two string
     * arguments still compiles but stores the values in the wrong fields.
     */
    public CoursewareEntity(String ID, String coursewareTitle, String coursewareuploader, String coursewareReadCount, String coursewareUploadTime, String coursewaredownloadsCount, String coursewareUploadPath, String coursewarePointCount, String coursewareProfile, String coursewareKeyword, String courseware_Attribution, int shouChang, int rcount, String downLoadPath) {
        this.ID = ID;
        CoursewareTitle = coursewareTitle;
        Coursewareuploader = coursewareuploader;
        CoursewareReadCount = coursewareReadCount;
        CoursewareUploadTime = coursewareUploadTime;
        CoursewaredownloadsCount = coursewaredownloadsCount;
        CoursewareUploadPath = coursewareUploadPath;
        CoursewarePointCount = coursewarePointCount;
        CoursewareProfile = coursewareProfile;
        CoursewareKeyword = coursewareKeyword;
        Courseware_Attribution = courseware_Attribution;
        ShouChang = shouChang;
        Rcount = rcount;
        this.downLoadPath = downLoadPath;
    }

    /**
     * Leaves every String field null and both ints at 0 until setters run.
     */
    public CoursewareEntity() {
        super();
    }
}
