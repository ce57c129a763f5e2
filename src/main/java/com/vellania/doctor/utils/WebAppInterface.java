/*
 * Object exposed to a WebView's JavaScript as the page's bridge. Only @JavascriptInterface methods
 * are callable from the page, and the WebView calls them on a background thread, not the UI
 * thread. The comment and article hooks do nothing unless a subclass overrides them.
 */
package com.vellania.doctor.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 文章详情页面的 JS 接口（"Android"），具体处理由页面重写
 */
public class WebAppInterface {
	protected Context mContext;
	protected String shareImageUrl;

	public WebAppInterface(Context context) {
		mContext = context;
	}

	/** 页面给出的分享图片地址 */
	@JavascriptInterface
	public void setshareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	/** 删除评论：count 为当前评论数，id 为评论ID */
	@JavascriptInterface
	public void deldted(int count, String id) {
	}

	/** 打开相关文章 */
	@JavascriptInterface
	public void gotodetail(String articleid, int collectInfo, int AnswerCount, String title) {
	}
}
