/*
 * Posts one request in the background and passes the raw reply string to init on the main thread,
 * with an optional wait dialog shown around it. execute takes url, action name and JSON text in
 * that order, and md5 goes to HttpGetPost.post as given. Nothing is parsed, so even an empty reply
 * reaches init unchanged. The three short constructors delegate to the four-argument one, leaving
 * the dialog or md5 null.
 */
package com.vellania.doctor.utils.httputils;

import android.content.Context;
import android.os.AsyncTask;

import com.vellania.doctor.view.WaitDialog;

/**
 * 返回简单字符串（"True"、"False"、"Already"……）的请求，结果交给 init(String)；
 * 连接失败时 init(null)
 * 用法：execute(url, 动作名, json)，"md5" 时用签名的 json 正文
 */
public abstract class TrueOrFalseTask extends AsyncTask<String, Void, String> {
	private WaitDialog mDialog;
	private String md5;

	public TrueOrFalseTask(Context context) {
		this(context, null, null);
	}

	public TrueOrFalseTask(Context context, WaitDialog mDialog) {
		this(context, mDialog, null);
	}

	public TrueOrFalseTask(Context context, String md5) {
		this(context, null, md5);
	}

	public TrueOrFalseTask(Context context, WaitDialog mDialog, String md5) {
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
	protected String doInBackground(String... params) {
		try {
			HttpGetPost getPost = new HttpGetPost();
			// Any exception, including missing parameters, ends in init(null).
			return getPost.post(md5, params[0], params[1], params[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		init(result);
	}

	public abstract void init(String result);
}
