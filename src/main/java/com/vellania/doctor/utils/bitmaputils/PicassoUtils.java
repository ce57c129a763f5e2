/*
 * Loads images by URL into ImageViews through Picasso, showing a placeholder while loading and an
 * error drawable on failure. Every request is tagged with the instance's Context, the tag
 * ListPicassoUtis pauses during a fling. URLs go through HttpGetPost.toServer first. An empty or
 * null URL sets the placeholder directly and starts no request.
 */
package com.vellania.doctor.utils.bitmaputils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.httputils.HttpGetPost;

/**
 * 用 Picasso 加载网络图片（默认图、出错图），请求以 Context 为标签，滑动时可暂停
 */
public class PicassoUtils {
	private Context context;
	private int defaultId;
	private int errorId;

	private PicassoUtils(Context context, int defaultId, int errorId) {
		this.context = context;
		this.defaultId = defaultId;
		this.errorId = errorId;
	}

	public static PicassoUtils newInstance(Context context, int defaultId, int errorId) {
		return new PicassoUtils(context, defaultId, errorId);
	}

	/** 默认图片加载 */
	public static void setImageByUrl(Context context, String url, ImageView imageView) {
		newInstance(context, R.drawable.default_answer_main_item, R.drawable.loaderror).loadImage(url, imageView);
	}

	public void loadImage(String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultId);
			return;
		}
		// Tagging by context lets pauseTag, resumeTag or cancelTag act on every request started
		// with this same Context.
		Picasso.with(context).load(HttpGetPost.toServer(url)).placeholder(defaultId).error(errorId).tag(context)
				.into(imageView);
	}

	/** 按宽高裁剪后显示 */
	public void loadImage(String url, int width, int height, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultId);
			return;
		}
		// Picasso requires resize before centerCrop. The image is scaled to cover width by height,
		// and the overflow is cut from the centre.
		Picasso.with(context).load(HttpGetPost.toServer(url)).placeholder(defaultId).error(errorId).tag(context)
				.resize(width, height).centerCrop().into(imageView);
	}
}
