/*
 * Holds one item record: text fields for an ID, a name, start and end times, an integral value, an
 * online time and an image path, plus a numeric time and a count. Every field has a plain getter
 * and setter. The full constructor fills all nine fields, and toString prints them all in one
 * line.
 */
package com.vellania.doctor.activity.personalcenter.entity;

public class TimeCommodity {
    private String LearnID;

    @Override
    public String toString() {
        // Prints all nine fields in the same order as the full constructor's parameters, with null
        // Strings shown as the text "null".
        return "TimeCommodity [LearnID=" + LearnID + ", LearnName=" + LearnName + ", LearnStarTime=" + LearnStarTime
                + ", LearnEndTime=" + LearnEndTime + ", LearnendIntegral=" + LearnendIntegral + ", LearnOnlineTime="
                + LearnOnlineTime + ", PresentInfo_ImgPath=" + PresentInfo_ImgPath + ", time=" + time + ", count="
                + count + "]";
    }

    private String LearnName;
    private String LearnStarTime;
    private String LearnEndTime;
    private String LearnendIntegral;
    private String LearnOnlineTime;
    private String PresentInfo_ImgPath;
    /**
     * Numeric time, kept apart from the String time fields; nothing in this class converts between
     * them.
     */
    private long time;
    /**
     * Defaults to 0 when the no-argument constructor is used.
     */
    private int count;


    public String getPresentInfo_ImgPath() {
        return PresentInfo_ImgPath;
    }

    public void setPresentInfo_ImgPath(String presentInfo_ImgPath) {
        PresentInfo_ImgPath = presentInfo_ImgPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLearnID() {
        return LearnID;
    }

    public void setLearnID(String learnID) {
        LearnID = learnID;
    }

    public String getLearnName() {
        return LearnName;
    }

    public void setLearnName(String learnName) {
        LearnName = learnName;
    }

    public String getLearnStarTime() {
        return LearnStarTime;
    }

    public void setLearnStarTime(String learnStarTime) {
        LearnStarTime = learnStarTime;
    }

    public String getLearnEndTime() {
        return LearnEndTime;
    }

    public void setLearnEndTime(String learnEndTime) {
        LearnEndTime = learnEndTime;
    }

    public String getLearnendIntegral() {
        return LearnendIntegral;
    }

    public void setLearnendIntegral(String learnendIntegral) {
        LearnendIntegral = learnendIntegral;
    }

    public String getLearnOnlineTime() {
        return LearnOnlineTime;
    }

    public void setLearnOnlineTime(String learnOnlineTime) {
        LearnOnlineTime = learnOnlineTime;
    }

    /**
     * Leaves every String null and time and count at 0, so each value must then come through the
     * setters.
     */
    public TimeCommodity() {
    }

    /**
     * Copies each argument into its field with no checks, so nulls and empty strings are stored as
     * given.
     */
    public TimeCommodity(String learnID, String learnName, String learnStarTime, String learnEndTime,
                         String learnendIntegral, String learnOnlineTime, String presentInfo_ImgPath, long time,
                         int count) {
        super();
        LearnID = learnID;
        LearnName = learnName;
        LearnStarTime = learnStarTime;
        LearnEndTime = learnEndTime;
        LearnendIntegral = learnendIntegral;
        LearnOnlineTime = learnOnlineTime;
        PresentInfo_ImgPath = presentInfo_ImgPath;
        this.time = time;
        this.count = count;
    }


}
