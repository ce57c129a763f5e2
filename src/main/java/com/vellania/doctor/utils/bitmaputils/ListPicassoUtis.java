/*
 * Installs a scroll listener that pauses Picasso requests tagged with the given Context while the
 * list flings, and resumes them when scrolling slows or stops. Only requests tagged with that same
 * Context object are affected, which is the tag PicassoUtils uses. This replaces any scroll
 * listener already set on the list.
 */
package com.vellania.doctor.utils.bitmaputils;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

/**
 * 列表快速滑动时暂停加载图片，停下后继续
 */
public class ListPicassoUtis {

	public static void quickScrollHandler(final Context context, ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {
					Picasso.with(context).pauseTag(context);
				} else {
					Picasso.with(context).resumeTag(context);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
