/*
 * Shows a pull-to-refresh list of article titles for the current user, fetched page by page from a
 * remote server. Tapping a row opens that article in a web view, and the row is updated from the
 * result when that screen returns. onCreateView builds the view once and starts the page-1 fetch,
 * and getDataFromInternet's callbacks replace or extend mInformationList. onActivityCreated wires
 * the item click that starts the article screen with request code 33, and onActivityResult writes
 * the returned comment count and collected state back into the same list item.
 */
package com.vellania.doctor.activity.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.model.InformationList;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeFragment extends Fragment {
	private View rootView;
	private Activity currentActivity;
	private PullToRefreshListView my_pull_listView;
	private ListView mListView;
	private	List<InformationList> mInformationList;//数据
	private CommonAdapter<InformationList> adapter =null;
	int pageCounter =1;
	int currentPage =1;//当前请求的页码
	/**
	 * Set in the first onCreateView, before the first fetch, which reads the user id from it.
	 */
	SharedPreferencesUtil spUtil;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only the first call inflates the view and fetches data; the cached rootView is reused
		// afterwards.
		if (rootView == null) {


			rootView = inflater.inflate(R.layout.knowledge_fragment, null);
			spUtil=SharedPreferencesUtil.getInstance(getActivity());
			my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_knowledge);
			my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式同时有下拉刷新和加载更多
			mListView = my_pull_listView.getRefreshableView();
			getDataFromInternet(pageCounter);//加载数据

			//设置下拉加载更多监听
			my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override//下拉响应事件
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);


					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					currentPage = 1;
					pageCounter = 1;
					getDataFromInternet(currentPage);

				}

				@Override//上拉响应事件
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					// After page 1, each pull up requests the next page, first 2 and then 3; a
					// pull down resets both counters to 1.
					currentPage = ++pageCounter;
					getDataFromInternet(currentPage);//获取数据
				}

			});


		}
		// 检查该rootView是否有父视图，有的话删除rootView，防止有重复添加的问题
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		currentActivity = this.getActivity();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mListView is already set.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				//跳转到新界面
				InformationList information = mInformationList.get(position-1);
				Intent intent2 = new Intent(getActivity(), MyWebView.class);
				intent2.putExtra("Articleid", information.getArticle_ID()); //文章id
				// List view positions are one ahead of mInformationList, so position-1 is the item
				// index. It is sent to MyWebView so the result can point back at the same item.
				intent2.putExtra("position", position-1);
				intent2.putExtra("collectInfo", information.getCollectInfo());//是否已收藏该文章
				intent2.putExtra("count", information.getArticle_AnswerCount());//评论次数
				intent2.putExtra("type", "7");
				intent2.putExtra("from","knowledge");
				// Request code 33 is what onActivityResult matches to apply the returned changes.
				startActivityForResult(intent2, 33);
			}
		});

	}

	public void getDataFromInternet(int currentPage) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "informationList");
		params.put("page", ""+currentPage);
		params.put("User_ID",spUtil.getUserId());
		params.put("Article_Type", "7");
		CommentHttpUtils<InformationList> httpUtils = new CommentHttpUtils<InformationList>(
				params, InformationList.class,
				getActivity(),
				"http://203.0.113.10:8089/doctor/YHArticle/Article", "Article") {
			@Override
			public void setData2(List<InformationList> listInfos, String page,
								 String msg) {
				// For page 1, setAdapter and onRefreshComplete run even when the reply is empty,
				// reapplying whichever adapter is already held.
				if ("1".equals(page)) {
					if (listInfos != null && listInfos.size() > 0) {
						MyLogger.i("length", "长度="+listInfos.size());
						mInformationList = listInfos;
						// No click callback is passed; row taps are handled by the item click
						// listener set in onActivityCreated.
						adapter = new CommonAdapter<InformationList>(currentActivity, mInformationList,R.layout.knowledge_list_item,null) {
							@Override
							public void convert(ViewHolder viewHolder,
												InformationList t, int position) {
								viewHolder.setText(R.id.tvtheme,t.getArticle_Title());
							}
						};
					}
					mListView.setAdapter(adapter);//设置适配器
					my_pull_listView.onRefreshComplete();//动作完成时调用.
				}else{//加载更多
					mInformationList.addAll(listInfos);
					adapter.notifyDataSetChanged();
					my_pull_listView.onRefreshComplete();
				}


			}

			@Override
			public void setData(List<InformationList> lists, InformationList t) {

			}
			@Override
			public void setNullData() {
				my_pull_listView.onRefreshComplete();
				// An empty reply for any page after 1 shows a no-more-data toast. An empty first
				// page only ends the refresh animation and leaves the current list in place.
				if(currentPage!=1){
					BaseToast.show2(getActivity(), "没有更多数据");
				}

			}
		};
		httpUtils.getListsData();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		switch (resultCode) {
			case Activity.RESULT_OK:

				switch (requestCode) {
					case 33:
						if(data!=null&&!"".equals(data)){
							// Missing extras fall back to -1 for position and collect state and to
							// 0 for the count, so an absent position skips the update entirely.
							int position = data.getIntExtra("position",-1);
							int count = data.getIntExtra("count", 0);
							int collectInfo = data.getIntExtra("collectInfo",-1);
							if(position!=-1){
								mInformationList.get(position).setArticle_AnswerCount(count);//设置评论数量
								// The comment count is always written, but the collected flag is
								// written only when the result carried one.
								if(collectInfo!=-1){
									mInformationList.get(position).setCollectInfo(collectInfo);//是否已收藏该文章
								}
								adapter.notifyDataSetChanged();
							}

						}
						break;

				}
				break;
			default:
				break;
		}

	}
}
