/*
 * Shows a paged list of type-2 articles in a pull-to-refresh list, fetching each page from the
 * server with the current user's id. A response for page 1 replaces the list and its adapter, and
 * any later page is appended to the existing list. Pulling down resets the counters and reloads
 * page 1, and pulling up asks for the next page. Tapping a row opens the article web view with
 * request code 29, and the position, answer count and collect flag it returns patch that one row
 * in place. The static ISREFUSH flag makes onResume reload page 1 once.
 */
package com.vellania.doctor.activity.article;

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
import com.vellania.doctor.activity.article.data.MyArticleData;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFragment extends Fragment {

    private final String TAG = MediaFragment.class.getSimpleName();
    // 上下文对象
    private Activity currentActivity;
    // 根视图
    private View rootView;
    // PullToRefreshListView的首页
    private PullToRefreshListView my_pull_listView;
    // 首页数据集合
    private List<MyArticleData> mInformationList;
    /**
     * Created only when page 1 returns a non-empty list; later pages reuse it and only notify it.
     */
    private CommonAdapter<MyArticleData> adapter = null;
    // 当前页
    int pageCount = 1;
    int intpage = 1;
    /**
     * Static, so it is shared by every instance; MyArticleWebView sets it after switching to
     * another article, and onResume clears it once the reload is issued.
     */
    public static boolean ISREFUSH;
    private ListView mListView;
    SharedPreferencesUtil spUtil;

    @Override
    public void onResume() {
        super.onResume();
        if (ISREFUSH) {
            // Resetting the counter makes the next pull-up ask for page 2 again rather than
            // continuing from an older page.
            pageCount = 1;
            getDataFromInternet(1);
            ISREFUSH = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view keeps its list, and the listener and
        // first fetch run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.information_fragment, null);
            spUtil = SharedPreferencesUtil.getInstance(getActivity());
            // 获得PullToRefreshListView对象
            my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_information);
            // BOTH turns on pull-down (refresh) and pull-up (load more) on the same list.
            my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView = my_pull_listView.getRefreshableView();
            // 获取第一页数据
            getDataFromInternet(1);
            // 监听list滑动事件，加载更多数据
            my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // 下拉刷新
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    intpage = 1;
                    pageCount = 1;
                    getDataFromInternet(intpage);
                }

                // 上拉加载更多
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    intpage = ++pageCount;
                    getDataFromInternet(intpage);
                }
            });
        }
        // A cached root may still be attached to the previous container; adding a view that
        // already has a parent throws, so it is detached first.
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
        // mListView is assigned in onCreateView, which runs before onActivityCreated, so it is set
        // here.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // ListView条目点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan", "isFastDoubleClick");
                    return;
                }
                // 根据跳转后，返回的结果中的位置信息，更新页面数据，避免全部刷新。
                MyArticleData data = mInformationList.get(position - 1);
                String articleId = data.getArticle_ID();
                String name = data.getArticle_Title();
                int count = data.getArticle_AnswerCount();
                int collectInfo = data.getCollectInfo();
                // Article type "2", the list index as position, and 29 as the request code that
                // onActivityResult matches.
                CommonIntent.go2MyArticleWebView(getActivity(), name, articleId, 2 + "", collectInfo, count, position - 1, 29);
            }
        });
    }

    /**
     * 根据页数获取数据
     *
     * @param page 页码，从1开始
     */
    public void getDataFromInternet(final int page) {
        // 获取数据
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "informationList");
        // The page number goes as a decimal string, e.g. 3 becomes "3".
        map.put("page", page + "");
        map.put("Article_Type", "2");
        map.put("User_ID", spUtil.getUserId());
        CommentHttpUtils<MyArticleData> httpUtil = new CommentHttpUtils<MyArticleData>(map, MyArticleData.class, getActivity(), "http://203.0.113.10:8089/doctor/YHArticle/Article", "Article") {
            @Override
            public void setData2(List<MyArticleData> data, String page, String count) {
                // The page here is the string the server echoes; "1" means replace, anything else
                // means append.
                if ("1".equals(page)) {
                    // If page 1 comes back empty the previous adapter and list are kept, but
                    // setAdapter still runs.
                    if (data != null && data.size() > 0) {
                        MyLogger.i("length", "长度=" + data.size());
                        mInformationList = data;
                        // 初始化CommonAdapter
                        adapter = new CommonAdapter<MyArticleData>(currentActivity, mInformationList, R.layout.item_wu, null) {
                            @Override
                            public void convert(ViewHolder viewHolder, MyArticleData item, int position) {
                                viewHolder.setText(R.id.tv_name, item.getArticle_Author());
                                viewHolder.setText(R.id.tv_title, item.getArticle_Title());
                                viewHolder.setText(R.id.tv_time, item.getArticle_ReleaseTime());
                                viewHolder.setCountText(R.id.tv_count, item.getArticle_ReadCount() + "");
                            }
                        };
                    }
                    // 刷新后适配适配器
                    mListView.setAdapter(adapter);
                    // Ends the pull animation for both pull directions that lead to page 1.
                    my_pull_listView.onRefreshComplete();
                } else {
                    // 加载更多后刷新适配器
                    mInformationList.addAll(data);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setData(List<MyArticleData> data, MyArticleData thisData) {
            }

            @Override
            public void setNullData() {
                // Stops the spinner even when nothing came back; only pages after the first show
                // the "no more data" toast.
                my_pull_listView.onRefreshComplete();
                // This page is the captured int argument, not the string from setData2.
                if (page != 1) {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }
            }
        };
        httpUtil.getListsData();
    }

    // 返回按钮后，更新页面数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 29:
                if (data != null && !"".equals(data)) {
                    // 获取结果中的位置信息，更新页面数据，避免全部刷新
                    int position = data.getIntExtra("position", -1);
                    int backCount = data.getIntExtra("count", 0);
                    int collectInfo = data.getIntExtra("collectInfo", -1);
                    if (position != -1) {
                        // The list may have been replaced or shortened since the article was
                        // opened, so a stale index is caught and only logged.
                        try {
                            mInformationList.get(position).setArticle_AnswerCount(backCount);
                            // The read count is bumped by one locally for the visit instead of
                            // refetching the page.
                            mInformationList.get(position).setArticle_ReadCount(mInformationList.get(position).getArticle_ReadCount() + 1);
                            // -1 means no collect state came back, so the old value is kept.
                            if (collectInfo != -1) {
                                mInformationList.get(position).setCollectInfo(collectInfo);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

}
