/*
 * Adds no behaviour of its own. It only offers a constructor that requires md5 and forwards it to
 * CustomInitTask, which passes it to HttpGetPost.post.
 */
package com.vellania.doctor.utils.httputils;

import android.content.Context;

import com.vellania.doctor.view.WaitDialog;

/**
 * 带签名请求头的请求（"md5"：json 正文，请求头 timestamp、nonce、signature），
 * 返回的 json 数组解析成 List<T>
 */
public abstract class CustomInitHeaderTask<T> extends CustomInitTask<T> {

	public CustomInitHeaderTask(Class<T> clazz, WaitDialog mDialog, Context context, String md5) {
		super(clazz, mDialog, context, md5);
	}
}
