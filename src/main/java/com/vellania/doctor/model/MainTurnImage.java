package com.vellania.doctor.model;

/**
 * 我的资讯
 *
 */
public class MainTurnImage {
    /**
     * A plain holder, neither Serializable nor Parcelable. It cannot be put into an Intent extra
     * as it stands, unlike InformationList.
     */
    private String ImagePath;
    private String Title;
    private String Article_Id;
    private String Article_Type;
    /**
     * IsCollect and AnswerCount are ints and stay 0 under the no-arg constructor. The string
     * fields stay null.
     */
    private int IsCollect;
    private int AnswerCount;

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getArticle_Id() {
        return Article_Id;
    }

    public void setArticle_Id(String Article_Id) {
        this.Article_Id = Article_Id;
    }

    public String getArticle_Type() {
        return Article_Type;
    }

    public void setArticle_Type(String Article_Type) {
        this.Article_Type = Article_Type;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int IsCollect) {
        this.IsCollect = IsCollect;
    }

    public int getAnswerCount() {
        return AnswerCount;
    }

    public void setAnswerCount(int AnswerCount) {
        this.AnswerCount = AnswerCount;
    }

    /**
     * Takes the six values in field-declaration order and stores each unchecked.
     */
    public MainTurnImage(String imagePath, String title, String article_Id, String article_Type, int isCollect, int answerCount) {
        ImagePath = imagePath;
        Title = title;
        Article_Id = article_Id;
        Article_Type = article_Type;
        IsCollect = isCollect;
        AnswerCount = answerCount;
    }

    public MainTurnImage() {
    }

    @Override
    public String toString() {
        return "MainTurnImage [ImagePath=" + ImagePath + ", Title=" + Title + ", Article_Id=" + Article_Id + ", Article_Type=" + Article_Type + ", IsCollect=" + IsCollect + ", AnswerCount=" + AnswerCount + "]";
    }

}
