/*
 * Shows the detail screen for one video inside its host activity. The video in the activity's
 * intent under "mVideoInfo" drives four steps started from onActivityCreated: loading the header
 * details, loading related videos, loading the first page of comments, and setting up comment
 * sending. Once the header arrives, a play-count request follows, and on success the shown count
 * becomes the loaded value plus one. Anonymous request callbacks fill the header views, grid and
 * list, while fields such as getVideoInfo, collectInfo, count and the page counters hold state
 * between requests and clicks. Comment count, play count and collect state are reported to the
 * host through CountCallBack.
 */
package com.vellania.doctor.activity.education;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.VideoComment;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.activity.personalcenter.CollectActivity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CollectUtil;
import com.vellania.doctor.utils.DeleteUtils;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MyOnKeyListener;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.TrueOrFalse;
import com.vellania.doctor.utils.httputils.PraiseUtil;
import com.vellania.doctor.utils.httputils.ShareUtil;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.utils.httputils.VideoCommentHttpUtils;
import com.vellania.doctor.view.MyGridView;
import com.vellania.doctor.view.MyListView;
import com.vellania.doctor.view.ViewUtils;
import com.vellania.doctor.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：视频播放详情页
 */
public class VideoPlayerFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by every MyLogger call in this fragment.
     */
    private final String TAG = VideoPlayerFragment.class.getSimpleName();
    private EditText etComment;
    private ImageView iv_attention_v, ivcollect, ivShare;
    private TextView tv_theme_v, tv_attention_count_v, tv_name_v, tv_play_count,
            tv_name_sc, tv_sctime_v, tv_content_v, textCount;
    private MyListView lv_comment;
    private MyGridView gv_correlation;
    private Activity currentActivity;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private LinearLayout llscroll;
    private View rootView, addView;
    WaitDialog mDialog;

    /**
     * Last comment page requested. A pull-up increments it, and a pull-down resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Page number passed to getCommentList. It is always set from pageNum just before a request,
     * so the two only differ briefly.
     */
    private int intpage = 1;
    /**
     * Detail object returned by the header request. It stays null until that request succeeds, and
     * praise() and UpdateCount read the like and play counts from it.
     */
    private VideoInfo getVideoInfo;
    private List<VideoComment> videoCommentlist;
    private List<VideoInfo> videoInfolist;
    private CommonAdapter<VideoComment> lvadapter = null;
    private CommonAdapter<VideoInfo> gvadapter = null;
    /**
     * Video taken from the launching intent. Its ID is the key for every request and for the share
     * link.
     */
    private VideoInfo mVideoInfo;
    private SharedPreferencesUtil spUtil;
    private Intent intent;
    private String from;
    CountCallBack myCountcallBack;
    /**
     * Collect state of the video. 0 shows the collect icon, and any other value shows the
     * collected icon. collect() toggles it between 0 and 1 after the server confirms.
     */
    int collectInfo;

    /**
     * 视频播放量、点赞量、讨论量回调
     */
    public interface CountCallBack {
        /**
         * @param count 讨论量
         */
        void commentcallBack(int count);

        /**
         * @param count 播放量
         */
        void playcallBack(int count);

        /**
         * @param gs 收藏状态
         */
        void collectInfo(int gs);
    }

    /**
     * The host activity is cast to CountCallBack here, so a host that does not implement the
     * interface fails with ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myCountcallBack = (CountCallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated without a parent. addView is later appended inside the scroll
        // view so that the header, grid and comment list scroll together.
        rootView = inflater.inflate(R.layout.education_video_fragment_a, null);
        addView = inflater.inflate(R.layout.add_header_video_play, null);
        videoInfolist = new ArrayList<>();
        videoCommentlist = new ArrayList<>();
        // The preferences helper and wait dialog are created before initView and before any
        // request, because every request method below uses them.
        spUtil = SharedPreferencesUtil.getInstance(getActivity());
        mDialog = new WaitDialog(getActivity(), "正在加载。。。", R.drawable.waiting_gif);
        // Reads the intent before onActivityCreated needs mVideoInfo, which is dereferenced there
        // without a null check.
        getIntent();
        initView();
        // The activity is kept in a field for the adapters created later in asynchronous
        // callbacks.
        currentActivity = getActivity();
        return rootView;

    }

    private void getIntent() {
        intent = getActivity().getIntent();
        mVideoInfo = (VideoInfo) intent.getSerializableExtra("mVideoInfo");
        from = intent.getStringExtra("from");
    }

    private void initView() {
        etComment = (EditText) rootView.findViewById(R.id.et_comment);
        ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
        ivcollect = (ImageView) rootView.findViewById(R.id.ivcollect);
        textCount = (TextView) rootView.findViewById(R.id.textCount);
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        // Only pull-from-end is enabled, so the pull-down handler set in onActivityCreated is
        // never triggered by this mode. Pulling up loads the next comment page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        llscroll = (LinearLayout) rootView.findViewById(R.id.llscroll);
        // The header view must be added to llscroll before its children are looked up, so the
        // views below come from addView, not rootView.
        llscroll.addView(addView);
        tv_theme_v = (TextView) addView.findViewById(R.id.tv_theme_v);
        tv_attention_count_v = (TextView) addView.findViewById(R.id.tv_attention_count_v);
        tv_name_v = (TextView) addView.findViewById(R.id.tv_name_v);
        tv_play_count = (TextView) addView.findViewById(R.id.tv_play_count);
        tv_name_sc = (TextView) addView.findViewById(R.id.tv_name_sc);
        tv_sctime_v = (TextView) addView.findViewById(R.id.tv_sctime_v);
        tv_content_v = (TextView) addView.findViewById(R.id.tv_content_v);
        iv_attention_v = (ImageView) addView.findViewById(R.id.iv_attention_v);
        gv_correlation = (MyGridView) addView.findViewById(R.id.gv_correlation);
        lv_comment = (MyListView) addView.findViewById(R.id.lv_comment);

    }

    /**
     * 头部数据
     */
    private void setAddData(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "LectureDetails");
        map.put("Video_ID", id);
        map.put("User_ID", spUtil.getUserId());
        // Requests the "LectureDetails" record for this user and video. The anonymous subclass
        // receives the parsed result in setData. The other two callbacks do nothing, so an empty
        // or missing result leaves the header blank.
        new VideoCommentHttpUtils<VideoInfo>(mDialog, map, VideoInfo.class, getActivity(),
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {
            @Override
            public void setData(List<VideoInfo> mList, VideoInfo mVideoInfo) {
                // Stores the server copy, which is the one praise() and UpdateCount update. The
                // mVideoInfo parameter here shadows the field taken from the intent.
                getVideoInfo = mVideoInfo;
                tv_theme_v.setText(mVideoInfo.getVideo_Title());
                // Thumb-up and play counts are formatted through setNumText2 with 1000 as its last
                // argument, not written as raw text.
                ViewUtils.setNumText2(tv_attention_count_v, "" + getVideoInfo.getVideo_ThumbUpCount(), 1000);
                tv_name_v.setText(mVideoInfo.getVideo_Speakers());
                ViewUtils.setNumText2(tv_play_count, "" + getVideoInfo.getVideo_PlayCount(), 1000);
                tv_name_sc.setText(mVideoInfo.getVideo_Uploader());
                tv_sctime_v.setText(mVideoInfo.getVideo_UploadTime());
                tv_content_v.setText(mVideoInfo.getVideo_Profile());
                collectInfo = mVideoInfo.getCollectInfo();
                MyLogger.d(TAG, "collectInfo===" + collectInfo);
                // The host is told the collect state as soon as it is known, before the icon is
                // updated.
                myCountcallBack.collectInfo(collectInfo);
                if (mVideoInfo.getCollectInfo() == 0) {
                    ivcollect.setImageResource(R.drawable.collect);
                } else {
                    ivcollect.setImageResource(R.drawable.collected);
                }
                if (mVideoInfo.getIsPoint() == 0) {
                    iv_attention_v.setImageResource(R.drawable.attention_normal);
                } else {
                    iv_attention_v.setImageResource(R.drawable.attention_press);
                }
                // The play-count increment is only sent after the details have loaded, which
                // guarantees getVideoInfo is non-null when UpdateCount's callback reads it. The ID
                // used comes from the intent's video, not the loaded one.
                UpdateCount(VideoPlayerFragment.this.mVideoInfo.getVideo_ID());
            }

            @Override
            public void setData2(List<VideoInfo> mList, String len, String mString) {
            }

            @Override
            public void setNullData() {
            }
        }.getData();
    }

    /**
     * 获取相关视频
     */
    private void getCorrelation(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "RelatedVideo");
        map.put("Video_ID", id);
        new VideoCommentHttpUtils<VideoInfo>(mDialog, map, VideoInfo.class, getActivity(),
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {

            @Override
            public void setData(List<VideoInfo> mList, VideoInfo mVideoInfo) {
                // The adapter is only rebuilt for a non-empty list. Otherwise gvadapter keeps its
                // previous value, which is null the first time, and that value is still set on the
                // grid below.
                if (mList != null && !"".equals(mList) && mList.size() > 0) {
                    videoInfolist = mList;

                    gvadapter = new CommonAdapter<VideoInfo>(currentActivity, videoInfolist, R.layout.video_list_item, null) {
                        @Override
                        public void convert(ViewHolder helper, VideoInfo item, int position) {
                            helper.setText(R.id.tvTheme_edu_grid_item, item.getVideo_Title());
                            helper.setTag(R.id.ivpic_edu_grid_item, item.getVideo_Img());
                            helper.setVideoImageByUrl(R.id.ivpic_edu_grid_item, getActivity());
                            // The count row inside each related-video cell is hidden, so a cell
                            // shows only the title and image.
                            helper.setVisibility(R.id.llCount, View.GONE);
                        }
                    };
                }
                gv_correlation.setAdapter(gvadapter);
            }

            @Override
            public void setData2(List<VideoInfo> mList, String len, String mString) {

            }

            @Override
            public void setNullData() {

            }
        }.getData();

    }

    /**
     * 获取当前视频的评论列表
     *
     * @param Video_ID 当前视频的id
     */
    private void getCommentList(String Video_ID, final int page) {
        // Builds a "CommentsList" request for one page. The callbacks tell the first page apart
        // from later pages by the page string they receive.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "CommentsList");
        map.put("page", page + "");
        map.put("Video_ID", Video_ID);
        new VideoCommentHttpUtils<VideoComment>(mDialog, map, VideoComment.class, getActivity(),
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {

            @Override
            public void setData2(final List<VideoComment> mList, String page, String len) {
                // Page "1" replaces the whole list and refreshes the counter. Any later page is
                // appended to the existing list instead.
                if ("1".equals(page)) {
                    if (len != null && !"".equals(len)) {
                        if (!"0".equals(len)) {
                            MyLogger.i(TAG, "len===" + len);
                            // The total comment count is parsed with "0" prefixed. For example,
                            // len "12" becomes "012", which parses to 12. The result is kept in
                            // the count field so that deletions can decrease it.
                            count = Integer.parseInt("0" + len);
                            ViewUtils.setNumText2(textCount, "" + count, 1000);
                            textCount.setVisibility(View.VISIBLE);
                            myCountcallBack.commentcallBack(count);
                        } else {
                            MyLogger.i(TAG, "len=0");
                            count = 0;
                            // A total of zero is still reported to the host, but the counter view
                            // is hidden rather than showing 0.
                            myCountcallBack.commentcallBack(count);
                            textCount.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (mList != null && mList.size() > 0) {
                        videoCommentlist = mList;
                        // A new adapter is built on each first-page load. An empty first page
                        // leaves the old adapter in place.
                        lvadapter = new CommonAdapter<VideoComment>(currentActivity, videoCommentlist, R.layout.question_list_item, null) {
                            @Override
                            public void convert(ViewHolder helper, VideoComment item, int position) {
                                helper.setTag(R.id.ivhead, item.getImageUrl());
                                helper.setVisibility(R.id.rlnameandtime, View.VISIBLE);
                                helper.setVisibility(R.id.ivhead, View.VISIBLE);
                                // Comment text goes through the emoji-aware setter. Name, time and
                                // avatar are set as plain values.
                                helper.setTextContentEmoji(R.id.tvcontent, item.getContent(), getActivity());
                                helper.setText(R.id.tvname, item.getPeople());
                                helper.setText(R.id.tvtime, item.getTime());
                                helper.setheadImageByUrl(R.id.ivhead, getActivity());
                            }

                        };

                    }

                    lv_comment.setAdapter(lvadapter);

                    // Each branch ends the pull-to-refresh animation, so the scroll view does not
                    // stay in its loading state.
                    mPullRefreshScrollView.onRefreshComplete();
                } else {

                    // Later pages are added to the same list the adapter holds, so
                    // notifyDataSetChanged is enough to show them.
                    videoCommentlist.addAll(mList);
                    lvadapter.notifyDataSetChanged();
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void setData(List<VideoComment> mList, VideoComment mVideoComment) {

            }

            @Override
            public void setNullData() {
                MyLogger.i(TAG, "len===0");
                // "No more data" is only shown when paging beyond the first page. An empty first
                // page just hides the counter.
                if (page != 1) {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }
                textCount.setVisibility(View.INVISIBLE);

                mPullRefreshScrollView.onRefreshComplete();
            }
        }.getListsData();
    }

    /**
     * 讨论发送
     *
     * @param Video_ID 当前视频的id
     */
    private void comment(final String Video_ID) {
        // Builds the send request for this video with the current user's type and ID. The comment
        // text itself is read from etComment by MyOnKeyListener.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "LectureSend");
        map.put("Video_ID", Video_ID);
        map.put("User_Type", spUtil.getType());
        map.put("User_ID", spUtil.getUserId());

        MyOnKeyListener listener = new MyOnKeyListener(getActivity(), mDialog, map,
                "EducationalVideo", "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", etComment) {
            @Override
            public void onresult(String result, String comment) {
                // The result is shown as a toast with the "comment" label. Only a "True" result
                // reloads page 1, which also refreshes the total. The input is cleared whatever
                // the result.
                TrueOrFalse.show(result, "评论", getActivity());
                if ("True".equals(result)) {
                    getCommentList(Video_ID, 1);
                }
                etComment.setText("");
            }
        };
        // Only logged-in users get the key listener. For others the input is disabled and its
        // paint gets the strike-through flag.
        if (spUtil.getIfLogin()) {
            etComment.setOnKeyListener(listener);
        } else {
            etComment.setEnabled(false);
            etComment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 播放数加1返回播放数据
     *
     * @param Video_ID 当前视频的Video_ID
     */
    private void UpdateCount(String Video_ID) {

        // Sends a "LecturePlayCount" request. The callback does not fetch a new count but adds one
        // to the count already loaded.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "LecturePlayCount");
        map.put("Video_ID", Video_ID);
        new TrueOrFalseTask(getActivity()) {
            @Override
            public void init(String result) {
                if ("True".equals(result)) {

                    // The "0" prefix lets a count of 57 parse as "057", that is 57. The screen and
                    // the host then get 58.
                    int parseInt = Integer.parseInt("0" + getVideoInfo.getVideo_PlayCount());
                    ViewUtils.setNumText2(tv_play_count, "" + (parseInt + 1), 1000);
                    myCountcallBack.playcallBack((parseInt + 1));
                }
            }
        }.execute("http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo",
                GsonTools.getMapJson(map));

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // These four calls run in order, but the first three are asynchronous requests whose
        // callbacks may finish in any order. Only comment() sets things up synchronously.
        setAddData(mVideoInfo.getVideo_ID());
        getCorrelation(mVideoInfo.getVideo_ID());
        getCommentList(mVideoInfo.getVideo_ID(), 1);
        comment(mVideoInfo.getVideo_ID());
        iv_attention_v.setOnClickListener(this);
        ivcollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down restarts paging from the first page, which makes the comment list
                // get replaced rather than appended.
                intpage = 1;
                pageNum = 1;
                getCommentList(mVideoInfo.getVideo_ID(), intpage);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pre-increments pageNum so that each pull-up asks for the next page. For example,
                // after the first load pageNum is 1, so the pull asks for page 2.
                intpage = ++pageNum;
                getCommentList(mVideoInfo.getVideo_ID(), intpage);
            }
        });

        lv_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // The list position is used directly as the index into videoCommentlist, which is
                // the same list the adapter displays.
                final VideoComment videoComment = videoCommentlist.get(position);

                // DeleteUtils is given the "lecture" kind, the answer ID and the commenter's user
                // ID. deleted() is its callback, and it only updates local state.
                new DeleteUtils(getActivity(), "lecture", videoComment.getAnswerId(), videoComment.getUserID()) {

                    @Override
                    public void deleted() {
                        videoCommentlist.remove(position);
                        // The stored total is decreased and clamped at zero. When it reaches zero,
                        // the counter is hidden and the host receives 0. Otherwise the host and
                        // counter receive the new value.
                        count--;
                        if (count <= 0) {
                            count = 0;
                            myCountcallBack.commentcallBack(count);
                            textCount.setVisibility(View.INVISIBLE);
                        } else {
                            myCountcallBack.commentcallBack(count);
                            textCount.setVisibility(View.VISIBLE);
                            ViewUtils.setNumText2(textCount, "" + count, 1000);
                        }
                        lvadapter.notifyDataSetChanged();
                    }
                }.delete();

                return true;
            }
        });

        gv_correlation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Opens the tapped related video. This local mVideoInfo hides the field, so only
                // the tapped item is passed on.
                VideoInfo mVideoInfo = videoInfolist.get(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("mVideoInfo", mVideoInfo);
                // The target activity and the "from" value are chosen from how this screen was
                // opened. When launched from "VideoListFragment", the next screen is
                // EducationVideoActivity2 and is marked as coming from "VideoPlayerFragment". In
                // every other case it is EducationVideoActivity with "VideoListFragment".
                if ("VideoListFragment".equals(from)) {
                    Intent intent = new Intent(getActivity(), EducationVideoActivity2.class);
                    intent.putExtras(bundle);
                    intent.putExtra("from", "VideoPlayerFragment");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), EducationVideoActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("from", "VideoListFragment");
                    startActivity(intent);
                }
                // Both list screens are flagged to refresh, then this activity finishes, so the
                // new video replaces this screen instead of stacking on it.
                VideoListFragment.ISREFUSH = true;
                CollectActivity.ISREFUSH = true;
                getActivity().finish();

            }
        });


    }

    /**
     * Comment total shared by the comment-list callback and the delete callback. It is only set
     * from a first-page response.
     */
    int count = 0;


    @Override
    public void onClick(View v) {
        // Handles the three clickable header controls: the like icon, the collect icon and the
        // share icon. Any other view falls through to do nothing.
        switch (v.getId()) {
            case R.id.iv_attention_v:
                praise();
                break;
            case R.id.ivcollect:
                collect(mVideoInfo.getVideo_ID());
                break;
            case R.id.ivShare:
                // The share link is built from the video ID, and the title is used as the share
                // name. Any exception during sharing is printed and swallowed, so the click leaves
                // the screen unchanged.
                try {
                    String ID = mVideoInfo.getVideo_ID();
                    String mUrl = "http://203.0.113.10:8089/H5/YHH5/healthVideo2.html?type=Medical&ID="
                            + ID;
                    System.out.println(mUrl);
                    String playName = mVideoInfo.getVideo_Title();
                    ShareUtil.share(null, getActivity(), getActivity(), mUrl, playName, ivShare);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 收藏
     */
    private void collect(String videoID) {
        // State 0 sends a collect request, and any other value sends a removal. The field and the
        // host are only updated in success(), so a failed request keeps the old state. The "6"
        // type code is passed the same way to both calls.
        if (collectInfo == 0) {
            new CollectUtil() {
                @Override
                public void success() {
                    collectInfo = 1;
                    myCountcallBack.collectInfo(collectInfo);
                }
            }.collect(videoID, "6", getActivity(), ivcollect);
        } else {
            new CollectUtil() {
                @Override
                public void success() {
                    collectInfo = 0;
                    myCountcallBack.collectInfo(collectInfo);
                }
            }.deleCollect(videoID, "6", getActivity(), ivcollect);
        }
    }

    /**
     * 点赞
     */
    private void praise() {
        // Without the loaded details, the current like state is unknown, so the click is ignored.
        if (getVideoInfo == null) {// 详情还没取到（或没取到），不知是否已赞
            return;
        }
        int isPoint = getVideoInfo.getIsPoint();
        // An isPoint of 0 sends a like, and 1 removes it. Any other value does nothing. In each
        // case addCount() flips isPoint, swaps the icon, and moves the stored and shown count by
        // one. For example, a count of 10 becomes 11 after liking, or 9 after removing the like.
        if (isPoint == 0) {
            new PraiseUtil("1", getVideoInfo.getVideo_ID(), getActivity()) {
                @Override
                public void addCount() {
                    getVideoInfo.setIsPoint(1);
                    iv_attention_v.setImageResource(R.drawable.attention_press);
                    int parseInt = Integer.parseInt("" + getVideoInfo.getVideo_ThumbUpCount());
                    getVideoInfo.setVideo_ThumbUpCount(parseInt + 1);
                    ViewUtils.setNumText2(tv_attention_count_v, "" + (parseInt + 1), 1000);
                }
            }.praise();
        } else if (isPoint == 1) {
            new PraiseUtil("1", getVideoInfo.getVideo_ID(), getActivity()) {

                @Override
                public void addCount() {
                    getVideoInfo.setIsPoint(0);
                    iv_attention_v.setImageResource(R.drawable.attention_normal);
                    int parseInt = Integer.parseInt("" + getVideoInfo.getVideo_ThumbUpCount());
                    getVideoInfo.setVideo_ThumbUpCount(parseInt - 1);
                    ViewUtils.setNumText2(tv_attention_count_v, "" + (parseInt - 1), 1000);
                }
            }.deletepraise();
        }

    }
}
