/*
 * Static helpers that build and launch intents: article detail for a result, info web pages chosen
 * by a "from" key, and file viewers by MIME type, plus one that sets the chat conversation's
 * nickname and avatar for a user.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.article.MyArticleWebView;

import java.io.File;

/**
 * 常用的跳转
 */
public class CommonIntent {

	/**
	 * 打开文章详情
	 * 
	 * @param title 标题
	 * @param articleId 文章ID
	 * @param type 文章类型
	 * @param collectInfo 收藏标志
	 * @param count 评论数
	 * @param position 列表中的位置
	 * @param requestCode 请求码
	 */
	public static void go2MyArticleWebView(Context context, String title, String articleId, String type,
			int collectInfo, int count, int position, int requestCode) {
		Intent intent = new Intent(context, MyArticleWebView.class);
		intent.putExtra("from", "articleInfo");
		intent.putExtra("title", title);
		intent.putExtra("Articleid", articleId);
		intent.putExtra("type", type);
		intent.putExtra("collectInfo", collectInfo);
		intent.putExtra("count", count);
		intent.putExtra("position", position);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开网页（帮助、协议、隐私、关于我们、用户手册）
	 */
	public static void go2WebViewActivity(Context context, String from) {
		Intent intent = new Intent(context, MyWebView.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	/** 发消息：把与该用户的会话交给聊天服务 */
	public static void sendMessage(Context context, String userId, String name, String imageUrl) {
		// Updates the chat SDK conversation with this user so it shows the given name and avatar;
		// no screen is started here.
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		conversation.setNick(name);
		conversation.setAvatar(imageUrl);
	}

	public static Intent getPptFileIntent(String param) {
		return getFileIntent(param, "application/vnd.ms-powerpoint");
	}

	public static Intent getWordFileIntent(String param) {
		return getFileIntent(param, "application/msword");
	}

	public static Intent getPdfFileIntent(String param) {
		return getFileIntent(param, "application/pdf");
	}

	private static Intent getFileIntent(String param, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK allows the returned intent to be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, mimeType);
		return intent;
	}
}
