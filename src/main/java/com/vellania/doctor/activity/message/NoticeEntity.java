/*
 * Holds one notice from the list response: two ids, a title, a display time and two integer codes.
 * Notice_Type picks the row layout and the detail screen in MessageActivity. It is rewritten in
 * place after a notice is read, for example from 0 to 4 or from 15 to 16.
 */
package com.vellania.doctor.activity.message;

/**
 * 消息实体类
 */
public class NoticeEntity {
    /**
     * Sent as the "noticeid" extra to every detail screen.
     */
    private String Notice_ID;
    /**
     * Passed as "questionid" only for type 11.
     */
    private String Article_ID;
    private String Notice_Title;
    /**
     * Displayed and forwarded as-is, never parsed.
     */
    private String Notice_Time;
    /**
     * Checked only for type 11, where 3 selects the expert route.
     */
    private int ArticleType;
    private int Notice_Type;


    public String getNotice_ID() {
        return Notice_ID;
    }

    public void setNotice_ID(String notice_ID) {
        Notice_ID = notice_ID;
    }

    public String getArticle_ID() {
        return Article_ID;
    }

    public void setArticle_ID(String article_ID) {
        Article_ID = article_ID;
    }

    public String getNotice_Title() {
        return Notice_Title;
    }

    public void setNotice_Title(String notice_Title) {
        Notice_Title = notice_Title;
    }

    public String getNotice_Time() {
        return Notice_Time;
    }

    public void setNotice_Time(String notice_Time) {
        Notice_Time = notice_Time;
    }


    public int getArticleType() {
        return ArticleType;
    }

    public void setArticleType(int articleType) {
        ArticleType = articleType;
    }

    public int getNotice_Type() {
        return Notice_Type;
    }

    public void setNotice_Type(int notice_Type) {
        Notice_Type = notice_Type;
    }


    public NoticeEntity(String notice_ID, String article_ID, String notice_Title, String notice_Time, int articleType, int notice_Type) {
        Notice_ID = notice_ID;
        Article_ID = article_ID;
        Notice_Title = notice_Title;
        Notice_Time = notice_Time;
        ArticleType = articleType;
        Notice_Type = notice_Type;
    }

    /**
     * Used when the first loaded page is logged.
     */
    @Override
    public String toString() {
        return "NoticeEntity [Notice_ID=" + Notice_ID
                + ", Article_ID=" + Article_ID + ", Notice_Title="
                + Notice_Title + ", Notice_Time=" + Notice_Time
                + ", ArticleType=" + ArticleType + ", Notice_Type=" + Notice_Type + "]";
    }

    /**
     * Lets an instance be created empty and filled through the setters.
     */
    public NoticeEntity() {
        super();
    }


}
