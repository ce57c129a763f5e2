/*
 * CommentHttpUtils with a wait dialog. The constructor stores the dialog in the inherited field
 * after super, and ListTask shows it before the request and dismisses it when the reply is
 * handled.
 */
package com.vellania.doctor.utils.httputils;

import android.content.Context;

import com.vellania.doctor.view.WaitDialog;

import java.util.Map;

/**
 * 视频详情、相关视频、评论的请求：同 CommentHttpUtils，请求期间显示等待对话框
 */
public abstract class VideoCommentHttpUtils<T> extends CommentHttpUtils<T> {

	public VideoCommentHttpUtils(WaitDialog mDialog, Map<String, String> map, Class<T> clazz, Context context,
			String url, String action) {
		super(map, clazz, context, url, action);
		this.mDialog = mDialog;
	}
}
