/*
 * Shows a paged, pull-to-refresh list of courseware and a keyword search list inside one scroll
 * view, and switches which of the two lists is visible. Pulling down, choosing a spinner entry or
 * clearing the search box reloads page 1 of the main list through getDataFromInternet. Pulling up
 * fetches the next page and appends it to the list. The search button and the spinner run
 * getSearchDataFromInternet, whose results replace the search list. The fields type, pageNo and
 * intpage are shared by every listener, so the last chosen order and page carry into the next
 * request. Tapping a row opens CoursewareInfoActivity, and a "True" result raises that row's read
 * count in place.
 */
package com.vellania.doctor.activity.education;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.CoursewareListEntity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.MySpinnerAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursewareListFragment extends Fragment {
    private View rootView;
    /**
     * Header layout that holds both lists; it is inflated separately and added into llscroll so
     * that both lists scroll inside the pull-to-refresh view.
     */
    private View addview;
    private LinearLayout llscroll;
    private MyListView lv_courseware;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Rows of the main list: a page-1 answer replaces it with the server's list, later pages are
     * appended to it, and row clicks and activity results index it by position.
     */
    private List<CoursewareListEntity> mNewCoursewareList;
    private Activity currentActivity;
    private CommonAdapter<CoursewareListEntity> newadapter = null;
    private final String TAG = CoursewareListFragment.class
            .getSimpleName();
    /**
     * Last page requested for the main list. Pull-up pre-increments it, so from 1 the first
     * pull-up asks for page 2. Pull-down, the spinner and clearing the search box set it back to
     * 1.
     */
    private int pageNo = 1;
    /**
     * Page number actually passed to getDataFromInternet; it is set from pageNo, or to 1, before
     * each call.
     */
    private int intpage = 1;
    private EditText m_edit_search;
    private ImageView ivSearch;
    private MyListView lv_search_courseware;
    /**
     * Results of the current search; the search request resets it to an empty list, and choosing
     * read-count order sorts it in place.
     */
    private List<CoursewareListEntity> mSearchCoursewareList;
    private CommonAdapter<CoursewareListEntity> searchadapter;
    private Spinner spinner_type;
    private TextView tv_type;
    /**
     * Order sent to the server as orderType, either "time" or "clickamount"; the adapters also use
     * it to decide whether a row shows upload time or read count.
     */
    private String type="time";//默认


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_list_fragment, null);
        addview = inflater.inflate(R.layout.courseware_header, null);
        m_edit_search = (EditText) rootView.findViewById(R.id.m_edit_search);
        ivSearch = (ImageView) rootView.findViewById(R.id.ivSearch);
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.pull_refresh_scrollview);
        // Both lists live in the header layout rather than the root layout, so they are looked up
        // on addview.
        lv_courseware = (MyListView) addview.findViewById(R.id.lv_new_video);
        lv_search_courseware = (MyListView) addview.findViewById(R.id.lv_search_video);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        spinner_type = (Spinner) rootView.findViewById(R.id.spinner_type);
        setSpinnerData();
        llscroll = (LinearLayout) rootView.findViewById(R.id.llscroll);
        // Adding the header into llscroll places the lists under the pull-to-refresh scroll view.
        llscroll.addView(addview);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Current date and time, abbreviated, shown as the last-updated text in
                        // the pull header.
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        String s = m_edit_search.getText().toString().trim();
                        // While a search is on screen (box not empty and main list hidden), a pull
                        // reloads nothing and only ends the refresh so the indicator stops.
                        // Otherwise paging restarts at page 1 with the current order.
                        if (!"".equals(s) && s != null && View.GONE == lv_courseware.getVisibility()) {
                            mPullRefreshScrollView.onRefreshComplete();
                        } else {
                            intpage = 1;
                            pageNo = 1;
                            getDataFromInternet(intpage, type);
                        }


                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        String s = m_edit_search.getText().toString().trim();
                        // Same search check as pull-down: a pull-up over search results only ends
                        // the refresh, because searches are not paged.
                        if (!"".equals(s) && s != null && View.GONE == lv_courseware.getVisibility()) {
                            mPullRefreshScrollView.onRefreshComplete();
                        } else {
                            // Pre-increment both advances and records the page, e.g. pageNo 3
                            // requests page 4 and leaves pageNo at 4.
                            intpage = ++pageNo;
                            getDataFromInternet(intpage, type);
                        }


                    }
                });
        // Cached so the HTTP callbacks can build adapters with this activity.
        currentActivity = getActivity();
        return rootView;
    }

    /**
     * Spinner position 0 is "update time" and position 1 is "read count". These positions match
     * cases 0 ("time") and 1 ("clickamount") in the spinner listener. The tv_type label reads
     * "courseware".
     */
    private void setSpinnerData() {
        List<String> itemList = new ArrayList<String>();
        itemList.add("更新时间");
        itemList.add("阅读量");
        tv_type.setText("课件");
        MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(itemList, getActivity());
        spinner_type.setAdapter(mySpinnerAdapter);
    }

    /**
     * 本页面获取数据
     */
    private void getDataFromInternet(final int page, final String mtype) {
        // Request for one page of the main list with type CoursewareList, orderType mtype and the
        // page as text. Rows are handled in setData2 and an empty answer in setNullData, while
        // setData does nothing for this request.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "CoursewareList");
        map.put("orderType", mtype);
        map.put("page", page + "");
        CommentHttpUtils<CoursewareListEntity> httpUtils = new CommentHttpUtils<CoursewareListEntity>(
                map, CoursewareListEntity.class, getActivity(),
                "http://203.0.113.1:8089/doctor/YHEducationa/EducationalCourseware",
                "EducationalCourseware") {
            @Override
            public void setData(List<CoursewareListEntity> list,
                                CoursewareListEntity entity) {

            }

            @Override
            public void setNullData() {
                // The refresh is always ended. Only a page after the first shows the "no more
                // data" toast, and pageNo keeps the number it was already advanced to.
                mPullRefreshScrollView.onRefreshComplete();
                if (page != 1) {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }

            }


            @Override
            public void setData2(List<CoursewareListEntity> list,
                                 String page, String count) {
                // The page value echoed by the server decides between replacing and appending. "1"
                // builds a new adapter over the returned list; any other value is added to
                // mNewCoursewareList and the existing adapter is notified.
                if ("1".equals(page)) {
                    if (null != list && list.size() > 0) {
                        mNewCoursewareList = list;

                        // Each row fills either upload time or read count, based on the mtype this
                        // request was made with, so a change of order needs a new page-1 request
                        // to redraw the rows.
                        newadapter = new CommonAdapter<CoursewareListEntity>(currentActivity,
                                mNewCoursewareList,
                                R.layout.courseware_list_item, null) {

                            @Override
                            public void convert(
                                    ViewHolder helper,
                                    CoursewareListEntity item, int i) {
                                helper.setText(R.id.tv_title, item.getCoursewareTitle());
                                if ("time".equals(mtype)) {
                                    String coursewareUploadTime = item.getCoursewareUploadTime();
                                    MyLogger.i("time", coursewareUploadTime);
                                    helper.setText(R.id.tv_type, coursewareUploadTime);
                                } else {
                                    helper.setCountText(R.id.tvCountorTime, item.getCoursewareReadCount() + "");//更新阅读量
                                }

                                // The type taken from the download path, such as ".pdf", is stored
                                // as the icon view's tag before setlocalOfficeImageResource is
                                // called on that view. The click handlers compare the same
                                // strings.
                                String type = StringTools.getMIMEType(item.getDownLoadPath());
                                MyLogger.i(TAG, "type=" + type);
                                helper.setTag(R.id.ivpic, type);
                                helper.setlocalOfficeImageResource(R.id.ivpic);
                            }
                        };

                    }

                    // Binding a fresh adapter shows page 1 from the top, and the refresh is then
                    // ended.
                    lv_courseware.setAdapter(newadapter);
                    mPullRefreshScrollView.onRefreshComplete();

                } else {
                    // Later pages are added to the same list object the adapter holds, so
                    // notifyDataSetChanged is enough to show them.
                    mNewCoursewareList.addAll(list);

                    newadapter.notifyDataSetChanged();
                    mPullRefreshScrollView.onRefreshComplete();

                }


            }


        };
        // Sends the request; every result reaches the screen only through the callbacks above.
        httpUtils.getListsData();


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lv_courseware.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mNewCoursewareList directly, because the adapter shows that
                // list in the same order.
                CoursewareListEntity coursewareListEntity = mNewCoursewareList.get(position);
                Intent intent = new Intent(getActivity(), CoursewareInfoActivity.class);
                String downLoadPath = coursewareListEntity.getDownLoadPath();
                String title = coursewareListEntity.getCoursewareTitle();
                String coursewareID = coursewareListEntity.getID();
                String type = StringTools.getMIMEType(downLoadPath);

                // Position is sent along and comes back in the result, so onActivityResult can
                // find the same row.
                intent.putExtra("type", type);
                intent.putExtra("path", downLoadPath);
                intent.putExtra("name", title);
                intent.putExtra("id", coursewareID);
                intent.putExtra("position", position);
                // Only .ppt, .pdf and .doc open the detail screen, with request code 35 marking
                // the main list. Any other type shows an "unknown file" toast.
                if (".ppt".equals(type) || ".pdf".equals(type)||".doc".equals(type)) {
                    startActivityForResult(intent, 35);
                } else {
                    BaseToast.show2(getActivity(), "未知文件");
                }

            }
        });
        lv_search_courseware.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CoursewareListEntity coursewareListEntity = mSearchCoursewareList.get(position);
                Intent intent = new Intent(getActivity(), CoursewareInfoActivity.class);
                String downLoadPath = coursewareListEntity.getDownLoadPath();
                String title = coursewareListEntity.getCoursewareTitle();
                String coursewareID = coursewareListEntity.getID();
                String type = StringTools.getMIMEType(downLoadPath);
                intent.putExtra("type", type);
                intent.putExtra("path", downLoadPath);
                intent.putExtra("name", title);
                intent.putExtra("id", coursewareID);
                intent.putExtra("position", position);
                if (".ppt".equals(type) || ".pdf".equals(type)||".doc".equals(type)) {
                    // Request code 34 marks the search list, so the result updates
                    // mSearchCoursewareList rather than the main list.
                    startActivityForResult(intent, 34);
                } else {
                    BaseToast.show2(getActivity(), "未知文件");
                }
            }
        });
        /**
         * 搜索
         *
         */
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKey = m_edit_search.getText().toString().trim();
                // An empty key shows an "enter a keyword" toast. Otherwise the order goes back to
                // time and the spinner to its first entry, and the search list replaces the main
                // list. The hidden main list is what later turns pull gestures into no-ops.
                if (!"".equals(searchKey)) {
                    type = "time";
                    spinner_type.setSelection(0);
                    getSearchDataFromInternet(searchKey, type);
                    lv_courseware.setVisibility(View.GONE);
                    lv_search_courseware.setVisibility(View.VISIBLE);
                } else {
                    BaseToast.show2(getActivity(), "请输入关键字");
                }
            }
        });
        /**
         *
         * 输入框的变化监听
         *
         */
        TextWatcher textWatcher = new TextWatcher() {
            // Latest text from onTextChanged, read in afterTextChanged.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box becomes empty, e.g. after deleting the last character, the main
                // list comes back and the search list hides. Order and paging reset, and page 1
                // reloads in time order.
                if (temp.length() == 0) {//当输入框为空时，显示动态更新
                    lv_courseware.setVisibility(View.VISIBLE);
                    lv_search_courseware.setVisibility(View.GONE);
                    type = "time";//对应下来框的选择  来判断刷新
                    intpage = 1;
                    pageNo = 1;
                    getDataFromInternet(1, type);
                    spinner_type.setSelection(0);

                }
            }

        };
        m_edit_search.addTextChangedListener(textWatcher);
        /**
         * spinner的事件监听
         */
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The box text and which list is visible decide whether the new order reloads the
                // main list or applies to the search results.
                String s = m_edit_search.getText().toString().trim();

                switch (position) {
                    case 0:
                        // Every order change restarts main-list paging at page 1.
                        intpage = 1;
                        pageNo = 1;
                        type = "time";
                        if (!"".equals(s) && s != null) {
                            // With text in the box, a visible search list re-runs the search in
                            // time order; a hidden one means the main list is showing, so that
                            // list reloads.
                            if (View.GONE == lv_search_courseware.getVisibility()) {

                                getDataFromInternet(intpage, type);
                            } else {//输入框有数据
                                getSearchDataFromInternet(s, type);

                            }
                        } else {
                            getDataFromInternet(intpage, type);
                        }

                        break;

                    case 1:
                        intpage = 1;
                        pageNo = 1;
                        type = "clickamount";
                        if (!"".equals(s) && s != null) {
                            if (View.GONE == lv_search_courseware.getVisibility()) {

                                getDataFromInternet(intpage, type);
                            } else {//输入框有数据  对现有的搜索列表数据直接排序
                                // For read-count order the search is not sent again: results are
                                // sorted in place with MyCourseComparator("clickamount"). They are
                                // then rebound through an adapter that always shows read count. A
                                // missing or empty result list leaves the view as it is.
                                if (null == mSearchCoursewareList || mSearchCoursewareList.size() == 0) {

                                } else {
                                    Collections.sort(mSearchCoursewareList, new MyCourseComparator("clickamount"));

                                    searchadapter = new CommonAdapter<CoursewareListEntity>(
                                            currentActivity, mSearchCoursewareList,
                                            R.layout.courseware_list_item, null) {

                                        @Override
                                        public void convert(
                                                ViewHolder helper,
                                                CoursewareListEntity item, int i) {
                                            helper.setText(R.id.tv_title, item.getCoursewareTitle());
                                            helper.setCountText(R.id.tvCountorTime, item.getCoursewareReadCount() + "");//更新阅读量

                                            String type = StringTools.getMIMEType(item.getDownLoadPath());
                                            helper.setTag(R.id.ivpic, type);
                                            helper.setlocalOfficeImageResource(R.id.ivpic);
                                        }
                                    };
                                    lv_search_courseware.setAdapter(searchadapter);

                                }


                            }
                        } else {
                            getDataFromInternet(intpage, type);
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getSearchDataFromInternet(String s, final String mtype) {
        // The results and adapter are cleared before sending, so the search list starts empty and
        // later clicks index the new results.
        mSearchCoursewareList = new ArrayList<>();
        lv_search_courseware.setAdapter(null);
        Map<String, String> map = new HashMap<String, String>();
        // Only the key is sent, with no order or page, so searches are not paged and read-count
        // order is applied on the device.
        map.put("type", "SearchCourseware");
        map.put("key", s);
        CommentHttpUtils<CoursewareListEntity> httpUtils = new CommentHttpUtils<CoursewareListEntity>(
                map, CoursewareListEntity.class, getActivity(),
                "http://203.0.113.1:8089/doctor/YHEducationa/EducationalCourseware",
                "EducationalCourseware") {

            @Override
            public void setNullData() {
                mPullRefreshScrollView.onRefreshComplete();
                // An empty answer ends the refresh and shows a "no courseware found" toast.
                BaseToast.show2(getActivity(), "没有您要找的课件");
            }


            @Override
            public void setData2(List<CoursewareListEntity> list,
                                 String value, String message) {
            }

            @Override
            public void setData(List<CoursewareListEntity> list,
                                CoursewareListEntity entity) {
                // Search rows arrive in setData, unlike the main list. Each row shows upload time
                // or read count based on the mtype captured when the search started.
                if (null != list && list.size() > 0) {
                    mSearchCoursewareList = list;

                    searchadapter = new CommonAdapter<CoursewareListEntity>(currentActivity,
                            mSearchCoursewareList,
                            R.layout.courseware_list_item, null) {

                        @Override
                        public void convert(
                                ViewHolder helper,
                                CoursewareListEntity item, int i) {
                            helper.setText(R.id.tv_title, item.getCoursewareTitle());
                            if ("time".equals(mtype)) {
                                String coursewareUploadTime = item.getCoursewareUploadTime();
                                MyLogger.i("time", coursewareUploadTime);
                                helper.setText(R.id.tv_type, coursewareUploadTime);
                            } else {
                                helper.setCountText(R.id.tvCountorTime, item.getCoursewareReadCount() + "");//更新阅读量
                            }

                            helper.setTag(R.id.ivpic, StringTools.getMIMEType(item.getDownLoadPath()));
                            helper.setlocalOfficeImageResource(R.id.ivpic);
                        }
                    };

                }

                lv_search_courseware.setAdapter(searchadapter);
                mPullRefreshScrollView.onRefreshComplete();

            }


        };
        // Sends the search request; results arrive through setData or setNullData above.
        httpUtils.getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Results other than RESULT_OK are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 34:
                if (null != data && !"".equals(data)) {
                    String result = data.getStringExtra("result");
                    int position = data.getIntExtra("position", -1);
                    // The read count rises by one only when the result is "True" and a position
                    // came back; -1 is the default for a missing extra. For example, a count of 7
                    // becomes 8 and the adapter redraws.
                    if ("True".equals(result) && -1 != position) {
                        // Code 34 came from the search list, so the row is looked up in
                        // mSearchCoursewareList.
                        CoursewareListEntity coursewareListEntity = mSearchCoursewareList.get(position);
                        int coursewareReadCount = coursewareListEntity.getCoursewareReadCount();
                        coursewareListEntity.setCoursewareReadCount(++coursewareReadCount);
                        searchadapter.notifyDataSetChanged();

                    }
                }
                break;
            case 35:

                if (null != data && !"".equals(data)) {
                    String result = data.getStringExtra("result");
                    int position = data.getIntExtra("position", -1);
                    if ("True".equals(result) && -1 != position) {
                        // Code 35 came from the main list, so the row is looked up in
                        // mNewCoursewareList.
                        CoursewareListEntity coursewareListEntity = mNewCoursewareList.get(position);
                        int coursewareReadCount = coursewareListEntity.getCoursewareReadCount();
                        coursewareListEntity.setCoursewareReadCount(++coursewareReadCount);
                        newadapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
