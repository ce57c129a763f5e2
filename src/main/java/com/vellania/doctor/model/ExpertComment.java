package com.vellania.doctor.model;

/**
 * 名医点评
 *
 */
public class ExpertComment {

    /**
     * Every value, counts and times included, is held as a string and passed through unchanged. No
     * field here is parsed, trimmed or checked, so null and empty values are both kept.
     */
    private String ID;
    private String ImageUrl;
    private String UserID;
    private String Content;
    private String people;//是否同道友
    private String Time;
    private String Expression;
    private String flag;
    private String PlCount;
    private String UserLevel;
    /**
     * collectInfo is public as well as having accessors, so callers can write it directly without
     * going through setCollectInfo. It is 0 until set.
     */
    public int collectInfo;

    private String UserType;
    private String AnswerId;

    public String getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(String answerId) {
        AnswerId = answerId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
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

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getExpression() {
        return Expression;
    }

    public void setExpression(String Expression) {
        this.Expression = Expression;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPlCount() {
        return PlCount;
    }

    public void setPlCount(String PlCount) {
        this.PlCount = PlCount;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String UserLevel) {
        this.UserLevel = UserLevel;
    }

    public int getCollectInfo() {
        return collectInfo;
    }

    public void setCollectInfo(int collectInfo) {
        this.collectInfo = collectInfo;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    /**
     * Leaves every string field null and collectInfo at 0. Callers fill the object through the
     * setters.
     */
    public ExpertComment() {
    }

    /**
     * Takes the thirteen values in field-declaration order and stores each as given, null
     * included.
     */
    public ExpertComment(String ID, String imageUrl, String userID, String content, String people, String time, String expression, String flag, String PlCount, String userLevel, int collectInfo, String userType, String answerId) {
        this.ID = ID;
        ImageUrl = imageUrl;
        UserID = userID;
        Content = content;
        this.people = people;
        Time = time;
        Expression = expression;
        this.flag = flag;
        this.PlCount = PlCount;
        UserLevel = userLevel;
        this.collectInfo = collectInfo;
        this.UserType = userType;
        this.AnswerId = answerId;
    }
}
