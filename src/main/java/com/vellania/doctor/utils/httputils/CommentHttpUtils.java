/*
 * Runs a list request off the main thread and hands the parsed result back on it. The map is
 * turned into JSON with GsonTools and posted through HttpGetPost.post with md5, url and action.
 * The reply is parsed with JsonParser into objects of clazz. getData expects a bare JSON array and
 * getListsData an object with Count and Data; each picks which of the three abstract callbacks
 * runs. Every call starts a fresh task that reads the same fields, including map in onPostExecute.
 */
package com.vellania.doctor.utils.httputils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.JsonParser;
import com.vellania.doctor.view.WaitDialog;

import java.util.List;
import java.util.Map;

/**
 * 列表请求：把 map 转成 json 发到 url（以动作命名的表单字段，"md5" 时为签名的 json 正文）
 * getData()：返回 json 数组 -> setData(列表, 第一条)
 * getListsData()：返回 {"Count": 总数, "Data": [...]} -> setData2(列表, 请求的页码, 总数)
 * 没有数据时 setNullData()
 */
public abstract class CommentHttpUtils<T> {
	private Map<String, String> map;
	private Class<T> clazz;
	private String url;
	private String action;
	private String md5;
	/**
	 * Package-private so that VideoCommentHttpUtils can set it. When it is null, requests run
	 * without a dialog.
	 */
	WaitDialog mDialog;

	public CommentHttpUtils(Map<String, String> map, Class<T> clazz, Context context, String url, String action) {
		this(map, clazz, context, url, action, null);
	}

	public CommentHttpUtils(Map<String, String> map, Class<T> clazz, Context context, String url, String action,
			String md5) {
		this.map = map;
		this.clazz = clazz;
		this.url = url;
		this.action = action;
		this.md5 = md5;
	}

	/** 单个对象（数组的第一条）及其列表 */
	public void getData() {
		new ListTask(false).execute();
	}

	/** 分页列表 */
	public void getListsData() {
		new ListTask(true).execute();
	}

	/**
	 * Runs one request. paged picks the expected reply shape and the callback, and count carries
	 * the Count value from the background step to onPostExecute.
	 */
	class ListTask extends AsyncTask<Void, Void, List<T>> {
		private boolean paged;
		private String count;

		ListTask(boolean paged) {
			this.paged = paged;
		}

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.show();
			}
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			try {
				HttpGetPost getPost = new HttpGetPost();
				String json = GsonTools.getMapJson(map);
				String result = getPost.post(md5, url, action, json);
				// An empty or blank reply becomes null, which onPostExecute turns into
				// setNullData.
				if (result == null || "".equals(result.trim())) {
					return null;
				}
				if (!paged) {
					return JsonParser.parserArray(result, clazz);
				}
				// If Count or Data is missing, get returns null and the next call throws; the
				// catch below turns that into setNullData. Count is read as text, so 12 and "12"
				// both give "12".
				JsonObject obj = new Gson().fromJson(result, JsonObject.class);
				count = obj.get("Count").getAsString();
				return JsonParser.parserArray(obj.get("Data").toString(), clazz);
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
			// An empty list, a blank reply and any exception all end up here, so callers cannot
			// tell no data from failure.
			if (list == null || list.size() == 0) {
				setNullData();
			} else if (paged) {
				// The page passed back is the "page" entry of the request map, or null when the
				// map has none.
				setData2(list, map.get("page"), count);
			} else {
				// For getData, the first element is passed alongside the whole list.
				setData(list, list.get(0));
			}
		}
	}

	public abstract void setData(List<T> list, T t);

	public abstract void setData2(List<T> list, String page, String count);

	public abstract void setNullData();
}
