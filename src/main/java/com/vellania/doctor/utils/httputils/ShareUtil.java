package com.vellania.doctor.utils.httputils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 分享：标题和链接通过系统分享面板（ACTION_SEND）发出；有图片地址时一并分享图片
 */
public class ShareUtil {

	public static void share(String imagePath, Activity activity, Context context, String url, String title,
			ImageView ivShare) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
		if (TextUtils.isEmpty(imagePath)) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
		}
		// startActivity returns at once, so the next line runs while the chooser is still open.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
		ivShare.setEnabled(true);// 调用处点击时禁用了分享按钮，打开分享面板后恢复
	}
}
