/*
 * Generic request task, executed with url, action name and JSON text in that order. The background
 * step posts them through HttpGetPost.post with md5 and parses the reply with JsonParser into a
 * list of clazz. On the main thread it dismisses the optional wait dialog and calls init with a
 * non-empty list. It calls initNull for an empty list, a blank reply or any exception.
 */
package com.vellania.doctor.utils.httputils;

import android.content.Context;
import android.os.AsyncTask;

import com.vellania.doctor.utils.JsonParser;
import com.vellania.doctor.view.WaitDialog;

import java.util.List;

/**
 * 通用请求：把 json（以动作命名的表单字段，或 "md5" 签名的 json 正文）发到 url，
 * 把返回的 json 数组解析成 List<T>；返回为空时回调 initNull()
 * 用法：execute(url, 动作名, json)
 */
public abstract class CustomInitTask<T> extends AsyncTask<String, Void, List<T>> {
	private Class<T> clazz;
	private WaitDialog mDialog;
	private String md5;

	public CustomInitTask(Class<T> clazz, WaitDialog mDialog, Context context) {
		this(clazz, mDialog, context, null);
	}

	public CustomInitTask(Class<T> clazz, WaitDialog mDialog, Context context, String md5) {
		this.clazz = clazz;
		this.mDialog = mDialog;
		this.md5 = md5;
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	protected List<T> doInBackground(String... params) {
		try {
			HttpGetPost getPost = new HttpGetPost();
			// Fewer than three parameters throw ArrayIndexOutOfBoundsException, which is caught
			// and reported through initNull.
			String result = getPost.post(md5, params[0], params[1], params[2]);
			if (result != null && !"".equals(result.trim())) {
				return JsonParser.parserArray(result, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<T> list) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (list == null || list.size() == 0) {
			initNull();
		} else {
			init(list);
		}
	}

	public abstract void init(List<T> list);

	public abstract void initNull();
}
