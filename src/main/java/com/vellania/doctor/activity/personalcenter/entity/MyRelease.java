/*
 * Mutable record for one published article in the personal centre: id, title, release time, image
 * path, author name, comment count and collection state. Objects are built by the seven-argument
 * constructor or by the empty constructor and setters.
 */
package com.vellania.doctor.activity.personalcenter.entity;

/**
 * 个人中心-我的发布实体类
 * 
 */
public class MyRelease {

	private String Article_ID;// 发布文章ID
	private String Article_Title;// 发布文章标题
	private String Article_ReleaseTime;// 发布文章时间
	private String imagePath;// 发布文章图片
	private String Author_Name;// 发布文章作者名字
	private int CommentCount;// 发布文章评论数量
	private int collectInfo;  //收藏状态

	public String getAuthor_Name() {
		return Author_Name;
	}
	
	/**
	 * Leaves the Strings null and both ints at 0, so collectInfo starts at 0 until it is set.
	 */
	public MyRelease(){
		super();
	}

	public int getCollectInfo() {
		return collectInfo;
	}

	public void setCollectInfo(int collectInfo) {
		this.collectInfo = collectInfo;
	}

	/**
	 * Arguments are stored in the order given, with the two ints being comment count and then
	 * collection state.
	 */
	public MyRelease(String article_ID, String article_Title,
			String article_ReleaseTime, String imagePath, String author_Name,
			int commentCount, int collectInfo) {
		super();
		Article_ID = article_ID;
		Article_Title = article_Title;
		Article_ReleaseTime = article_ReleaseTime;
		this.imagePath = imagePath;
		Author_Name = author_Name;
		CommentCount = commentCount;
		this.collectInfo = collectInfo;
	}

	public void setAuthor_Name(String author_Name) {
		Author_Name = author_Name;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getArticle_ID() {
		return Article_ID;
	}

	public void setArticle_ID(String article_ID) {
		Article_ID = article_ID;
	}

	public String getArticle_Title() {
		return Article_Title;
	}

	public void setArticle_Title(String article_Title) {
		Article_Title = article_Title;
	}

	public String getArticle_ReleaseTime() {
		return Article_ReleaseTime;
	}

	public void setArticle_ReleaseTime(String article_ReleaseTime) {
		Article_ReleaseTime = article_ReleaseTime;
	}

	/**
	 * Only id, title and release time appear in the text; image path, author, comment count and
	 * collection state are left out.
	 */
	@Override
	public String toString() {
		return "MyRelease [Article_ID=" + Article_ID + ", Article_Title="
				+ Article_Title + ", Article_ReleaseTime="
				+ Article_ReleaseTime + "]";
	}

}
