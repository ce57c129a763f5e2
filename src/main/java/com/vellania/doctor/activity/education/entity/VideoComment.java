/*
 * Mutable holder for one comment: six String fields, filled through the six-argument constructor
 * or through setters after the empty constructor, and read through getters.
 */
package com.vellania.doctor.activity.education.entity;

public class VideoComment {

    /**
     * 评论
     */
    private String ImageUrl;
    private String UserID;
    private String Content;
    private String people;
    private String Time;
    private String AnswerId;

    public String getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(String answerId) {
        AnswerId = answerId;
    }

    /**
     * Leaves all six fields null.
     */
    public VideoComment() {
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


    /**
     * @param imageUrl 用户头像地址
     * @param userID   用户名
     * @param content  评论内容
     * @param people   被回复的人
     * @param time     评论时间
     * @param answerId 评论ID
     */
    public VideoComment(String imageUrl, String userID, String content, String people, String time,String answerId) {
        super();
        this.ImageUrl = imageUrl;
        this.UserID = userID;
        this.Content = content;
        this.people = people;
        this.Time = time;
        this.AnswerId=answerId;
    }
}
