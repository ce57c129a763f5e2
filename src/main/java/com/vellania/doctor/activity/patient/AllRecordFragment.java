/*
 * Shows a paged, pull-to-refresh list of patients who have health records, loaded from a server
 * and optionally filtered by a search keyword. onCreateView builds the view once and loads page 1.
 * It also wires four handlers that all call getDataFromInternet: pull-down reloads page 1, pull-up
 * loads the next page, the search button searches, and clearing the field reloads everything. The
 * HTTP callback setData2 replaces the list when page "1" arrives (or no list exists yet) and
 * appends otherwise. It also forwards the total count to the host activity through
 * AllRecordCallBack. Tapping a row opens PatientInfoActivity for that patient.
 */
package com.vellania.doctor.activity.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.patient.entity.AllRecordEntity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:全部建档患者信息列表
 */
public class AllRecordFragment extends Fragment {
	private View rootView;
	/**
	 * Rows currently shown. Null until the first non-empty page arrives, replaced by each later
	 * page 1 and extended by each later page; the row click handler indexes into it.
	 */
	private List<AllRecordEntity> mInformationList;
	private PullToRefreshListView my_pull_listView;
	private ListView mListView;
	/**
	 * Stays null until a first page with data arrives, so the setAdapter call in onCreateView
	 * attaches nothing.
	 */
	private CommonAdapter<AllRecordEntity> adapter = null;
	private View headview;
	private EditText m_edit_search;
	private ImageView ivSearch;
	private Activity currentActivity;

	SharedPreferencesUtil spUtil;
	/**
	 * Last page number requested by paging; pull-up pre-increments it, and every refresh, search
	 * or reload resets it to 1.
	 */
	int pageIndex = 1;
	/**
	 * Page number actually passed to getDataFromInternet; kept equal to pageIndex by each handler.
	 */
	int intpage = 1;

	AllRecordCallBack mAllRecordCallBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement AllRecordCallBack, otherwise this cast throws
		// ClassCastException; setData2 relies on the reference to report the count.
		mAllRecordCallBack = (AllRecordCallBack) activity;
	}

	/**
	 * 创建视图方法
	 *
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and all listeners are built only on the first call, so a recreated fragment
		// view reuses the same widgets, list and paging state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.record_fragment, null);
			headview = inflater.inflate(
					R.layout.all_record_list_item_header, null);
			spUtil = SharedPreferencesUtil.getInstance(this.getActivity());
			my_pull_listView = (PullToRefreshListView) rootView
					.findViewById(R.id.my_pull_information);
			my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
			m_edit_search = (EditText) rootView
					.findViewById(R.id.m_edit_search);
			ivSearch = (ImageView) rootView.findViewById(R.id.ivSearch);
			mListView = my_pull_listView.getRefreshableView();
			mListView.setAdapter(adapter);
			// A header row sits above the data, which is why the item click handler offsets
			// positions.
			mListView.addHeaderView(headview);
			// Initial load: page 1 with no keyword.
			getDataFromInternet(1, "");
			my_pull_listView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(
									getActivity(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							// Resetting both counters means the next pull-up asks for page 2.
							intpage = 1;
							pageIndex = 1;
							String keyword = m_edit_search.getText().toString()
									.trim();
							if ("".equals(keyword) || keyword == null) {
								getDataFromInternet(intpage, "");
							} else {
								getDataFromInternet(intpage, keyword);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pre-increment: after page 1 is shown, the first pull-up sets
							// pageIndex to 2 and requests page 2, the next one page 3.
							intpage = ++pageIndex;
							String keyword = m_edit_search.getText().toString()
									.trim();
							if (keyword.equals("") || keyword == null) {
								getDataFromInternet(intpage, "");
							} else {
								getDataFromInternet(intpage, keyword);
							}
						}
					});
			ivSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String keyword = m_edit_search.getText().toString().trim();
					if ("".equals(keyword) || keyword == null) {
						BaseToast.show2(getActivity(), "请输入关键字");
					} else {
						// A new search restarts paging so page 1 of the results replaces the
						// current list.
						intpage=1;
						pageIndex=1;
						getDataFromInternet(1, keyword);
					}
				}
			});
			m_edit_search.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Keeps the latest text so afterTextChanged can detect that the field was
					// emptied.
					temp = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Emptying the field, for example by deleting the whole keyword, reloads the
					// unfiltered list from page 1.
					if (temp.length() == 0) {
						intpage = 1;
						pageIndex = 1;
						getDataFromInternet(1, "");
					}
				}
			});
		}

		// The cached view may still be attached to the container from a previous onCreateView, and
		// must be detached before it is returned again.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}

		// Stored for building the adapter inside the HTTP callback.
		currentActivity = getActivity();

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as non-data rows, so position 2 maps to
				// mInformationList index 0, position 3 to index 1, and so on.
				if (position > 1) {
					AllRecordEntity infoEntity = mInformationList
							.get(position - 2);
					Intent intent = new Intent(getActivity(),
							PatientInfoActivity.class);
					intent.putExtra("PBI_UserID", infoEntity.getPBI_UserID());
					intent.putExtra("ArchivesCode",
							infoEntity.getArchivesCode());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 网络获取数据
	 *
	 */
	private void getDataFromInternet(final int page, final String key) {
		// Request parameters; the page is sent as text and an empty key means no filter.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "HealthRecord");
		map.put("page", page + "");
		map.put("key", key);
		map.put("User_ID", spUtil.getUserId());
		System.out.println("UserId:"+spUtil.getUserId());
		// The response is delivered through the overridden callbacks below; only setData2 and
		// setNullData act on it.
		CommentHttpUtils<AllRecordEntity> httpUtils = new CommentHttpUtils<AllRecordEntity>(
				map, AllRecordEntity.class, getActivity(),
				"http://203.0.113.1:8089/doctor/PatientManagement/PatientList",
				"PatientList",
				"md5") {
			@Override
			public void setData(List<AllRecordEntity> list, AllRecordEntity info) {
			}

			@Override
			public void setData2(List<AllRecordEntity> list, String requestedPage,
					String count) {
				// Page "1", or no list at all yet, replaces the list; any other page appends to
				// it.
				if ("1".equals(requestedPage) || mInformationList == null) {
					// The total count goes to the host activity only when the server sends a
					// non-empty value.
					if(!"".equals(count)&&count!=null){
						mAllRecordCallBack.allcallBackCount(count);
					}
					// When the first page is empty no new adapter is built, so the previous
					// adapter (or null) is set again below.
					if (list!=null && list.size()>0) {
						mInformationList = list;
						adapter = new CommonAdapter<AllRecordEntity>(
								currentActivity, mInformationList,
								R.layout.all_record_list_item, null) {
							@Override
							public void convert(ViewHolder helper,
									AllRecordEntity item, int position) {
								helper.setNameText(R.id.tvname,
										item.getPBI_UserName());
								helper.setText(R.id.tvcategory,
										item.getPBI_ChronicDiseaseType());
								helper.setCountText(R.id.tvcount,
										item.getSumCount());
								helper.setText(R.id.tvphone,
										item.getPBI_PersonPhone());
							}
						};
					}
					// Setting the adapter again shows the replaced list; onRefreshComplete then
					// ends the pull indicator.
					mListView.setAdapter(adapter);
					my_pull_listView.onRefreshComplete();
				} else {
					// The adapter was built over mInformationList, so appending and notifying
					// shows the new rows below the old ones.
					mInformationList.addAll(list);
					adapter.notifyDataSetChanged();
					my_pull_listView.onRefreshComplete();
				}
			}

			@Override
			public void setNullData() {
				// The pull indicator is stopped whether or not a toast follows.
				my_pull_listView.onRefreshComplete();
				// The toasts appear only when NetworkInfoUtils.getInfo returns true: "no more
				// data" for a later page, "no such person" for an empty keyword search on page 1.
				if (NetworkInfoUtils.getInfo(getActivity())) {
					if (page != 1) {
						BaseToast.show2(getActivity(), "没有更多数据");
					}
					if (!"".equals(key) && page == 1) {
						BaseToast.show2(getActivity(), "没有你要找的人");
					}
				}
			}
		};
		httpUtils.getListsData();
	}

	/**
	 *返回数据界面刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returning screen that sets the extra "result" to "True" causes page 1 to reload with
		// the current keyword.
		if (data != null && !"".equals(data)) {
			String result = data.getStringExtra("result");
			if ("True".equals(result)) {
				intpage = 1;
				pageIndex = 1;
				String keyword = m_edit_search.getText().toString().trim();
				if ("".equals(keyword) || keyword == null) {
					getDataFromInternet(intpage, "");
				} else {
					getDataFromInternet(intpage, keyword);
				}
			}
		}
	}

	/**
	 * Implemented by the host activity to receive the total record count as a string.
	 */
	public  interface AllRecordCallBack{
		public void allcallBackCount(String count);
	}
}
