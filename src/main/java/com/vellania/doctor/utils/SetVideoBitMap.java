/*
 * Shows a placeholder in an ImageView, then grabs a frame on a background task from the video
 * whose address is the view's tag. The frame is shown only if the view still holds that tag.
 */
package com.vellania.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import java.util.HashMap;

/**
 * 取视频（地址在 ImageView 的 tag 中）的第一帧作为图片
 */
public class SetVideoBitMap {
	private ImageView imageView;

	public SetVideoBitMap(ImageView imageView, Context context) {
		this.imageView = imageView;
	}

	public void setBitMap() {
		imageView.setImageResource(R.drawable.default_video_player);
		// No tag, or an empty one, leaves the placeholder in place.
		if (imageView.getTag() == null || "".equals(imageView.getTag())) {
			return;
		}
		final String url = imageView.getTag().toString();
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					// Any failure returns null and leaves the placeholder; release runs on every
					// path and its own errors are ignored.
					retriever.setDataSource(HttpGetPost.toServer(url), new HashMap<String, String>());
					return retriever.getFrameAtTime();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
					}
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// 列表复用时只给仍是该地址的控件设置
				if (bitmap != null && url.equals(String.valueOf(imageView.getTag()))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
