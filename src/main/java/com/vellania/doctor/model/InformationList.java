package com.vellania.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯类
 *
 */
public class InformationList implements Parcelable {
    private String Article_ID;
    private String Article_Img;
    private String Article_Author;
    private String Article_ReleaseTime;
    private String Article_Title;
    private int Article_AnswerCount;
    /**
     * collectInfo is public and defaults to 0. It travels through the parcel as the last int.
     */
    public int collectInfo;

    public int getCollectInfo() {
        return collectInfo;
    }

    public void setCollectInfo(int collectInfo) {
        this.collectInfo = collectInfo;
    }

    public InformationList(String article_ID, String article_Img, String article_Author, String article_ReleaseTime, String article_Title, int article_AnswerCount, int collectInfo) {
        Article_ID = article_ID;
        Article_Img = article_Img;
        Article_Author = article_Author;
        Article_ReleaseTime = article_ReleaseTime;
        Article_Title = article_Title;
        Article_AnswerCount = article_AnswerCount;
        this.collectInfo = collectInfo;
    }

    public InformationList() {
    }

    public String getArticle_ID() {
        return Article_ID;
    }

    public void setArticle_ID(String article_ID) {
        Article_ID = article_ID;
    }

    public String getArticle_Img() {
        return Article_Img;
    }

    public void setArticle_Img(String article_Img) {
        Article_Img = article_Img;
    }

    public String getArticle_Author() {
        return Article_Author;
    }

    public void setArticle_Author(String article_Author) {
        Article_Author = article_Author;
    }

    public String getArticle_ReleaseTime() {
        return Article_ReleaseTime;
    }

    public void setArticle_ReleaseTime(String article_ReleaseTime) {
        Article_ReleaseTime = article_ReleaseTime;
    }

    public String getArticle_Title() {
        return Article_Title;
    }

    public void setArticle_Title(String article_Title) {
        Article_Title = article_Title;
    }

    public int getArticle_AnswerCount() {
        return Article_AnswerCount;
    }

    public void setArticle_AnswerCount(int article_AnswerCount) {
        Article_AnswerCount = article_AnswerCount;
    }

    @Override
    public String toString() {
        return "InformationList [Article_ID=" + Article_ID + ", Article_Img=" + Article_Img + ", Article_Author=" + Article_Author + ", Article_ReleaseTime=" + Article_ReleaseTime + ", Article_Title=" + Article_Title + ", Article_AnswerCount=" + Article_AnswerCount + ", collectInfo=" + collectInfo + "]";
    }

    /**
     * Android finds the rebuild factory by looking up a public static field named exactly CREATOR.
     * Renaming it or making it non-static stops the object from being read back from a Parcel.
     */
    public static final Parcelable.Creator<InformationList> CREATOR = new Parcelable.Creator<InformationList>() {
        @Override
        public InformationList[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The framework fills it.
            return new InformationList[size];
        }

        @Override
        public InformationList createFromParcel(Parcel parcel) {
            // Reads must match writeToParcel exactly in order and type: five strings, then two
            // ints. Adding, removing or reordering a field on one side only shifts every later
            // value. For example, reading collectInfo first would give it the answer count.
            String Article_ID = parcel.readString();
            String Article_Img = parcel.readString();
            String Article_Author = parcel.readString();
            String Article_ReleaseTime = parcel.readString();
            String Article_Title = parcel.readString();
            int Article_AnswerCount = parcel.readInt();
            int collectInfo = parcel.readInt();
            // Passes values positionally, so this argument order must stay aligned with the
            // constructor's parameter order.
            return new InformationList(Article_ID, Article_Img, Article_Author, Article_ReleaseTime, Article_Title, Article_AnswerCount,collectInfo);
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // This write order is the parcel layout that createFromParcel reads back. A null string
        // survives the round trip as null.
        parcel.writeString(Article_ID);
        parcel.writeString(Article_Img);
        parcel.writeString(Article_Author);
        parcel.writeString(Article_ReleaseTime);
        parcel.writeString(Article_Title);
        parcel.writeInt(Article_AnswerCount);
        parcel.writeInt(collectInfo);
    }

}
