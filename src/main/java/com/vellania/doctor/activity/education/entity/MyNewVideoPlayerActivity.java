/*
 * Plays a streamed educational video on a SurfaceView and, below it, shows the video's details, a
 * grid of related videos and a paged comment list, all fetched from the EducationalVideo service.
 * onCreate reads the VideoInfo passed in the intent, creates a MediaPlayer and registers a surface
 * callback. Once the surface exists, a PlayMovieThread resets and prepares the player, and
 * OkPrepared starts it. After that, upDateSeekBar posts to MyHandler every 300 ms to move the seek
 * bar and the time label. The network calls are chained: the details callback requests related
 * videos, whose callback requests comment page 1, which also wires the comment box. The fields
 * postSize, nowpostSize and flag are shared by the listeners, threads and handler to keep resume
 * positions and to decide whether progress polling continues.
 */
package com.vellania.doctor.activity.education.entity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MyOnKeyListener;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.TrueOrFalse;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.VideoCommentHttpUtils;
import com.vellania.doctor.view.MyGridView;
import com.vellania.doctor.view.MyListView;
import com.vellania.doctor.view.WaitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener only for the like, collect and share icons; the player controls
 * get their own anonymous listeners in setListener.
 */
public class MyNewVideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The player in use. switchover replaces it, and onBackPressed or onDestroy release it and set
     * it to null, which MyHandler reads as the signal to stop polling.
     */
    private MediaPlayer myMediaPlayer;
    private SurfaceView pView;
    private RelativeLayout rl;
    /**
     * Resume position in ms, saved on pause, on a pause tap or when the surface is destroyed.
     * surfaceCreated restarts from it when it is above 0 and then sets it back to 0.
     */
    private int postSize;
    /**
     * Last position in ms that MyHandler accepted as real progress. It is reset to 0 near the end
     * of the video and on switchover, and the completion listener restarts playback from it.
     */
    private int nowpostSize;
    /**
     * Keeps the progress loop alive: upDateSeekBar reposts itself only while this is true. It is
     * cleared on pause, on completion and when the surface is destroyed.
     */
    private boolean flag = true;
    private SeekBar seekbar;// 播放进度条
    private Button btnplay, full_screen;// 播放，全屏按钮
    private upDateSeekBar update;// 进度条线程
    private boolean display = false;// 控制栏是否显示
    private ProgressBar mProgressBar;
    private static final String TAG = MyNewVideoPlayerActivity.class.getSimpleName();// 得到当前类的名字转化为字符串，在写编写程序中的TAG数据的时候使用

    private PullToRefreshScrollView mPullRefreshScrollView;
    private MyGridView gv_correlation;
    /**
     * Last comment page requested. The pull-up handler increments it before the request, and it
     * goes back to 1 whenever page 1 arrives.
     */
    private int intpage = 1;

    //content
    private TextView tv_theme_v;
    private TextView tv_attention_count_v;
    private TextView tv_name_v;
    private TextView tv_play_count;
    private TextView tv_name_sc;
    private TextView tv_sctime_v;
    private TextView tv_content_v;
    private ImageView iv_attention_v;

    private MyListView lv_comment;

    private EditText etComment;
    private LinearLayout lllist;
    TextView tv_progress;
    private LinearLayout llscroll;
    RelativeLayout rl_title;
    TextView tvplay;

    private List<VideoComment> videoCommentlist;
    private CommonAdapter<VideoComment> lvadapter = null;
    /**
     * Set to false after MyHandler first dismisses the wait dialog, and nothing in this class sets
     * it back, so that dismissal happens at most once per activity instance.
     */
    private boolean mDialogDismiss = true;

    private List<VideoInfo> videoInfolist;
    private CommonAdapter<VideoInfo> gvadapter = null;
    /**
     * Path of the video now playing; the completion listener hands it to a new PlayMovieThread to
     * restart playback.
     */
    private String nowDataPath = "";

    private WaitDialog mDialog;
    private SharedPreferencesUtil spUtil;
    private View addView;

    //监听
    private MyOnKeyListener myOnKeyListener;
    Intent intent;
    VideoInfo mVideoInfo;
    private String videoId;
    private String videoPath;
    private String name;
    private ImageView ivcollect, ivShare;
    /**
     * Shows the total comment count reported with page 1, or is hidden when that total is empty or
     * "0".
     */
    private TextView textCount;
    /**
     * Read from the intent and returned unchanged in onBackPressed, together with playcount and
     * position.
     */
    private int commentCount;
    private int playcount;
    /**
     * Index of this video in the caller's list. It defaults to 0 when the extra is missing and is
     * echoed back so the caller can find the item.
     */
    int position;

    /**
     * Order matters: getintent must run before mVideoInfo is read, and findview must run before
     * playVideo, because playVideo and setListener use pView, btnplay, seekbar and the other
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole activity, in addition to the surface's own
        // keep-screen-on flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_my_new_video_player);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);
        mDialog = new WaitDialog(MyNewVideoPlayerActivity.this, "正在加载。。。", R.drawable.waiting_gif);
        getintent();
        findview();
        //播放器
        myMediaPlayer = new MediaPlayer();
        // The player has no data source yet; playVideo only registers callbacks, and the source is
        // set in PlayMovieThread once the surface is created.
        videoId = mVideoInfo.getVideo_ID();
        videoPath = mVideoInfo.getVideo_Path();
        name = mVideoInfo.getVideo_Title();
        playVideo(videoPath, myMediaPlayer);
        // Starts the network chain of details, then related videos, then comment page 1.
        setAddData(videoId);
        setOnclick();
    }

    /**
     * Rebuilt on each playVideo call, always on the main thread, so handleMessage may touch views.
     */
    private MyHandler mHandler;
    /**
     * Kept so playVideo can remove the previous callback before adding a new one; otherwise a
     * recreated surface would also drive the released player.
     */
    private MysurFaceViewCallback surfaceCallback;// 当前播放器的 SurfaceView 回调

    /**
     *设置视频播放路径等
     * @param surfacePaths
     */
    private void switchover(String surfacePaths) {
        // Switches to another video: records the new path and zeroes nowpostSize so a completion
        // restart begins at the start of the new video.
        nowDataPath = surfacePaths;
        nowpostSize = 0;
        // The old player is released before the new one is built, which stops its stream and frees
        // its decoder.
        myMediaPlayer.release();
        myMediaPlayer = new MediaPlayer();
        playVideo(surfacePaths, myMediaPlayer);
        if (myMediaPlayer != null) {
            // The surface normally exists already, so surfaceCreated does not fire for the
            // callback just added; playback is therefore started here explicitly from position 0.
            new PlayMovieThread(0, surfacePaths, myMediaPlayer).start();
        }
    }

    /**
     * Requires a serializable "mVideoInfo" extra. Without it, getSerializableExtra returns null
     * and the getter calls that follow throw.
     */
    private void getintent() {
        intent = getIntent();
        mVideoInfo = (VideoInfo) intent.getSerializableExtra("mVideoInfo");
        commentCount = mVideoInfo.getVideo_AnswerCount();
        playcount = mVideoInfo.getVideo_PlayCount();
        position = intent.getIntExtra("position", 0);
    }

    private void findview() {
        // The header holds the details, related grid and comment list. It is added to llscroll so
        // that all of them scroll inside the pull-to-refresh view.
        addView = LayoutInflater.from(this).inflate(R.layout.add_header_video_play, null);
        videoInfolist = new ArrayList<VideoInfo>();
        videoCommentlist = new ArrayList<VideoComment>();
        textCount = (TextView) findViewById(R.id.textCount);
        ivcollect = (ImageView) findViewById(R.id.ivcollect);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // PULL_FROM_END means only pulling up at the bottom triggers onRefresh, which loads the
        // next comment page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pre-increment sends the new value, so from page 1 the request asks for page
                // 2.
                getCommentList(videoId, ++intpage);// 上拉加载下一页评论
            }
        });
        llscroll = (LinearLayout) findViewById(R.id.llscroll);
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
        etComment = (EditText) findViewById(R.id.et_comment);
        tvplay = (TextView) findViewById(R.id.tv_next);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        lllist = (LinearLayout) findViewById(R.id.lllist);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        btnplay = (Button) findViewById(R.id.play);
        full_screen = (Button) findViewById(R.id.full_screen);
        pView = (SurfaceView) findViewById(R.id.mSurfaceView);
        rl = (RelativeLayout) findViewById(R.id.rl2);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        btnplay.setEnabled(false);// 在播放没有开始时
        seekbar.setEnabled(false);// initial(初始)状态时设置为不能播放
        // 设置surfaceview含义3.0以下版本的需要，高于3.0版本的忽略
        pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        pView.getHolder().setKeepScreenOn(true);
        //是否全屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The layout follows the orientation at creation time: landscape hides the list and
            // title bar and goes full screen, and portrait restores them. onConfigurationChanged
            // repeats the same rules.
            lllist.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full_screen.setBackgroundResource(R.drawable.out_full_screen);
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lllist.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            full_screen.setBackgroundResource(R.drawable.full_screen);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 获取界面上方的视屏内容
     * @param videoId
     */
    private void setAddData(final String videoId) {
        // Requests LectureDetails for this video and user; only setData is handled, so related
        // videos and comments load only through a successful details response.
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("type", "LectureDetails");
        hashmap.put("Video_ID", videoId);
        hashmap.put("User_ID", spUtil.getUserId());
        new VideoCommentHttpUtils<VideoInfo>(mDialog, hashmap, VideoInfo.class, this,
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {
            @Override
            public void setData(List<VideoInfo> list, VideoInfo mVideoInfo) {
                tv_theme_v.setText(mVideoInfo.getVideo_Title());
                // The counts are ints; concatenating with "" makes a String, because
                // TextView.setText(int) would treat the number as a resource id.
                tv_attention_count_v.setText("" + mVideoInfo.getVideo_ThumbUpCount());
                tv_name_v.setText(mVideoInfo.getVideo_Speakers());
                tv_play_count.setText("" + mVideoInfo.getVideo_PlayCount());
                tv_name_sc.setText(mVideoInfo.getVideo_Uploader());
                tv_sctime_v.setText(mVideoInfo.getVideo_UploadTime());
                tv_content_v.setText(mVideoInfo.getVideo_Profile());
                // CollectInfo 0 shows the not-collected icon, and any other value shows the
                // collected one.
                if (mVideoInfo.getCollectInfo() == 0) {
                    ivcollect.setImageResource(R.drawable.collect);
                } else {
                    ivcollect.setImageResource(R.drawable.collected);
                }
                // Related videos are requested only from here, after the header has been filled.
                getCorrelation(videoId);
            }

            @Override
            public void setData2(List<VideoInfo> list, String page, String total) {

            }

            @Override
            public void setNullData() {

            }
        }.getData();
    }

    /**
     * 相关视频数据的获取
     */
    private void getCorrelation(final String videoId) {
        // Requests RelatedVideo for this video id; the grid's adapter is rebuilt only when the
        // response list is non-empty.
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("type", "RelatedVideo");
        hashmap.put("Video_ID", videoId);
        new VideoCommentHttpUtils<VideoInfo>(mDialog, hashmap, VideoInfo.class, this,
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {
            @Override
            public void setData(List<VideoInfo> list, VideoInfo mInfo) {
                if (list != null && !"".equals(list) && list.size() > 0) {
                    // Item clicks in setOnclick index into this list, so it must stay in step with
                    // the adapter's data.
                    videoInfolist = list;
                    gvadapter = new CommonAdapter<VideoInfo>(MyNewVideoPlayerActivity.this, videoInfolist,
                            R.layout.video_list_item, null) {
                        @Override
                        public void convert(com.vellania.doctor.adapter.ViewHolder helper, VideoInfo item,
                                int position) {
                            helper.setText(R.id.tvTheme_edu_grid_item, item.getVideo_Title());
                            // The video path is stored as the thumbnail view's tag just before
                            // setVideoImageByUrl is called on that view.
                            helper.setTag(R.id.ivpic_edu_grid_item, item.getVideo_Path());
                            helper.setVideoImageByUrl(R.id.ivpic_edu_grid_item, MyNewVideoPlayerActivity.this);
                            // The view-count row of the shared list item layout is hidden in this
                            // grid.
                            helper.setVisibility(R.id.llCount, View.GONE);
                        }
                    };
                }
                // When the list was empty, gvadapter keeps whatever it held before, which is null
                // on the first load.
                gv_correlation.setAdapter(gvadapter);
                // Comment page 1 is requested only after the related-videos response, which
                // completes the chain started by setAddData.
                getCommentList(videoId, 1);
            }

            @Override
            public void setData2(List<VideoInfo> list, String page, String total) {

            }

            @Override
            public void setNullData() {

            }
        }.getData();
    }

    /**
     * 评论列表的获取
     * @param videoId
     * @param mpageIndex
     */
    private void getCommentList(String videoId, final int mpageIndex) {
        // Each call rebuilds the comment-send listener for this video id before requesting the
        // given page of CommentsList. Results arrive in setData2 with the page number and total as
        // strings.
        comment(videoId);// 评论
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("type", "CommentsList");
        hashmap.put("page", "" + mpageIndex);
        hashmap.put("Video_ID", videoId);
        new VideoCommentHttpUtils<VideoComment>(mDialog, hashmap, VideoComment.class, this,
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo") {
            @Override
            public void setData(List<VideoComment> list, VideoComment mComment) {
            }

            @Override
            public void setData2(List<VideoComment> list, String page, String total) {
                // Page "1" replaces the adapter and resets intpage. Any other page appends to the
                // current list.
                if ("1".equals(page)) {// 第一页
                    intpage = 1;
                    if (total != null && !"".equals(total) && !"0".equals(total)) {
                        // The total is already known to be non-empty and not "0". The "0" prefix
                        // still yields the same number, for example "25" becomes "025", which
                        // parses to 25.
                        int count = Integer.parseInt("0" + total);
                        textCount.setText("" + count);
                        textCount.setVisibility(View.VISIBLE);
                    } else {
                        textCount.setVisibility(View.INVISIBLE);
                    }
                    if (list != null && list.size() > 0) {
                        // The response list itself becomes the backing list, so later pages are
                        // appended into that same object.
                        videoCommentlist = list;
                        lvadapter = new CommonAdapter<VideoComment>(MyNewVideoPlayerActivity.this,
                                videoCommentlist, R.layout.question_list_item, null) {
                            @Override
                            public void convert(ViewHolder helper, VideoComment item, int position) {
                                helper.setTag(R.id.ivhead, item.getImageUrl());
                                helper.setVisibility(R.id.rlnameandtime, View.VISIBLE);
                                helper.setVisibility(R.id.ivhead, View.VISIBLE);
                                helper.setTextContentEmoji(R.id.tvcontent, item.getContent(),
                                        MyNewVideoPlayerActivity.this);
                                helper.setText(R.id.tvname, item.getPeople());
                                helper.setText(R.id.tvtime, item.getTime());
                                helper.setheadImageByUrl(R.id.ivhead, MyNewVideoPlayerActivity.this);
                            }
                        };
                    }
                    // Setting a new adapter resets the list view to page 1. If page 1 was empty,
                    // lvadapter keeps its previous value.
                    lv_comment.setAdapter(lvadapter);
                    mPullRefreshScrollView.onRefreshComplete();
                } else {// 下一页
                    // Appending needs the list and adapter built by an earlier page 1.
                    // notifyDataSetChanged then redraws the list with the extra rows.
                    videoCommentlist.addAll(list);
                    lvadapter.notifyDataSetChanged();
                    // Every branch ends the refresh so the pull indicator stops spinning.
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void setNullData() {
                // The count is hidden on any empty response, but the list is cleared only for page
                // 1, so an empty later page keeps the comments already loaded.
                textCount.setVisibility(View.INVISIBLE);
                if (mpageIndex == 1) {
                    lv_comment.setAdapter(null);// 没有评论：不留上一个视频的评论
                }
                mPullRefreshScrollView.onRefreshComplete();
            }
        }.getListsData();
    }

    /**
     * 上方评论的结果获取
     */
    private void comment(final String videoId) {
        // Builds the LectureSend parameters (video id, user type and user id) for the key listener
        // attached to the comment box.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "LectureSend");
        map.put("Video_ID", videoId);
        map.put("User_Type", spUtil.getType());
        map.put("User_ID", spUtil.getUserId());
        myOnKeyListener = new MyOnKeyListener(this, mDialog, map, "EducationalVideo",
                "http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", etComment) {
            @Override
            public void onresult(String result, String comment) {
                TrueOrFalse.show(result, "评论", MyNewVideoPlayerActivity.this);
                // On "True" comment page 1 reloads, which refreshes both the list and the total.
                // The box is cleared whatever the result.
                if ("True".equals(result)) {
                    getCommentList(videoId, 1);
                }
                etComment.setText("");
            }
        };
        // Only logged-in users get the key listener. Otherwise the box is disabled and its text
        // struck through.
        if (spUtil.getIfLogin())
            etComment.setOnKeyListener(myOnKeyListener);
        else {
            etComment.setEnabled(false);
            etComment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
        }
    }

    /**
     * 设置播放路径，并注册SurfaceView回调
     *
     * @param path
     */
    private void playVideo(String path, MediaPlayer mediaPlayer) {
        // Records the path, moves the surface callback to the given player and sets up a fresh
        // handler, progress runnable and listeners. Preparing and starting happen later in
        // PlayMovieThread.
        nowDataPath = path;
        MyLogger.i(TAG, "setVideo" + path);
        // Removing the old callback first ensures that only one callback, bound to the newest
        // player, reacts to surface changes.
        pView.getHolder().removeCallback(surfaceCallback);// 上一个（已释放的）播放器的回调
        surfaceCallback = new MysurFaceViewCallback(0,
                        path, mediaPlayer);
        pView.getHolder().addCallback(surfaceCallback);
        // 在视频的播放设置中更新播放条的数据,此处就是为其开启一个线程进行搞定
        // 使用handler处理线程中包含对UI的操作。
        mHandler = new MyHandler();
        // Built with the new handler; every polling thread started afterwards reuses this one
        // runnable.
        update = new upDateSeekBar(mHandler);
        setListener(mediaPlayer);
    }

    /**
     * 设置监听
     */
    private void setListener(final MediaPlayer mediaPlayer) {
        // Every listener here closes over the given player, and the view listeners are replaced on
        // each call, so the controls always drive the newest player.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        // When playback ends, the button shows play. If the player is idle, a new PlayMovieThread
        // restarts from nowpostSize and polling resumes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                flag = false;
                btnplay.setBackgroundResource(R.drawable.btn_play); // 播放结束将按钮设置为播放
                MyLogger.i(TAG, "视频播放完成。。");
                flag = false;
                btnplay.setBackgroundResource(R.drawable.btn_play);
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    MyLogger.i(TAG, "视频播放完成。。移动到：" + nowpostSize);
                    // MyHandler zeroes nowpostSize within the last second. For example, with a
                    // duration of 120000 and a last position of 119500 (more than 119000), the
                    // restart begins at 0.
                    new PlayMovieThread(nowpostSize, nowDataPath, mediaPlayer).start();
                    flag = true;// 设置更新时间线程，若正在播放则不更新，若没有播放则开始更新
                    new Thread(update).start();
                    btnplay.setBackgroundResource(R.drawable.btn_pause);
                }
            }
        });
        // Placeholder only: PlayMovieThread replaces it with OkPrepared after calling
        // prepareAsync.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing pauses and stores the position in postSize. Any other tap
                // resumes the same player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // 正在播放则暂停，并将按钮设置为播放标识
                    btnplay.setBackgroundResource(R.drawable.btn_play);
                    mediaPlayer.pause();
                    postSize = mediaPlayer.getCurrentPosition();// 纪录视频暂停位置，以便重新开始时使用
                } else if (mediaPlayer != null) {
                    // Polling restarts only when it had stopped; starting a second loop while one
                    // runs would make two chains each repost every 300 ms.
                    if (!flag) {
                        flag = true;// 为线程的使用进行赋值,然后开启线程
                        new Thread(update).start();
                    }
                    mediaPlayer.start();
                    btnplay.setBackgroundResource(R.drawable.btn_pause);
                }
            }
        });
        full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen button toggles by the current orientation and locks the
                // requested orientation. onConfigurationChanged then adjusts the layout and
                // returns to sensor rotation after 1.5 s.
                if (MyNewVideoPlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    full_screen.setBackgroundResource(R.drawable.out_full_screen);
                    MyNewVideoPlayerActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MyNewVideoPlayerActivity.this
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    full_screen.setBackgroundResource(R.drawable.full_screen);
                    MyNewVideoPlayerActivity.this.getWindow()
                            .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MyNewVideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        // 设置播放进度条
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the seek bar to milliseconds. For example, max 100, progress 25 and a
                // duration of 200000 seek to 50000.
                int position = (seekbar.getProgress() * mediaPlayer.getDuration()) / seekbar.getMax();
                mediaPlayer.seekTo(position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // 播放区域的单击
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video toggles the control bar and play button, and display mirrors
                // their visibility.
                if (display) {
                    btnplay.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                    display = false;
                } else {
                    rl.setVisibility(View.VISIBLE);
                    btnplay.setVisibility(View.VISIBLE);
                    pView.setVisibility(View.VISIBLE);
                    // When showing the controls, the surface is also forced to fill its parent in
                    // both dimensions.
                    ViewGroup.LayoutParams params = pView.getLayoutParams();
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    pView.setLayoutParams(params);
                    display = true;
                }
            }
        });
    }

    /**
     * 当activity处于暂停状态时(比如按Home键等操作)，保存当前播放的时间以便下次回复时进行恢复操作
     */
    @Override
    protected void onPause() {
        // Pausing stores the position and stops polling. Playback resumes through surfaceCreated,
        // which uses postSize when the surface is created again.
        super.onPause();
        if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
            btnplay.setBackgroundResource(R.drawable.btn_play);
            // 正在播放则暂停
            myMediaPlayer.pause();
            postSize = myMediaPlayer.getCurrentPosition();// 纪录视频暂停位置，以便重新开始时使用
            flag = false;
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same landscape and portrait layout rules as findview, including the button
        // icon and the full-screen window flag.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lllist.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
            full_screen.setBackgroundResource(R.drawable.out_full_screen);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lllist.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            full_screen.setBackgroundResource(R.drawable.full_screen);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //方向传感器延时
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Waits 1.5 s after the change, then sets the requested orientation back to
                // SENSOR, so a rotation forced by the full-screen button does not stay locked.
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                MyNewVideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }.start();
    }

    /**
     * 返回时带回评论数、播放数和位置
     */
    @Override
    public void onBackPressed() {
        //退出时返回数据
        Intent resultIntent = new Intent();
        // The counts are the values received in the intent, returned together with the list
        // position so the caller can update that row.
        resultIntent.putExtra("commentCount", commentCount);
        resultIntent.putExtra("playcount", playcount);
        resultIntent.putExtra("position", position);
        setResult(RESULT_OK, resultIntent);
        // Releasing here and setting the field to null stops MyHandler's polling and makes
        // onDestroy skip a second release.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
        }
        myMediaPlayer = null;
        super.onBackPressed();
    }

    /**
     * Only a player that is still held is stopped and released; after a back press the field is
     * already null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myMediaPlayer != null) {
            myMediaPlayer.stop();
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
        System.gc();
    }


    /**
     * Runs off the main thread: it resets the given player, attaches it to the surface, sets the
     * source and starts asynchronous preparation. OkPrepared then starts playback at post.
     */
    class PlayMovieThread extends Thread {
        private int post = 0;
        private String dataUrl = "";
        private MediaPlayer mediaPlayer;

        public PlayMovieThread(int post, String path, MediaPlayer mediaPlayer) {
            this.post = post;
            dataUrl = path;
            this.mediaPlayer = mediaPlayer;
        }

        /**
         * Errors from configuring the player are printed and do not stop the thread, so
         * prepareAsync is still attempted after a failed setDataSource.
         */
        public void run() {
            Log.i("playback", "mediaPlayer reset play....");
            Message m = Message.obtain();
            try {
                if (mediaPlayer != null) {
                    try {
                        // reset returns the player to the Idle state, the only state in which
                        // setDataSource is allowed. This is needed after a stop in
                        // surfaceDestroyed or an earlier preparation.
                        mediaPlayer.reset();// 播放之前将播放器恢复到初始状态
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放类型
                        // 把视频显示在SurfaceView上
                        mediaPlayer.setDisplay(pView.getHolder());
                        myMediaPlayer.setLooping(true);// 设置视频播放循环
                        // 设置播放的视频源
                        mediaPlayer.setDataSource(HttpGetPost.toServer(dataUrl));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // prepareAsync returns at once. The OkPrepared listener installed right after
                    // it carries the resume position and starts the player when preparation
                    // finishes.
                    try {
                        mediaPlayer.prepareAsync(); // 准备播放：流在播放器里准备，切换或离开时可以随时释放
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // 视频准备完成的监听器
                    mediaPlayer.setOnPreparedListener(new OkPrepared(post, mediaPlayer));
                }
            } catch (Exception e) {
                m.what = 2;
            }
            super.run();
        }
    }

    /**
     * Progress poller: each run sends one empty message to MyHandler. The first run happens on a
     * new Thread, and later runs happen on the handler's thread through postDelayed.
     */
    class upDateSeekBar implements Runnable {
        private MyHandler mHandler;

        public upDateSeekBar(MyHandler handler) {
            mHandler = handler;
        }

        public void run() {
            // 发送消息改变进度条
            mHandler.sendMessage(Message.obtain());
            // Once flag is false the chain ends after this message, and a new Thread(update) is
            // needed to resume polling.
            if (flag) {
                // 循环
                mHandler.postDelayed(update, 300);// 每隔300毫秒发送一次
            }
        }
    }

    class MyHandler extends Handler {
        /**
         * Updates the UI only while the player is playing. A null player clears flag, so the
         * polling chain stops; a paused player leaves flag unchanged.
         */
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (myMediaPlayer == null) {
                flag = false;
            } else if (myMediaPlayer.isPlaying()) {
                flag = true;
                // Proportional progress: for example, position 30000, seek bar max 1000 and
                // duration 120000 give 250. This is skipped while the duration is not positive.
                int position = myMediaPlayer.getCurrentPosition();
                int mMax = myMediaPlayer.getDuration();
                int sMax = seekbar.getMax();
                if (mMax > 0) {
                    seekbar.setProgress((position * sMax) / mMax);
                }
                // A position no more than 1 s behind the last accepted one counts as real
                // progress. For example, with nowpostSize 50000, a position of 49500 (more than
                // 49000) is accepted, which hides the buffering bar and dismisses the wait dialog
                // once.
                if (position > 0 && position != mMax && position > nowpostSize - 1000) {
                    if (mDialogDismiss) {
                        mDialog.dismiss();
                        mDialogDismiss = false;
                    }
                    nowpostSize = position;
                    mProgressBar.setVisibility(View.INVISIBLE);
                    MyLogger.i(TAG, "position!=mMax--nowpostSize=" + nowpostSize + "position=" + position);
                } else if (position == mMax) {
                    nowpostSize = 0;
                    mProgressBar.setVisibility(View.VISIBLE);
                    MyLogger.i(TAG, "position==mMax--nowpostSize=" + nowpostSize);
                }
                // Within the last second, the resume point is cleared, so the completion listener
                // restarts from the start.
                if (position > mMax - 1000) {
                    nowpostSize = 0;
                }
                // Splits milliseconds into hours, minutes and seconds. For example, 3725000 ms
                // gives 3725 s, which is 01:02:05.
                int second = position / 1000;
                int hh = second / 3600;
                int mm = second / 60 % 60;
                int ss = second % 60;
                int int_d_second = mMax / 1000;
                int hh_d = int_d_second / 3600;
                int mm_d = (int_d_second / 60) % 60;
                int ss_d = int_d_second % 60;
                String timer_play = "";
                String timer_d = "";
                // Hours are shown only when the total duration is at least one hour. For example,
                // 754000 ms displays as 12:34 against a shorter total.
                if (hh_d >= 1) {
                    timer_play = String.format("%02d:%02d:%02d", hh, mm, ss);
                    timer_d = String.format("/%02d:%02d:%02d", hh_d, mm_d, ss_d);
                } else {
                    timer_play = String.format("%02d:%02d", mm, ss);
                    timer_d = String.format("/%02d:%02d", mm_d, ss_d);
                }
                String zong_timer = timer_play + timer_d;
                tv_progress.setText(zong_timer);
            }
        }
    }

    // 通过SurfaceView的内部接口获取视频显示外观
    private class MysurFaceViewCallback implements SurfaceHolder.Callback {
        /**
         * Binds a surface to one player and path. The post argument is not stored; the resume
         * position comes from the shared postSize.
         */
        private String dataUrl = "";
        private MediaPlayer mediaPlayer;

        public MysurFaceViewCallback(int post, String path, MediaPlayer m) {
            dataUrl = path;
            mediaPlayer = m;
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * Starts playback once the surface exists: it resumes from postSize when a position was
         * saved and the path is non-empty, and otherwise starts from 0.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                if (postSize > 0 && (dataUrl != null && !"".equals(dataUrl))) // 如果已经播放过的，重新进入播放窗口后，重新开始播放视频
                {
                    MyLogger.i(TAG, "postSize>0");
                    try {
                        new PlayMovieThread(postSize, dataUrl, mediaPlayer).start();
                        flag = true;
                        // The seek bar is set from the saved position before preparation finishes,
                        // and postSize is then cleared so the next surface creation starts fresh
                        // unless a new position is saved.
                        int sMax = seekbar.getMax();
                        int mMax = mediaPlayer.getDuration();
                        seekbar.setProgress((postSize * sMax) / mMax);
                        postSize = 0;
                        mProgressBar.setVisibility(View.GONE);
                        new Thread(update).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLogger.i(TAG, "postSize!>0");
                    // A fresh start from 0; polling begins later in OkPrepared.
                    new PlayMovieThread(0, dataUrl, mediaPlayer).start();
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                // The surface goes away, for example when the activity leaves the screen, so the
                // position is saved and the player stopped. On a player already released by
                // onBackPressed these calls throw IllegalStateException, which is caught here.
                postSize = mediaPlayer.getCurrentPosition();// 记录当前播放视频位置
                mediaPlayer.stop();
                flag = false;
                mProgressBar.setVisibility(View.VISIBLE);// 开启进程条
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepared listener carrying the resume position. Its postSize field shadows the activity's
     * field of the same name.
     */
    class OkPrepared implements MediaPlayer.OnPreparedListener {
        private int postSize;
        private MediaPlayer mediaPlayer;

        public OkPrepared(int post, MediaPlayer m) {
            this.postSize = post;
            mediaPlayer = m;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // 进程条隐藏
            mProgressBar.setVisibility(View.GONE);
            // Once prepared, the controls are hidden and enabled, and the button shows pause
            // because playback starts at once.
            btnplay.setBackgroundResource(R.drawable.btn_pause); // 设置按钮的背景资源
            btnplay.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            // 按钮和进度条设置为可用状态
            btnplay.setEnabled(true);
            seekbar.setEnabled(true);
            display = false;
            // start comes before seekTo, so a resumed video may begin at 0 for a moment before the
            // seek lands on postSize.
            if (mediaPlayer != null) {
                mediaPlayer.start(); // 播放视频
                if (postSize > 0) // 如果不是从头播放
                {
                    MyLogger.i(TAG, "postSize>0");
                    mediaPlayer.seekTo(postSize);
                    btnplay.setBackgroundResource(R.drawable.btn_pause);
                }
                // Each preparation starts a polling thread, and the loop then continues for as
                // long as flag stays true.
                new Thread(update).start();
            }
        }
    }

    /**
     * Wires the like, collect and share icons to onClick. A related-video tap switches playback in
     * place instead of opening a new screen.
     */
    private void setOnclick() {
        iv_attention_v.setOnClickListener(this);
        ivcollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // 点击相关视频切换播放
        gv_correlation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The id, path and title are updated first because onClick's toasts and the
                // comment requests read these fields.
                VideoInfo mInfo = videoInfolist.get(position);
                videoId = mInfo.getVideo_ID();
                videoPath = mInfo.getVideo_Path();
                name = mInfo.getVideo_Title();
                // switchover restarts the player, and setAddData reloads the header, the related
                // grid and comment page 1 for the new id.
                switchover(videoPath);
                setAddData(videoId);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each icon only shows a toast made of an action word and the current video title; name
        // follows the video switched to most recently.
        switch (v.getId()) {
            case R.id.iv_attention_v:
                BaseToast.show2(this, "点赞" + name);
                break;
            case R.id.ivcollect:
                BaseToast.show2(this, "收藏" + name);
                break;
            case R.id.ivShare:
                BaseToast.show2(this, "分享" + name);
                break;
            default:
                break;
        }
    }

}
