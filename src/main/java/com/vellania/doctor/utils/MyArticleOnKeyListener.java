/*
 * Turns the Enter key in a comment box into a submit. On key-down it hides the soft keyboard,
 * converts the box's styled text to HTML, filters it, stores it under "Content" in the caller's
 * map, and posts the map as JSON to url with mark as the task's second argument. The first parsed
 * ResultEntity and the HTML go to the subclass's onresult; if the trimmed text is empty, it shows
 * a toast instead.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.vellania.doctor.model.ResultEntity;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.List;
import java.util.Map;

public abstract class MyArticleOnKeyListener implements View.OnKeyListener {
	private Activity context;
	private WaitDialog mDialog;
	private Map<String, String> commentMap;
	private String mark;
	private String url;
	private EditText etComment;

	public MyArticleOnKeyListener(Activity context, WaitDialog mDialog,
			Map<String, String> commentMap, String mark, String url,
			EditText etComment) {
		this.context = context;
		this.mDialog = mDialog;
		this.commentMap = commentMap;
		this.mark = mark;
		this.url = url;
		this.etComment = etComment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			// Emptiness is checked on the plain trimmed text, while the value sent is the filtered
			// HTML.
			final String comment = etComment.getText().toString().trim();
			final String html = StringTools.filterHtml(Html.toHtml(
					etComment.getText()).trim());
			MyLogger.i("nanleiting","内容:"+html);
			// The map belongs to the caller and is changed in place, even when nothing is sent.
			commentMap.put("Content", html);
			if (!TextUtils.isEmpty(comment)) {
				new CustomInitTask<ResultEntity>(ResultEntity.class, mDialog,
						context) {
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The box is cleared as soon as the task starts, before any reply.
						etComment.setText("");
					}
					
					@Override
					public void init(List<ResultEntity> list) {
						ResultEntity result = list.get(0);
						onresult(result, html);
					}

					@Override
					public void initNull() {

					}
				}.execute(url, mark, GsonTools.getMapJson(commentMap));
			} else {
				etComment.setText("");
				Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
			}

			return true;
		}
		// Returning false lets other keys and the key-up event reach default handling.
		return false;
	}

	public abstract void onresult(ResultEntity result, String comment);
}
