/*
 * Drives paged loading for a pull-to-refresh list. Each getDataFromNet call runs a new paged
 * CommentHttpUtils request and routes the reply to firstPage, otherPage or noData. The refresh
 * indicator is stopped before each callback whatever the outcome, and clazz, url and mark go
 * unchanged to CommentHttpUtils, with mark as its action.
 */
package com.vellania.doctor.utils.bitmaputils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.List;
import java.util.Map;

/**
 * 下拉刷新列表的分页请求：第一页 firstPage，其它页 otherPage，没有数据 noData
 */
public abstract class MyHttpUtils<T> {
	private Class<T> clazz;
	private String url;
	private String mark;
	private PullToRefreshListView listView;

	public MyHttpUtils(Class<T> clazz, String url, String mark, PullToRefreshListView listView) {
		this.clazz = clazz;
		this.url = url;
		this.mark = mark;
		this.listView = listView;
	}

	public void getDataFromNet(final int page, Map<String, String> map) {
		new CommentHttpUtils<T>(map, clazz, listView.getContext(), url, mark) {

			@Override
			public void setData(List<T> list, T t) {
			}

			@Override
			public void setData2(List<T> list, String p, String count) {
				listView.onRefreshComplete();
				// The page given to getDataFromNet decides the route: 1 goes to firstPage, and any
				// other value, including 0, goes to otherPage.
				if (page == 1) {
					firstPage(list);
				} else {
					otherPage(list);
				}
			}

			@Override
			public void setNullData() {
				listView.onRefreshComplete();
				noData();
			}
		}.getListsData();
	}

	public abstract void firstPage(List<T> result);

	public abstract void otherPage(List<T> result);

	public abstract void noData();
}
