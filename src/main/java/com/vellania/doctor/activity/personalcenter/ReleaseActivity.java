/*
 * Shows the signed-in user's published articles in a pull-to-refresh list that loads pages from
 * the server, and lets a tap open an article and a long press delete it. getDataFromInternet
 * fetches one page: page 1, or a missing adapter, replaces the list and builds the adapter, while
 * any later page is appended to the same datalist the adapter holds. Pull-down resets the page
 * counters to 1, pull-up advances lastPage, and the static ISREFUSH flag makes onResume reload
 * page 1 once. Deletion and the result from the article screen (request code 39) edit datalist in
 * place by index and then notify the adapter.
 */
package com.vellania.doctor.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.MyRelease;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的发布
 * 
 */
public class ReleaseActivity extends BaseActivity {
	/**
	 * Backing list of the adapter, first assigned from a page-1 response, so it stays null until
	 * then; later pages are added to this same object.
	 */
	List<MyRelease> datalist;

	ListView listView;
	CommonAdapter<MyRelease> adapter;
	/**
	 * Public and static, so it can be set from outside this class before the activity resumes;
	 * onResume clears it after starting one reload of page 1.
	 */
	public static boolean ISREFUSH = false;// 是否需要刷新

	/**
	 * Highest page requested so far: pull-up increments it and pull-down resets it to 1, so after
	 * two pull-ups it is 3 and page 3 is requested.
	 */
	int lastPage = 1;// 上一次请求的页数
	int intpage = 1;// 每次加载的页数
	PullToRefreshListView myPullToRefreshListView;

	@Override
	protected void onResume() {
		super.onResume();
		if (ISREFUSH) {
			getDataFromInternet(1);
			ISREFUSH = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		ActivityControlUtils.getInstance().addActivity(this);
		myPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.my_pull_information);
		listView = myPullToRefreshListView.getRefreshableView();
		// BOTH enables the pull-down gesture (reload from page 1) and the pull-up gesture (next
		// page), both handled by the listener below.
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		getDataFromInternet(intpage);
		setonclick();
		myPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								ReleaseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Both counters return to 1 so the next pull-up asks for page 2, and the
						// page-1 response replaces the list instead of appending.
						intpage = 1;
						lastPage = 1;
						getDataFromInternet(intpage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pre-increment, so from lastPage 1 this requests page 2; the counter
						// stays advanced even when that page comes back empty.
						++lastPage;
						intpage = lastPage;
						getDataFromInternet(intpage);
					}

				});
	}

	/**
	 * 给控件设置点击监听
	 */
	private void setonclick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicked positions are one ahead of datalist indices, so position - 1 is the item
				// index.
				MyRelease myRelease = datalist.get(position - 1);
				String articleID = myRelease.getArticle_ID();
				String title = myRelease.getArticle_Title();
				int collectinfo = myRelease.getCollectInfo();
				// Request code 39 matches the check in onActivityResult, which reads back position
				// and collectInfo extras to update this same item.
				CommonIntent.go2MyArticleWebView(ReleaseActivity.this, title,
						articleID, "2", collectinfo, 0, position - 1,
						39);

			}

		});
		// 长按可删除
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyRelease myRelease = datalist.get(position - 1);
				String Article_ID = myRelease.getArticle_ID();
				showDeleteDialog(Article_ID, position - 1);
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/*
	 * 提示是否删除
	 */
	private void showDeleteDialog(final String Article_ID, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();

					}
				})
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// The list is not changed here; delete removes the row only after the
						// server replies.
						delete(Article_ID, position);
						dialog.dismiss();
					}
				});
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.show();
	}

	// 删除
	private void delete(String Article_ID, final int position) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "MyreleaseDelete");
		map.put("Article_ID", Article_ID);
		new TrueOrFalseTask(this) {
			@Override
			public void init(String result) {
				// The item is removed only on an exact "True" reply, using the index captured when
				// the dialog was opened.
				if ("True".equals(result)) {
					BaseToast.show2(ReleaseActivity.this, "删除成功");
					datalist.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					BaseToast.show2(ReleaseActivity.this, "删除失败");
				}

			}
		}.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll", GsonTools.getMapJson(map));
	}

	/**
	 * 得到数据
	 * 
	 * @param intpage 要请求的页数
	 */
	protected void getDataFromInternet(final int intpage) {
		SharedPreferencesUtil spu = SharedPreferencesUtil
				.getInstance(ReleaseActivity.this);

		Map<String, String> map = new HashMap<>();
		map.put("type", "Myrelease");
		map.put("User_ID", spu.getUserId());
		// The page number is sent as a decimal string, e.g. 3 becomes "3".
		map.put("page", intpage + "");
		new CommentHttpUtils<MyRelease>(map, MyRelease.class, this,
				"http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll") {

			@Override
			public void setData(List<MyRelease> items, MyRelease item) {
			}

			@Override
			public void setData2(List<MyRelease> items, String page,
					String count) {

				// Page "1" or no adapter yet means a fresh load that replaces datalist and builds
				// a new adapter; otherwise the items are appended and the existing adapter
				// refreshed.
				if ("1".equals(page) || adapter == null) {
					if (items != null && items.size() > 0) {
						datalist = items;
						adapter = new CommonAdapter<MyRelease>(ReleaseActivity.this,
								datalist, R.layout.release_list_item, null) {
							@Override
							public void convert(ViewHolder helper,
									MyRelease item, int position) {
								helper.setText(R.id.tvtheme,
										item.getArticle_Title());
								helper.setText(R.id.tvtime,
										item.getArticle_ReleaseTime());
								// Both branches set the image view's visibility, so a recycled row
								// never keeps a picture from an item that had one.
								if (!"".equals(item.getImagePath())
										&& item.getImagePath() != null) {
									helper.setTag(R.id.ivpic,
											item.getImagePath());
									helper.setImageByUrlResourcesId(R.id.ivpic,
											ReleaseActivity.this,
											R.drawable.default_answer_main_item,
											R.dimen.d70PX, R.dimen.d70PX);
									helper.setVisibility(R.id.ivpic, View.VISIBLE);
								} else {
									helper.setVisibility(R.id.ivpic, View.GONE);
								}

							}
						};
					}
					listView.setAdapter(adapter);
					// onRefreshComplete is called in each branch here and in setNullData so the
					// pull indicator stops after a response.
					myPullToRefreshListView.onRefreshComplete();
				} else {
					datalist.addAll(items);
					adapter.notifyDataSetChanged();
					myPullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void setNullData() {
				myPullToRefreshListView.onRefreshComplete();
				// This intpage is the method parameter, not the field; an empty first page stays
				// silent and only an empty later page shows the no-more-data toast.
				if (intpage != 1) {
					BaseToast.show2(ReleaseActivity.this, "没有更多数据");
				}
			}
		}.getListsData();
	}

	/*
	 * 返回监听
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 39; the -1 defaults below mean an extra was missing, and then
		// nothing is updated.
		if (requestCode == 39 && data != null
				&& !"".equals(data)) {
			int collectInfo = data.getIntExtra("collectInfo", -1);
			int position = data.getIntExtra("position", -1);
			if (position != -1 && collectInfo != -1) {
				// position already is a datalist index because position - 1 was sent, so no
				// further offset is applied here.
				datalist.get(position).setCollectInfo(collectInfo);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
