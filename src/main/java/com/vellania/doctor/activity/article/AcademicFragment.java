/*
 * Shows a pull-to-refresh list of articles of type "1", loaded page by page from the article
 * service and drawn through MAdapter. Pulling down reloads page 1 and replaces mDataList. Pulling
 * up asks for the next page and appends it, with pageCount holding the last page asked for.
 * Tapping a row opens a subject list or the article web view with request code 27, and
 * onActivityResult uses the returned position to update that row's counts. The static ISREFUSH
 * flag lets other code force a page-1 reload on the next resume.
 */
package com.vellania.doctor.activity.article;

import android.content.Context;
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
import com.vellania.doctor.activity.article.data.MAdapter;
import com.vellania.doctor.activity.article.data.MyArticleData;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.bitmaputils.ListPicassoUtis;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcademicFragment extends Fragment{
	private View rootView;
	private final String TAG = AcademicFragment.class.getSimpleName();
	SharedPreferencesUtil spUtil;
	private PullToRefreshListView my_pull_listView;
	private ListView lvArticle;
	private List<MyArticleData> mDataList;
	private MAdapter adapter = null;
	/**
	 * Highest page requested so far; a pull-down resets it to 1 and each pull-up pre-increments
	 * it, so after two pull-ups it is 3.
	 */
	int pageCount = 1;
	int intpage = 1;
	/**
	 * Static, so it is shared by every instance; a single set to true causes one page-1 reload, on
	 * the next onResume.
	 */
	public static boolean ISREFUSH = false;
	
	@Override
	public void onResume() {
		super.onResume();
		if (ISREFUSH) {
			// 请求首页数据
			pageCount = 1;
			getDataFromInternet(1);
			ISREFUSH = false;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept when the view is re-created, so the list setup, the listener
		// and the first fetch run only on the first call.
		if (rootView == null) {
			rootView =  inflater.inflate(R.layout.information_fragment, null);
			spUtil = SharedPreferencesUtil.getInstance(getActivity());
			my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_information);
			// BOTH turns on pull-down, which reloads, and pull-up, which loads the next page.
			my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
			lvArticle = my_pull_listView.getRefreshableView();
			// spUtil must be assigned before this call, because getDataFromInternet reads the user
			// id from it.
			getDataFromInternet(1);
			my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), 
							DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					intpage = 1;
					pageCount = 1;
					getDataFromInternet(intpage);
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pre-increment: with pageCount at 1, the first pull-up requests page 2 and
					// leaves pageCount at 2.
					intpage = ++pageCount;
					getDataFromInternet(intpage);
				}
			});
		}
		// A cached rootView may still be attached to its old container, and an Android view can
		// have only one parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(null != parent){
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// lvArticle is already set here because onCreateView runs before onActivityCreated.
		ListPicassoUtis.quickScrollHandler(getActivity(), lvArticle);
	 	lvArticle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run one ahead of data indexes, so position 1 reads mDataList index
				// 0.
				final MyArticleData articleData = mDataList.get(position - 1);
				if (MyCommonUtils.isFastDoubleClick()) {
					MyLogger.i("mnannan", "isFastDoubleClick");
					return;
				}
				// Atype 1 opens a subject list with "from" set to "1"; every other row opens the
				// article web view.
				if (articleData.getAtype() == 1) {
					getActivity().startActivity(new Intent(getActivity(),
							SubjectListActivity.class).putExtra("imageUrl",articleData.getArticle_Img1())
						    .putExtra("subjectId", articleData.getArticle_ID()).putExtra("from", "1"));
				} else {
					MyArticleData data = mDataList.get(position - 1);
					String articleId = data.getArticle_ID();
					String articleTitle = data.getArticle_Title();
					int articleCount = data.getArticle_AnswerCount();
					int collectInfo = data.getCollectInfo();
					Context context = getActivity();
					// The data index and request code 27 go along; onActivityResult matches 27 and
					// reads the index back as the position extra.
					CommonIntent.go2MyArticleWebView(context, articleTitle, articleId, "1", collectInfo, articleCount, position - 1, 27);
				}
			}
		});
	}

	/**
	 * Requests one page of type-"1" articles for the stored user; the callbacks below run when the
	 * answer arrives and replace the list, append to it or just end the refresh.
	 */
	public void getDataFromInternet(int pageIndex) {


		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "informationList");
		map.put("page", pageIndex + "");
		map.put("Article_Type", "1");
		map.put("User_ID", spUtil.getUserId());

		new CommentHttpUtils<MyArticleData>(map,
				MyArticleData.class, getActivity(),
				"http://203.0.113.10:8089/doctor/YHArticle/Article", "Article") {

			@Override
			public void setData(List<MyArticleData> news,
					MyArticleData oMyArticleData) {
			}

			@Override
			public void setData2(List<MyArticleData> info, String page,
								 String message) {
				// Page "1" replaces the list only when the response is non-empty; an empty first
				// page leaves the previous adapter, or null, on the list.
				if ("1".equals(page)) {
					if (info != null&&info.size()>0) {
						MyLogger.i("length", "长度="+info.size());
						mDataList = info;
						// 创建适配器
						adapter = new MAdapter(mDataList,getActivity());
					}
					lvArticle.setAdapter(adapter);
					my_pull_listView.onRefreshComplete();
				} else {
					// Later pages are added to the same list the adapter holds, so
					// notifyDataSetChanged shows them without a new adapter.
					mDataList.addAll(info);
					adapter.notifyDataSetChanged();
					my_pull_listView.onRefreshComplete();
				}

			}

			@Override
			public void setNullData() {
				// The spinner is always stopped; the "no more data" toast appears only for pages
				// after the first.
				my_pull_listView.onRefreshComplete();
				if (pageIndex != 1) {
					BaseToast.show2(getActivity(), "没有更多数据");
				}
			}

		}.getListsData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the list unchanged.
		if (resultCode != getActivity().RESULT_OK) {
			MyLogger.i("nanleiting", "meiyou jieguo");
			return;
		}

		switch (requestCode) {
			case 27:
				MyLogger.i("nanleiting", "dedao jieguo");
				
				if (data == null || "".equals(data)) return;
				
				// -1 is the default when no position comes back; a collectInfo of -1 means the
				// saved state is left alone.
				int position = data.getIntExtra("position", -1);
				int count = data.getIntExtra("count", 0);
				int collectInfo = data.getIntExtra("collectInfo", -1);
				MyLogger.i("nanleiting", "position=" + position + "count=" + count  
						 + "collectInfo=" + collectInfo);
				if (position != -1 && mDataList!=null && !"".equals(mDataList)) {
					// Each return from an article adds one read, so a read count of 5 becomes 6,
					// while the answer count is replaced by the returned count.
					mDataList.get(position).setArticle_ReadCount(mDataList.get(position).getArticle_ReadCount() + 1);
					mDataList.get(position).setArticle_AnswerCount(count);
					if (collectInfo != -1) {
						mDataList.get(position).setCollectInfo(collectInfo);
					}
					adapter.notifyDataSetChanged();
				}
				break;

		}
	}
}
