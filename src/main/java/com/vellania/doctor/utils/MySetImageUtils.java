/*
 * Thin wrappers that load remote images into ImageViews through PicassoUtils, using the caller's
 * placeholder with a shared error picture, or the default portrait for both cases on head images.
 */
package com.vellania.doctor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.bitmaputils.PicassoUtils;

/**
 * 设置网络图片
 */
public class MySetImageUtils {

	/** 按尺寸资源(dimen)的宽高加载 */
	public static void setimagebyResourcesId(Context context, ImageView imageView, String url, int defaultId,
			int widthId, int heightId) {
		// getDimension returns pixels for the current density as a float; the cast drops the
		// fraction.
		int width = (int) context.getResources().getDimension(widthId);
		int height = (int) context.getResources().getDimension(heightId);
		setimages(context, imageView, url, defaultId, width, height);
	}

	/** 按像素宽高加载 */
	public static void setimages(Context context, ImageView imageView, String url, int defaultId, int width,
			int height) {
		PicassoUtils.newInstance(context, defaultId, R.drawable.loaderror).loadImage(url, width, height, imageView);
	}

	/** 头像 */
	public static void setHead(Context context, ImageView imageView, String url) {
		PicassoUtils.newInstance(context, R.drawable.default_portrait, R.drawable.default_portrait).loadImage(url,
				imageView);
	}

	/** 圆形头像（CircleImageView 自己裁成圆形） */
	public static void setCircleHead(Context context, ImageView imageView, String url) {
		// Circle cropping is left to the view, so this loads exactly like setHead.
		setHead(context, imageView, url);
	}
}
