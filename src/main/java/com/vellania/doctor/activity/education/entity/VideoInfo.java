/*
 * Serializable holder for one video's data: thirteen fields covering identity, paths, text, three
 * int counters, a collect value, an IsPoint value and an image URL. Three constructors fill
 * different subsets: the full one sets all thirteen, the four-argument one only id, path, play
 * count and answer count, and the no-arg one none. Getters and setters expose each field
 * individually.
 */
package com.vellania.doctor.activity.education.entity;

import java.io.Serializable;

/**
 * 视频信息
 */

public class VideoInfo implements Serializable {

    //视频ID
    private String Video_ID;

    //视频路径
    private String Video_Path;

    //视频标题
    private String Video_Title;

    //视频播放量
    private int Video_PlayCount;

    //视频评论量
    private int Video_AnswerCount;

    //视频点赞量
    private int Video_ThumbUpCount;

    //视频归属人
    private String Video_Speakers;

    //视频简介
    private String Video_Profile;

    //视频上传人
    private String Video_Uploader;

    //视频上传时间
    private String Video_UploadTime;

    //收藏信息
    private int collectInfo;
    /**
     * An int with no meaning defined in this class; it stays 0 under the two shorter constructors.
     */
    private int IsPoint;

    public String getVideo_Img() {
        return Video_Img;
    }

    public void setVideo_Img(String video_Img) {
        Video_Img = video_Img;
    }

    /**
     * Declared after its accessors, which Java permits; the full constructor fills it from its
     * last argument, imgUrl.
     */
    private String Video_Img;

    public int getIsPoint() {
        return IsPoint;
    }

    public void setIsPoint(int isPoint) {
        IsPoint = isPoint;
    }

    public int getCollectInfo() {
        return collectInfo;
    }

    public void setCollectInfo(int collectInfo) {
        this.collectInfo = collectInfo;
    }

    public String getVideo_ID() {
        return Video_ID;
    }

    public void setVideo_ID(String video_ID) {
        Video_ID = video_ID;
    }

    public String getVideo_Path() {
        return Video_Path;
    }

    public void setVideo_Path(String video_Path) {
        Video_Path = video_Path;
    }

    public String getVideo_Title() {
        return Video_Title;
    }

    public void setVideo_Title(String video_Title) {
        Video_Title = video_Title;
    }

    public int getVideo_PlayCount() {
        return Video_PlayCount;
    }

    public void setVideo_PlayCount(int video_PlayCount) {
        Video_PlayCount = video_PlayCount;
    }

    public int getVideo_AnswerCount() {
        return Video_AnswerCount;
    }

    public void setVideo_AnswerCount(int video_AnswerCount) {
        Video_AnswerCount = video_AnswerCount;
    }

    public int getVideo_ThumbUpCount() {
        return Video_ThumbUpCount;
    }

    public void setVideo_ThumbUpCount(int video_ThumbUpCount) {
        Video_ThumbUpCount = video_ThumbUpCount;
    }

    public String getVideo_Speakers() {
        return Video_Speakers;
    }

    public void setVideo_Speakers(String video_Speakers) {
        Video_Speakers = video_Speakers;
    }

    public String getVideo_Profile() {
        return Video_Profile;
    }

    public void setVideo_Profile(String video_Profile) {
        Video_Profile = video_Profile;
    }

    public String getVideo_Uploader() {
        return Video_Uploader;
    }

    public void setVideo_Uploader(String video_Uploader) {
        Video_Uploader = video_Uploader;
    }

    public String getVideo_UploadTime() {
        return Video_UploadTime;
    }

    public void setVideo_UploadTime(String video_UploadTime) {
        Video_UploadTime = video_UploadTime;
    }


    /**
     * Arguments follow field order with the image URL last as imgUrl; Strings and ints are
     * interleaved, so swapping two Strings or two ints still compiles but misplaces data.
     */
    public VideoInfo(String video_ID, String video_Path, String video_Title, int video_PlayCount, int video_AnswerCount, int video_ThumbUpCount
            , String video_Speakers, String video_Profile, String video_Uploader, String video_UploadTime
            , int collectInfo, int IsPoint,String imgUrl) {

        Video_ID = video_ID;
        Video_Path = video_Path;
        Video_Title = video_Title;
        Video_PlayCount = video_PlayCount;
        Video_AnswerCount = video_AnswerCount;
        Video_ThumbUpCount = video_ThumbUpCount;
        Video_Speakers = video_Speakers;
        Video_Profile = video_Profile;
        Video_Uploader = video_Uploader;
        Video_UploadTime = video_UploadTime;
        this.collectInfo = collectInfo;
        // this. is required because the parameter IsPoint has exactly the field's name.
        this.IsPoint = IsPoint;
        this.Video_Img=imgUrl;
    }

    /**
     * @param Video_ID          视频ID
     * @param Video_Path        视频路径
     * @param Video_PlayCount   视频播放量
     * @param Video_AnswerCount 视频评论量
     */
    public VideoInfo(String Video_ID, String Video_Path
            , int Video_PlayCount, int Video_AnswerCount) {

        // Leaves title, speakers, profile, uploader, upload time and image null, and thumb-up
        // count, collectInfo and IsPoint at 0.
        this.Video_ID = Video_ID;
        this.Video_Path = Video_Path;
        this.Video_PlayCount = Video_PlayCount;
        this.Video_AnswerCount = Video_AnswerCount;
    }

    /**
     * All object fields null and all ints 0.
     */
    public VideoInfo() {
        super();
    }
}
