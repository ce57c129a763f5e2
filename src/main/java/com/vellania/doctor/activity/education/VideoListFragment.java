/*
 * Shows a grid of education videos loaded page by page from the server, plus a second grid for
 * keyword search results, both inside a header view placed in a pull-to-refresh scroll view.
 * Pull-down reloads page 1, and pull-up requests the next page, but only while the main list is in
 * use. The spinner picks the server ordering "time" or "clickamount" for the main list, or
 * re-sorts search results locally by play count. Tapping a video opens EducationVideoActivity for
 * a result (code 22 main list, 23 search list), and returned play and comment counts are written
 * back into the tapped item. Which grid is visible is the shared state that refresh gestures, the
 * spinner and the search box all consult.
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
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.MySpinnerAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends Fragment {

    private View rootView;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private Activity currentActivity;
    private EditText m_edit_search;
    private View addview;

    /**
     * Backing list of the main grid; later pages are appended to this same object, so its indexes
     * match grid positions.
     */
    private List<VideoInfo> mNewVideoList;
    /**
     * Backing list of the search grid, replaced on each search and sorted in place for the
     * play-count ordering.
     */
    private List<VideoInfo> mSearchVideoList;

    private CommonAdapter<VideoInfo> newadapter = null;
    private CommonAdapter<VideoInfo> searchadapter = null;

    /**
     * Page last requested for the main list; pull-up pre-increments it and every reload resets it
     * to 1.
     */
    private int pageIndex = 1;
    /**
     * Copy of pageIndex passed to requests; every assignment keeps the two equal.
     */
    private int intpage = pageIndex;

    private MyGridView gv_video;
    private MyGridView gv_search_video;
    private TextView tv_type;

    /**
     * Ordering key sent as the request "type"; stays in step with the spinner position (0 "time",
     * 1 "clickamount").
     */
    private String type = "time";
    private Spinner spinner_type;

    private ImageView ivSearch;
    private LinearLayout llscroll;

    /**
     * Static, so other screens can ask for a reload; onResume consumes it once and clears it.
     */
    public static boolean ISREFUSH = false;

    @Override
    public void onResume() {
        super.onResume();
        if (ISREFUSH) {
            // Both counters go back to 1 so that a later pull-up continues from page 2.
            intpage = pageIndex = 1;
            getDataFromInternet(1, type);
            ISREFUSH = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_list_fragment, null);
        // The header is inflated separately and added into llscroll, so both grids are found in
        // addview rather than rootView.
        addview = inflater.inflate(R.layout.video_header, null);
        m_edit_search = (EditText) rootView.findViewById(R.id.m_edit_search);

        ivSearch = (ImageView) rootView.findViewById(R.id.ivSearch);

        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        gv_video = (MyGridView) addview.findViewById(R.id.gv_video);
        gv_search_video = (MyGridView) addview.findViewById(R.id.gv_search_video);
        spinner_type = (Spinner) rootView.findViewById(R.id.spinner_type);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        llscroll = (LinearLayout) rootView.findViewById(R.id.llscroll);
        llscroll.addView(addview);
        setSpinnerData();

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                String trim = m_edit_search.getText().toString().trim();
                // Reloads page 1 when the search box is blank or the main grid is showing; while
                // search results are showing, the gesture only ends the refresh indicator, since
                // search has no paging.
                if (("".equals(trim) || trim == null) || gv_video.getVisibility() != View.GONE) {
                    intpage = pageIndex = 1;
                    getDataFromInternet(intpage, type);
                } else {
                    mPullRefreshScrollView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String trim = m_edit_search.getText().toString().trim();
                if (("".equals(trim) || trim == null) || gv_video.getVisibility() != View.GONE) {
                    // Pre-increment advances to the next page, e.g. after page 1 loads, a pull-up
                    // requests page 2 and then page 3.
                    intpage = ++pageIndex;
                    getDataFromInternet(intpage, type);
                } else {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        });
        currentActivity = getActivity();
        return rootView;
    }

    /**
     * Entry order matters: position 0 is the update-time ordering and position 1 the play-count
     * ordering, matching the cases in onItemSelected.
     */
    private void setSpinnerData() {
        List<String> list = new ArrayList<String>();
        list.add("更新时间");
        list.add("播放量");
        tv_type.setText("视频");
        MySpinnerAdapter adapter = new MySpinnerAdapter(list, getActivity());
        spinner_type.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner usually reports its initial position 0 once laid out, and that case 0 call
        // is the only path here that makes the first page-1 load; neither onCreateView nor
        // onActivityCreated fetches directly.
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String trim = m_edit_search.getText().toString().trim();
                switch (position) {
                    // Resets paging to 1; with search text and the search grid visible, the search
                    // is re-run, otherwise page 1 of the main list is loaded in time order.
                    case 0:
                        intpage = pageIndex = 1;
                        type = "time";
                        if (!("".equals(trim) || trim == null)) {
                            if (gv_search_video.getVisibility() == View.GONE) {
                                getDataFromInternet(intpage, type);
                            } else {
                                getSearchDataFromInternet(trim);
                            }
                        } else {
                            getDataFromInternet(intpage, type);
                        }
                        break;
                    // For the main list the server sorts by "clickamount"; for visible search
                    // results the existing list is sorted locally and rebound, and an empty or
                    // missing search list leaves the grid unchanged.
                    case 1://播放量
                        intpage = pageIndex = 1;
                        type = "clickamount";
                        if (("".equals(trim) || trim == null)) {
                            getDataFromInternet(intpage, type);
                        } else {
                            if (gv_search_video.getVisibility() == View.GONE) {
                                getDataFromInternet(intpage, type);
                            } else {
                                if (mSearchVideoList != null && mSearchVideoList.size() != 0) {
                                    Collections.sort(mSearchVideoList, new MyVideoComparator("clickamount"));
                                    // A fresh adapter is bound after sorting; the row binding
                                    // matches the other two adapters in this class.
                                    searchadapter = new CommonAdapter<VideoInfo>(currentActivity, mSearchVideoList, R.layout.video_list_item, null) {
                                        @Override
                                        public void convert(ViewHolder holder, VideoInfo item, int postion) {

                                            holder.setText(R.id.tvTheme_edu_grid_item, item.getVideo_Title());
                                            holder.setCountText(R.id.tv_paly_count_edu, item.getVideo_PlayCount() + "");
                                            // Upload time is written only when present, otherwise
                                            // the row keeps whatever the layout or a reused view
                                            // already shows.
                                            if (item.getVideo_UploadTime() != null && !"".equals(item.getVideo_UploadTime())) {
                                                String video_UploadTime = item.getVideo_UploadTime();
                                                holder.setText(R.id.tv_voido_item_time, video_UploadTime);
                                            }

                                            if (item.getVideo_Img() != null && !"".equals(item.getVideo_Img())) {
                                                // The image URL is stored as the view's tag before
                                                // loading, so the loader works from the tagged URL;
                                                // rows without a URL get the default picture.
                                                holder.setTag(R.id.ivpic_edu_grid_item, item.getVideo_Img());
                                                holder.setVideoImageByUrl(R.id.ivpic_edu_grid_item, getActivity());
                                            } else {
                                                holder.setImageResource(R.id.ivpic_edu_grid_item, R.drawable.default_video_player);
                                            }
                                        }
                                    };
                                    gv_search_video.setAdapter(searchadapter);
                                    mPullRefreshScrollView.onRefreshComplete();
                                }
                            }
                        }
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Positions index mNewVideoList because this grid's adapter is built over that list; code
        // 22 marks results for the main list.
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are dropped so the detail screen is not opened twice.
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan", "isFastDoubleClick");
                    return;
                }
                VideoInfo mVideoInfo = mNewVideoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mVideoInfo", mVideoInfo);
                Intent mIntent = new Intent(getActivity(), EducationVideoActivity.class);
                mIntent.putExtra("position", position);
                mIntent.putExtras(bundle);
                // The position and source tag let the detail screen return counts that
                // onActivityResult can match to this row.
                mIntent.putExtra("from", "VideoListFragment");
                startActivityForResult(mIntent, 22);
            }
        });
        // Same flow as the main grid, but indexing mSearchVideoList and using request code 23.
        gv_search_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan", "isFastDoubleClick");
                    return;
                }
                VideoInfo mVideoInfo = mSearchVideoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mVideoInfo", mVideoInfo);
                Intent mIntent = new Intent(getActivity(), EducationVideoActivity.class);
                mIntent.putExtra("position", position);
                mIntent.putExtras(bundle);
                mIntent.putExtra("from", "VideoListFragment");
                startActivityForResult(mIntent, 23);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan", "isFastDoubleClick");
                    return;
                }
                String trim = m_edit_search.getText().toString().trim();
                // A blank keyword only shows a prompt; otherwise the grids swap so refresh
                // gestures and the spinner treat the screen as being in search mode.
                if (!"".equals(trim)) {
                    getSearchDataFromInternet(trim);
                    gv_video.setVisibility(View.GONE);
                    gv_search_video.setVisibility(View.VISIBLE);
                } else {
                    BaseToast.show2(getActivity(), "请输入关键字");
                }
            }
        });
        // When the box becomes empty, the screen returns to the main list: the main grid is shown,
        // page 1 is reloaded in time order and the spinner is reset to 0.
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Captures the new text; onTextChanged runs before afterTextChanged, so temp is
                // set when it is read.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() == 0) {
                    gv_video.setVisibility(View.VISIBLE);
                    gv_search_video.setVisibility(View.GONE);
                    intpage = pageIndex = 1;
                    getDataFromInternet(intpage, "time");
                    // If the spinner was at position 1, this selection change fires case 0, which
                    // issues one more page-1 time-ordered load.
                    spinner_type.setSelection(0);
                }
            }
        };
        m_edit_search.addTextChangedListener(watcher);
    }

    /**
     * Sends the ordering and page number; results for a list request arrive in setData2 with the
     * page echoed back as a string, and an empty result arrives in setNullData.
     */
    private void getDataFromInternet(final int page, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("page", page + "");
        CommentHttpUtils<VideoInfo> utils = new CommentHttpUtils<VideoInfo>(map, VideoInfo.class, getActivity(), "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {

            @Override
            public void setData(List<VideoInfo> lists, VideoInfo t) {

            }

            @Override
            public void setData2(List<VideoInfo> lists, String page, String count) {
                // Page "1" replaces the list and adapter; any other page appends to the existing
                // list.
                if ("1".equals(page)) {
                    if (lists != null && lists.size() > 0) {
                        mNewVideoList = lists;
                        newadapter = new CommonAdapter<VideoInfo>(currentActivity, mNewVideoList, R.layout.video_list_item, null) {
                            @Override
                            public void convert(ViewHolder holder, VideoInfo item, int postion) {

                                holder.setText(R.id.tvTheme_edu_grid_item, item.getVideo_Title());
                                holder.setCountText(R.id.tv_paly_count_edu, item.getVideo_PlayCount() + "");
                                if (item.getVideo_UploadTime() != null && !"".equals(item.getVideo_UploadTime())) {
                                    String video_UploadTime = item.getVideo_UploadTime();
                                    MyLogger.i("time", video_UploadTime);
                                    holder.setText(R.id.tv_voido_item_time, video_UploadTime);
                                }

                                if (item.getVideo_Img() != null && !"".equals(item.getVideo_Img())) {
                                    holder.setTag(R.id.ivpic_edu_grid_item, item.getVideo_Img());
                                    holder.setVideoImageByUrl(R.id.ivpic_edu_grid_item, getActivity());
                                } else {
                                    holder.setImageResource(R.id.ivpic_edu_grid_item, R.drawable.default_video_player);
                                }
                            }
                        };

                    }
                    // On an empty first page the previous adapter, or null if none was ever built,
                    // is set again, so the grid keeps its old rows.
                    gv_video.setAdapter(newadapter);
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    // Appending to the list the adapter already holds means notifyDataSetChanged
                    // is enough to show new rows.
                    mNewVideoList.addAll(lists);
                    newadapter.notifyDataSetChanged();
                    mPullRefreshScrollView.onRefreshComplete();
                }

            }

            @Override
            public void setNullData() {
                mPullRefreshScrollView.onRefreshComplete();
                // The captured page decides the message: an empty page 1 is silent, and an empty
                // later page reports that there is no more data.
                if (page != 1) {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }
            }
        };
        utils.getListsData();

    }

    /**
     * Replaces the search list and clears the grid before the request, so stale results are not
     * shown while waiting.
     */
    private void getSearchDataFromInternet(final String keyword) {
        mSearchVideoList = new ArrayList<>();
        gv_search_video.setAdapter(null);
        Map<String, String> innermap = new HashMap<>();
        innermap.put("type", "SearchLecture");
        innermap.put("key", keyword);
        // Uses type "SearchLecture" with the keyword and getData, so results come back through
        // setData rather than setData2.
        CommentHttpUtils<VideoInfo> utils = new CommentHttpUtils<VideoInfo>(innermap, VideoInfo.class, getActivity(), "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {
            @Override
            public void setData(List<VideoInfo> lists, VideoInfo t) {
                if (lists != null && lists.size() > 0) {
                    MyLogger.i("length", "长度=" + lists.size());
                    mSearchVideoList = lists;
                    searchadapter = new CommonAdapter<VideoInfo>(currentActivity, mSearchVideoList, R.layout.video_list_item, null) {
                        @Override
                        public void convert(ViewHolder holder, VideoInfo item, int postion) {

                            holder.setText(R.id.tvTheme_edu_grid_item, item.getVideo_Title());
                            holder.setCountText(R.id.tv_paly_count_edu, item.getVideo_PlayCount() + "");
                            if (item.getVideo_UploadTime() != null && !"".equals(item.getVideo_UploadTime())) {
                                holder.setText(R.id.tv_voido_item_time, item.getVideo_UploadTime());
                            }

                            if (item.getVideo_Img() != null && !"".equals(item.getVideo_Img())) {
                                holder.setTag(R.id.ivpic_edu_grid_item, item.getVideo_Img());
                                holder.setVideoImageByUrl(R.id.ivpic_edu_grid_item, getActivity());
                            } else {
                                holder.setImageResource(R.id.ivpic_edu_grid_item, R.drawable.default_video_player);
                            }
                        }
                    };
                }
                // When no rows come back, the previous search adapter is set again. Resetting the
                // spinner to 0 while it is at 1 fires case 0, which re-runs this search once.
                gv_search_video.setAdapter(searchadapter);
                spinner_type.setSelection(0);
                mPullRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void setData2(List<VideoInfo> dataLists, String page, String count) {

            }

            @Override
            public void setNullData() {
                mPullRefreshScrollView.onRefreshComplete();
                // Empty search results end the refresh indicator and show a not-found message.
                BaseToast.show2(getActivity(), "没有您要找的视频");
            }
        };
        utils.getData();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Any result other than RESULT_OK leaves the lists untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        if (requestCode == 22) {
            if (data == null || "".equals(data)) {
                return;
            }
            // -1 defaults mark values the detail screen did not send; only the values that are
            // present are written back.
            int position = data.getIntExtra("position", -1);
            int commentCount = data.getIntExtra("commentCount", -1);
            int playcount = data.getIntExtra("playcount", -1);
            if (-1 != position) {
                // The returned position indexes the list the item was opened from, since code 22
                // was used only by the main grid.
                VideoInfo mVideoInfo = mNewVideoList.get(position);
                if (playcount != -1) {
                    mVideoInfo.setVideo_PlayCount(playcount);
                }
                if (commentCount != -1) {
                    mVideoInfo.setVideo_AnswerCount(commentCount);
                }
                newadapter.notifyDataSetChanged();
            }

        } else if (requestCode == 23) {
            if (data == null || "".equals(data)) {
                return;
            }
            int position = data.getIntExtra("position", -1);
            int commentCount = data.getIntExtra("commentCount", -1);
            int playcount = data.getIntExtra("playcount", -1);
            if (-1 != position) {
                // Code 23 came from the search grid, so the position indexes mSearchVideoList and
                // the search adapter is refreshed.
                VideoInfo mVideoInfo = mSearchVideoList.get(position);
                if (playcount != -1) {
                    mVideoInfo.setVideo_PlayCount(playcount);
                }
                if (commentCount != -1) {
                    mVideoInfo.setVideo_AnswerCount(commentCount);
                }
                searchadapter.notifyDataSetChanged();
            }

        }

    }
}
