/*
 * Holds one article row with eleven fields: id, author, release time, title, reply count, type, up
 * to three image URLs, a collect value and a read count. It is a Parcelable: writeToParcel and
 * CREATOR move the eleven fields in one fixed order, so an instance can be rebuilt from a Parcel.
 * MAdapter reads Atype and the image URLs to pick a row layout. The subject list screen updates
 * the reply count, collect value and read count after an article screen returns.
 */
package com.vellania.doctor.activity.article.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *我的文章数据
 *
 */

public class MyArticleData implements Parcelable {

	private String Article_ID;
	private String Article_Author; // 作者
	private String Article_ReleaseTime; // 发送时间
	private String Article_Title; // 标题
	private int Article_AnswerCount; // 回复数量
	/**
	 * MAdapter treats 1 as its topic row; any other value falls through to the image-count rules.
	 */
	private int Atype; // 文章的类型
	private String Article_Img1;
	private String Article_Img2;
	private String Article_Img3;
	/**
	 * Overwritten from the "collectInfo" extra that the article screen returns.
	 */
	private int collectInfo;
	/**
	 * Raised by one on the list screen each time an article screen returns with request code 44.
	 */
	private int Article_ReadCount;

	public int getArticle_ReadCount() {
		return Article_ReadCount;
	}

	public void setArticle_ReadCount(int article_ReadCount) {
		Article_ReadCount = article_ReadCount;
	}

	public String getArticle_ID() {
		return Article_ID;
	}

	public void setArticle_ID(String articleID) {
		Article_ID = articleID;
	}

	public String getArticle_Author() {
		return Article_Author;
	}

	public void setArticle_Author(String articleAuthor) {
		Article_Author = articleAuthor;
	}

	public String getArticle_ReleaseTime() {
		return Article_ReleaseTime;
	}

	public void setArticle_ReleaseTime(String articleReleaseTime) {
		Article_ReleaseTime = articleReleaseTime;
	}

	public String getArticle_Title() {
		return Article_Title;
	}

	public void setArticle_Title(String articleTitle) {
		Article_Title = articleTitle;
	}

	public int getArticle_AnswerCount() {
		return Article_AnswerCount;
	}

	public void setArticle_AnswerCount(int articleAnswerCount) {
		this.Article_AnswerCount = articleAnswerCount;
	}

	public int getAtype() {
		return Atype;
	}

	public void setAtype(int atype) {
		Atype = atype;
	}

	public String getArticle_Img1() {
		return Article_Img1;
	}

	public void setArticle_Img1(String articleImg1) {
		Article_Img1 = articleImg1;
	}

	public String getArticle_Img2() {
		return Article_Img2;
	}

	public void setArticle_Img2(String articleImg2) {
		Article_Img2 = articleImg2;
	}

	public String getArticle_Img3() {
		return Article_Img3;
	}

	public void setArticle_Img3(String articleImg3) {
		Article_Img3 = articleImg3;
	}

	public int getCollectInfo() {
		return collectInfo;
	}

	public void setCollectInfo(int collectInfo) {
		this.collectInfo = collectInfo;
	}

	@Override
	public String toString() {
		return "MyArticleData [Article_ID=" + Article_ID + ", Article_Author=" + Article_Author
				+ ", Article_ReleaseTime=" + Article_ReleaseTime + ", Article_Title=" + Article_Title + ", Atype="
				+ Atype + ", Article_Img1=" + Article_Img1 + ", Article_Img2=" + Article_Img2 + ", Article_Img3="
				+ Article_Img3 + ", collectInfo=" + collectInfo + ", Article_ReadCount=" + Article_ReadCount + "]";
	}

	/**
	 * No-argument form: the strings stay null and the ints 0 until they are set.
	 */
	public MyArticleData() {
		super();
	}

	/**
	 * Takes the fields in the same order writeToParcel writes them, so CREATOR can pass its reads
	 * straight through.
	 */
	public MyArticleData(String articleID, String articleAuthor, String articleReleaseTime, String articleTitle,
			int articleAnswerCount, int atype, String articleImg1, String articleImg2, String articleImg3,
			int collectInfo, int article_ReadCount) {
		super();
		Article_ID = articleID;
		Article_Author = articleAuthor;
		Article_ReleaseTime = articleReleaseTime;
		Article_Title = articleTitle;
		Article_AnswerCount = articleAnswerCount;
		Atype = atype;
		Article_Img1 = articleImg1;
		Article_Img2 = articleImg2;
		Article_Img3 = articleImg3;
		this.collectInfo = collectInfo;
		Article_ReadCount = article_ReadCount;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Order matters here: CREATOR reads four strings, two ints, three strings and two ints in
		// exactly this sequence. Any field that is added or moved must change on both sides
		// together.
		dest.writeString(Article_ID);
		dest.writeString(Article_Author);
		dest.writeString(Article_ReleaseTime);
		dest.writeString(Article_Title);
		dest.writeInt(Article_AnswerCount);
		dest.writeInt(Atype);
		dest.writeString(Article_Img1);
		dest.writeString(Article_Img2);
		dest.writeString(Article_Img3);
		dest.writeInt(collectInfo);
		dest.writeInt(Article_ReadCount);

	}

	/**
	 * Android looks up this static field to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<MyArticleData> CREATOR = new Parcelable.Creator<MyArticleData>() {
		public MyArticleData createFromParcel(Parcel in) {

			String articleID = in.readString();
			String articleAuthor = in.readString();
			String articleReleaseTime = in.readString();
			String articleTitle = in.readString();
			int articleAnswerCount = in.readInt();
			int atype = in.readInt();
			String articleImg1 = in.readString();
			String articleImg2 = in.readString();
			String articleImg3 = in.readString();
			int collectInfo = in.readInt();
			int article_ReadCount = in.readInt();

			return new MyArticleData(articleID, articleAuthor, articleReleaseTime, articleTitle, articleAnswerCount,
					atype, articleImg1, articleImg2, articleImg3, collectInfo, article_ReadCount);
		}

		public MyArticleData[] newArray(int size) {
			// Returns an array of the given size filled with nulls.
			return new MyArticleData[size];
		}
	};
}
