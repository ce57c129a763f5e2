/*
 * Loads one page of items of type T through CommentHttpUtils into a list and adapter supplied by
 * the caller. A response for page "1" clears the list, refills it and reattaches the adapter, and
 * any other page appends and notifies the adapter. Either path ends the pull-to-refresh animation.
 */
package com.vellania.doctor.activity.senior_expert;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.List;
import java.util.Map;

public abstract class GetListUtil<T>  {


	protected   Activity context;
	private Class<T> clazz;

	private Map<String, String> map;
	private List<T> datalist;
	private String url;
	private String mark;
	private PullToRefreshListView my_pull_listView;
	private CommonAdapter<T> adapter;

	/**
	 * Stores references only; the given list is later cleared and filled in place, not copied.
	 */
	public GetListUtil(PullToRefreshListView pull_list, Activity context, Map<String, String> map, String url, String mark, Class<T> clazz, int layout, ViewHolder.ViewHolderCallBack callback, CommonAdapter<T> adapter, List<T> datalist) {
		this.my_pull_listView = pull_list;
		this.context = context;
		this.map = map;
		this.url=url;
		this.mark=mark;
		this.clazz = clazz;	
		this.adapter=adapter;
		this.datalist=datalist;
	}

	/**
	 * The page number must already be in map, because this class never sets or advances it.
	 */
	public void getDataFromInternet() {

		new CommentHttpUtils<T>(map,clazz,context,url,mark) {

			@Override
			public void setData2(List<T> list, String page, String count) {
				if("1".equals(page)){
					//表明是刷新
					datalist.clear();
					datalist.addAll(list);
					my_pull_listView.getRefreshableView().setAdapter(adapter);
					my_pull_listView.onRefreshComplete();
				}else{
					//表明加载更多
					datalist.addAll(list);
					adapter.notifyDataSetChanged();
					my_pull_listView.onRefreshComplete();
				}

			}

			@Override
			public void setNullData() {

				// An empty result only stops the refresh animation; nothing is shown to the user.
				my_pull_listView.onRefreshComplete();
			}

			@Override
			public void setData(List<T> list,T item) {

			}


		}.getListsData();



	}


}
