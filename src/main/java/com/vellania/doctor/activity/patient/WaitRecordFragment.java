/*
 * Shows a doctor's paged list of patients fetched from the patient-list endpoint with type
 * WaitControl, and opens a patient's details when a row is tapped. onCreateView builds the views
 * once and issues the first request. Pull-down, pull-up, the search icon and clearing the search
 * box all go through getDataFromInternet and share the intpage/loadedPage counters. Its callback
 * either replaces the list and adapter when a first page arrives or appends later pages to
 * mInformationList. The host activity must implement WaitRecordCallBack, which receives the count
 * string returned with a first page.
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
import com.vellania.doctor.activity.patient.entity.WaitRecordEntity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitRecordFragment extends Fragment {
    /**
     * Rows currently shown; taken from the first page's list, extended in place by later pages,
     * and indexed by the item-click handler.
     */
    private List<WaitRecordEntity> mInformationList;//接受解析的数据集合
    private Activity currentActivity;
    /**
     * Null until the first non-empty page arrives, and rebuilt on every first-page response that
     * has rows.
     */
    private CommonAdapter<WaitRecordEntity> adapter = null; //自定义适配器

    private View rootView;
    SharedPreferencesUtil spUtil;
    private PullToRefreshListView my_pull_listView;
    private View headview;
    private EditText m_edit_search;
    private ImageView ivSearch;
    private ListView mListView;

    /**
     * Highest page requested so far; pull-up increments it, and every reset path sets it back to 1
     * together with intpage.
     */
    int loadedPage = 1;
    int intpage = 1;
    //接口
    WaitRecordCallBack mWaitRecordCallBack;

    /**
     * Implemented by the host activity to receive the count string that comes with a first page.
     */
    public interface WaitRecordCallBack {
        public void callBackCount(String waitcount);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // WaitRecordCallBack.
        mWaitRecordCallBack = (WaitRecordCallBack) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated and wired only once; later calls reuse the cached rootView, so
        // listeners and loaded rows survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.record_fragment, null);
            headview = inflater.inflate(R.layout.wait_record_list_item_header, null);
            spUtil = SharedPreferencesUtil.getInstance(getActivity());
            my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_information);
            m_edit_search = (EditText) rootView.findViewById(R.id.m_edit_search);
            ivSearch = (ImageView) rootView.findViewById(R.id.ivSearch);

            // BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next
            // page).
            my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView = my_pull_listView.getRefreshableView();
            // adapter is still null here; a real adapter is attached in setData2 once rows arrive.
            mListView.setAdapter(adapter);
            //添加头部视图
            mListView.addHeaderView(headview);

            getDataFromInternet(1, "");
            my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Pull-down always restarts paging at page 1 but keeps any typed search key,
                    // so a filtered list refreshes with the same filter.
                    intpage = 1;
                    loadedPage = 1;
                    String key = m_edit_search.getText().toString().trim();
                    if (!"".equals(key) && key != null) {
                        getDataFromInternet(intpage, key);
                    } else {
                        getDataFromInternet(intpage, "");
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The pre-increment advances loadedPage before the request: after page 1 is
                    // shown, the first pull-up requests page 2 and leaves loadedPage at 2.
                    intpage = ++loadedPage;
                    String key = m_edit_search.getText().toString().trim();
                    if (!"".equals(key) && key != null) {
                        getDataFromInternet(intpage, key);
                    } else {
                        getDataFromInternet(intpage, "");
                    }
                }
            });
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = m_edit_search.getText().toString().trim();
                    // A blank key only shows a prompt; a non-empty one restarts paging at page 1
                    // so the filtered results replace the current list.
                    if (!"".equals(key) && key != null) {
                        intpage = 1;
                        loadedPage = 1;
                        getDataFromInternet(intpage, key);
                    } else {
                        BaseToast.show2(getActivity(), "请输入关键字");
                    }
                }
            });
            m_edit_search.addTextChangedListener(new TextWatcher() {
                // Holds the latest text from onTextChanged, which runs before afterTextChanged
                // reads it.
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying the search box reloads the unfiltered first page, so clearing a
                    // search restores the full list without pressing the search icon.
                    if (temp.length() == 0) {
                        intpage = 1;
                        loadedPage = 1;
                        getDataFromInternet(1, "");
                    }
                }
            });
        }
        // A reused rootView may still be attached to the container from the previous view
        // creation; detaching it avoids returning a view that already has a parent, which Android
        // rejects when adding it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        currentActivity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler treats positions 0 and 1 as rows ahead of the data, so position 2
                // maps to mInformationList index 0 and taps on the first two rows are ignored.
                if (position > 1) {
                    WaitRecordEntity wre = mInformationList.get(position - 2);
                    Intent intent = new Intent(getActivity(), PatientInfoActivity.class);
                    //将相关参数传给其他界面，WaitRecordEntity类里取值的key
                    intent.putExtra("PBI_UserID", wre.getPBI_UserID());
                    intent.putExtra("ArchivesCode", wre.getArchivesCode());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the request parameters and starts an asynchronous list fetch whose results are
     * handled in the overridden callbacks below; page and key are final because those anonymous
     * callbacks read them.
     */
    private void getDataFromInternet(final int page, final String key) {
        String url = "http://203.0.113.10:8089/doctor/PatientManagement/PatientList";//患者列表接口地址
        // Removes every space, not only the ends, so a key typed as "a b" is sent as "ab".
        String realKey = key.replace(" ", "");  //去除空格

        Map<String, String> params = new HashMap<>();
        params.put("type", "WaitControl");//固定参数
        params.put("page", page + "");//加载的页数
        // The logged-in doctor's id, read from shared preferences.
        params.put("User_ID", spUtil.getUserId());//医生ID参数
        params.put("key", realKey);

        new CommentHttpUtils<WaitRecordEntity>(params,
                WaitRecordEntity.class, getActivity(),
                url, "PatientList", "md5") {
            @Override
            public void setData2(List<WaitRecordEntity> list, String requestedPage,
                                 String count) {
                // A first-page response, or any response before a list exists, replaces the data;
                // anything else is appended. With an empty first page the previous list and
                // adapter are kept and simply attached again.
                if ("1".equals(requestedPage) || mInformationList == null) {
                    if (!"".equals(count) && count != null) {
                        // Only a non-empty count is forwarded to the host activity.
                        mWaitRecordCallBack.callBackCount(count);
                    }
                    if (list != null && list.size() > 0) {
                        mInformationList = list;
                        //配置适配器
                        adapter = new CommonAdapter<WaitRecordEntity>(
                                currentActivity, mInformationList, R.layout.wait_record_list_item,
                                null) {

                            @Override
                            public void convert(ViewHolder holder,
                                                WaitRecordEntity item, int position) {
                                holder.setNameText(R.id.tvname, item.getPBI_UserName());
                                holder.setText(R.id.tvContent, item.getWarnMold());
                                holder.setText(R.id.tvTime, item.getWarnWarndate());
                                holder.setTag(R.id.ivpic, item.getWarnGrade());
                                holder.setlocalImageResource(R.id.ivpic);
                            }
                        };
                    }
                    //重新设置adapter
                    mListView.setAdapter(adapter);
                    my_pull_listView.onRefreshComplete();
                } else {
                    // Later pages extend the same list object the adapter holds, so
                    // notifyDataSetChanged is enough to show them.
                    mInformationList.addAll(list);
                    adapter.notifyDataSetChanged(); //更新适配器
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setData(List<WaitRecordEntity> list,
                                WaitRecordEntity info) {

            }

            @Override
            public void setNullData() {
                // The refresh indicator is stopped first so the pull gesture ends even when no
                // rows arrive.
                my_pull_listView.onRefreshComplete();
                // Messages appear only while the network is available: "no more data" for any page
                // after the first, and "no one found" for a first page searched with a non-empty
                // key.
                if (NetworkInfoUtils.getInfo(getActivity())) {//网络可用
                    if (page != 1) {
                        BaseToast.show2(getActivity(), "没有更多数据");
                    }
                    if (!"".equals(key) && page == 1) {
                        BaseToast.show2(getActivity(), "没有你要找的人");
                    }
                }
            }
        }.getListsData();

    }


}
