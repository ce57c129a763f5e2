/*
 * Mutable holder for one comment-style entry with twelve fields: eight Strings and four ints. It
 * is filled through the twelve-argument constructor or through setters after the no-arg one, read
 * through getters, and toString prints every field on one line.
 */
package com.vellania.doctor.activity.interaction;

public class Aeneity {

    private String AnswerId;
    //用户头像地址
    private String ImageUrl;
    //用户名
    private String UserID;
    //评论内容
    private String Content;
    //被回复的人
    private String people;
    //评论时间
    private String Time;
    private String Expression;
    /**
     * 0=用户
     */
    private String flag;

    private int collectInfo;

    private int IsPoint;

    /**
     * These accessors use Answer_Type and Answer_VoiceLength, which are declared further down;
     * Java allows that order.
     */
    public int getAnswer_Type() {
        return Answer_Type;
    }

    public void setAnswer_Type(int answer_Type) {
        Answer_Type = answer_Type;
    }

    public int getAnswer_VoiceLength() {
        return Answer_VoiceLength;
    }

    public void setAnswer_VoiceLength(int answer_VoiceLength) {
        Answer_VoiceLength = answer_VoiceLength;
    }

    private int Answer_Type;
    /**
     * Both default to 0 under the no-arg constructor; no unit for the length is defined in this
     * class.
     */
    private int Answer_VoiceLength;

    /**
     * The eight Strings come first and the four ints last, so swapping two Strings or two ints
     * compiles but stores data in the wrong fields.
     */
    public Aeneity(String answerId, String imageUrl, String userID, String content, String people, String time, String expression, String flag, int collectInfo, int isPoint, int answer_Type, int answer_VoiceLength) {
        AnswerId = answerId;
        ImageUrl = imageUrl;
        UserID = userID;
        Content = content;
        this.people = people;
        Time = time;
        Expression = expression;
        this.flag = flag;
        this.collectInfo = collectInfo;
        IsPoint = isPoint;
        Answer_Type = answer_Type;
        Answer_VoiceLength = answer_VoiceLength;
    }

    public int getIsPoint() {
        return IsPoint;
    }

    public void setIsPoint(int isPoint) {
        IsPoint = isPoint;
    }

    public String getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(String answerId) {
        AnswerId = answerId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getExpression() {
        return Expression;
    }

    public void setExpression(String expression) {
        Expression = expression;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getCollectInfo() {
        return collectInfo;
    }

    public void setCollectInfo(int collectInfo) {
        this.collectInfo = collectInfo;
    }

    @Override
    public String toString() {
        // Null String fields print as "null"; the ints print as decimals.
        return "Aeneity [AnswerId=" + AnswerId + ", ImageUrl=" + ImageUrl + ", UserID=" + UserID + ", Content="
                + Content + ", people=" + people + ", Time=" + Time + ", Expression=" + Expression + ", flag=" + flag
                + ", collectInfo=" + collectInfo + ", IsPoint=" + IsPoint + ", Answer_Type=" + Answer_Type
                + ", Answer_VoiceLength=" + Answer_VoiceLength + "]";
    }

    /**
     * All String fields null and all four ints 0.
     */
    public Aeneity() {
        super();
    }
}
