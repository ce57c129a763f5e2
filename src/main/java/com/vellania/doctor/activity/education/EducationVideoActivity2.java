/*
 * Plays one streamed video, taken from the VideoInfo in the intent, on a SurfaceView, with a
 * play/pause button, a seek bar and a time label, and reports viewing time when the screen is
 * destroyed. Playback begins when the surface is created: surFaceView starts a PlayMovie thread
 * that resets the player, sets the source and prepares asynchronously, then Ok starts playback,
 * seeks to a saved position and starts the upDateSeekBar loop. That loop feeds mHandler every 300
 * ms while flag is true, and the handler refreshes the seek bar, label, nowpostSize and maxSize.
 * postSize carries the resume position across pauses and surface loss.
 */
package com.vellania.doctor.activity.education;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.GetLongTime;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The CountCallBack methods are implemented with empty bodies, so those callbacks have no effect
 * here.
 */
public class EducationVideoActivity2 extends BaseActivity implements VideoPlayerFragment.CountCallBack{

    private final String TAG = EducationVideoActivity.class.getSimpleName();
    private SurfaceView pView;
    private MediaPlayer mediaPlayer;
    private Button full_screen, btnplay;
    private RelativeLayout rl, rl_title;
    private LinearLayout lllist;
    /**
     * True while the seek-bar loop should keep re-posting itself; pausing, completion, surface
     * loss and a null player set it false and end the loop.
     */
    private boolean flag = true;
    private String url;
    private SeekBar seekbar;
    /**
     * One shared Runnable, used both by new Thread(update) and by mHandler.postDelayed.
     */
    private upDateSeekBar update;
    private TextView tv_progress;
    /**
     * Last forward position in ms seen by the handler while playing; reset to 0 near the end and
     * used by onCompletion as the restart point.
     */
    private int nowpostSize;
    /**
     * Resume position in ms saved on pause or surface destruction; surfaceCreated consumes it and
     * sets it back to 0.
     */
    private int postSize;
    private ProgressBar mProgressBar;
    /**
     * Duration in ms copied from the player on each handler tick while playing; it stays 0 until
     * such a tick, which caps the reported time to 0.
     */
    private long maxSize;
    private String nowDataPath;
    private VideoInfo mVideoInfo;
    private Intent intent;
    private long time1;
    private long time2;
    SharedPreferencesUtil spUtil;

    /**
     * Whether the control bar is shown; the surface click toggles it and Ok sets it false after
     * preparing.
     */
    private boolean display;
    private long timedifference;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);
        // init runs before time1 is taken, so the reported time starts after the layout and
        // listeners are set up.
        init();
        // 记录进入页面的时间，用于统计观看时长
        time1 = System.currentTimeMillis();
    }

    private void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_video_play);
        update = new upDateSeekBar();
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        lllist = (LinearLayout) findViewById(R.id.lllist);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        btnplay = (Button) findViewById(R.id.play);
        full_screen = (Button) findViewById(R.id.full_screen);
        // Play and seek stay disabled until Ok.onPrepared enables them, so no start or seek
        // reaches an unprepared player.
        btnplay.setEnabled(false);
        seekbar.setEnabled(false);
        pView = (SurfaceView) findViewById(R.id.mSurfaceView);
        pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        pView.getHolder().setKeepScreenOn(true);// 屏幕常亮
        pView.getHolder().addCallback(new surFaceView());
        rl = (RelativeLayout) findViewById(R.id.rl2);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // Applies the same layout per orientation as onConfigurationChanged, so a screen created
        // in landscape starts full screen without the list and title.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lllist.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full_screen.setBackgroundResource(R.drawable.out_full_screen);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lllist.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            full_screen.setBackgroundResource(R.drawable.full_screen);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        intent = getIntent();
        // The intent must carry a serializable VideoInfo under "mVideoInfo"; its video path
        // becomes url, which PlayMovie passes through HttpGetPost.toServer as the data source.
        mVideoInfo = (VideoInfo) intent.getSerializableExtra("mVideoInfo");

        url = mVideoInfo.getVideo_Path();


        setListener();
    }

    private void setListener() {
        mediaPlayer
                .setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mMediaPlayer, int percent) {

                    }
                });

        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                MyLogger.i(TAG, "视频播放完成。。");
                // Restarts from nowpostSize with a fresh PlayMovie; the handler sets nowpostSize
                // to 0 in the last second, so a normal end restarts at 0.
                flag = false;
                btnplay.setBackgroundResource(R.drawable.btn_play);
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    MyLogger.i(TAG, "视频播放完成。。移动到：" + nowpostSize);
                    new PlayMovie(nowpostSize).start();
                    flag = true;
                    // A new update loop is needed because flag was false and the previous chain of
                    // posts has stopped.
                    new Thread(update).start();
                    btnplay.setBackgroundResource(R.drawable.btn_pause);
                }

            }
        });

        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });



        btnplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing records the position in postSize; resuming calls start on the already
                // prepared player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    MyLogger.i(TAG, "暂停");
                    btnplay.setBackgroundResource(R.drawable.btn_play);
                    mediaPlayer.pause();
                    postSize = mediaPlayer.getCurrentPosition();
                } else if (mediaPlayer != null) {
                    MyLogger.i(TAG, "开始");
                    // The loop is restarted only if it had stopped, so a single chain of delayed
                    // posts runs at a time.
                    if (!flag) {
                        flag = true;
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
                // Switches the flags and icon, then forces the other orientation;
                // onConfigurationChanged later releases the forced orientation back to the sensor.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    full_screen.setBackgroundResource(R.drawable.out_full_screen);
                    getWindow()
                            .setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    full_screen.setBackgroundResource(R.drawable.full_screen);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // 当进度条停止修改的时候触发

                // 取得当前进度条的刻度
                int progress = seekbar.getProgress();

                // 当前播放比例的长度
                int pos = progress * mediaPlayer.getDuration() / seekbar.getMax();

                // Maps the tick to milliseconds: with max 100, progress 25 and duration 200000 ms,
                // pos is 25 * 200000 / 100 = 50000.
                mediaPlayer.seekTo(pos);// 把视频定位到 当前长度
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // 进度条刻度改变时触发
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 进度条开始修改的时候触发
            }
        });

        // 点击画面切换控制栏的显示与隐藏
        pView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the video toggles the play button and control bar; showing them also
                // resets the surface to fill its parent.
                if (display) {
                    btnplay.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                    display = false;
                } else {
                    rl.setVisibility(View.VISIBLE);
                    btnplay.setVisibility(View.VISIBLE);

                    pView.setVisibility(View.VISIBLE);
                    LayoutParams lp = pView.getLayoutParams();
                    lp.height = LayoutParams.MATCH_PARENT;
                    lp.width = LayoutParams.MATCH_PARENT;

                    pView.setLayoutParams(lp);
                    display = true;
                }
            }

        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing player is paused; saving postSize and clearing flag lets surfaceCreated
        // resume from here and ends the update loop.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            btnplay.setBackgroundResource(R.drawable.btn_play);
            mediaPlayer.pause();
            postSize = mediaPlayer.getCurrentPosition();
            flag = false;
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        time2 = System.currentTimeMillis();
        // Viewing time is the span from onCreate to onDestroy, including time spent paused or
        // loading.
        timedifference = time2 - time1;
        // 观看时长不超过视频总时长
        if(timedifference > maxSize){
            timedifference = maxSize;
        }
        String timeString = GetLongTime.mmLongToDate(":", timedifference);
        // Time is submitted only for a logged-in user whose type is not "2" and only when more
        // than 5000 ms remain after capping.
        if (spUtil.getIfLogin()) {
            if (!"2".equals(spUtil.getType())) {
                if (timedifference > 5*1000) {
                    submitTime(timeString);
                }
            }
        }
        // Releasing and nulling the player makes the null checks in later callbacks and in
        // mHandler skip it.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        System.gc();
    }



    /**
     * Sends an AddTime record with the formatted time and the stored user id and type, as JSON
     * through TrueOrFalseTask, with no wait dialog; the result is ignored.
     */
    private void submitTime(String timedifference) {
        Map<String, String> varMap = new HashMap<String, String>();
        varMap.put("type", "AddTime");
        varMap.put("time", timedifference);
        varMap.put("User_ID", spUtil.getUserId());
        varMap.put("User_Type", spUtil.getType());
        String jsonString = GsonTools.getMapJson(varMap);
        new TrueOrFalseTask(this, (WaitDialog) null) {
            @Override
            public void init(String result) {
            }
        }.execute("http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo", jsonString);
    }



    /**
     * Ties playback to the surface lifecycle: creation (re)starts the stream and destruction stops
     * it and saves the position.
     */
    private class surFaceView implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // Resumes only when there is a saved position, a url and a known duration;
                // otherwise the stream is prepared from the start.
                if (postSize > 0 && url != null && mediaPlayer.getDuration() > 0 ) {
                    new PlayMovie(postSize).start();
                    flag = true;
                    // Restores the seek bar from the saved position: postSize 30000, max 100 and
                    // duration 120000 give progress 25.
                    int max = seekbar.getMax();
                    int maxduration = mediaPlayer.getDuration();
                    // 按已播放位置设置进度条
                    seekbar.setProgress(postSize * max / maxduration);
                    postSize = 0;
                    mProgressBar.setVisibility(View.GONE);
                    new Thread(update).start();
                } else {
                    new PlayMovie(0).start();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is stopped, not paused, so it must be reset and prepared again, which
            // surfaceCreated does through PlayMovie.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                postSize = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                flag = false;
                mProgressBar.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Prepared listener that holds the position in ms to seek to once the stream is ready; 0 means
     * play from the start.
     */
    class Ok implements OnPreparedListener {

        int postSize;

        public Ok(int postSize) {
            this.postSize = postSize;
        }

        // 加载资源准备部分
        @Override
        public void onPrepared(MediaPlayer mp) {
            mProgressBar.setVisibility(View.GONE);
            // Controls start hidden, which matches display being false, and are enabled only now
            // that the player is prepared.
            btnplay.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            btnplay.setEnabled(true);
            seekbar.setEnabled(true);
            display = false;
            if (mediaPlayer != null) {

                mediaPlayer.start();

                if (postSize > 0) {
                    // Seeking happens after start, and only for a positive saved position.
                    mediaPlayer.seekTo(postSize);
                    btnplay.setBackgroundResource(R.drawable.btn_pause);
                }
                new Thread(update).start();
            }
        }
    }

    /**
     * Runs reset, source setup and prepareAsync off the main thread; each failure is only printed
     * and the following steps still run.
     */
    class PlayMovie extends Thread {
        int post = 0;

        public PlayMovie(int post) {
            this.post = post;
        }

        public void run() {

            Message msg = Message.obtain();
            try {
                if (null != mediaPlayer) {

                    try {
                        // reset returns the player to the idle state, where setDataSource is
                        // allowed, even if it already held a source from an earlier run.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDisplay(pView.getHolder());
                        mediaPlayer.setDataSource(HttpGetPost.toServer(url));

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
                    try {

                        // prepareAsync returns at once; the prepared listener fires when the
                        // stream is ready.
                        mediaPlayer.prepareAsync();// 流在播放器里准备，离开页面时可以随时释放
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Replaces the empty prepared listener from setListener with one carrying this
                    // thread's start position.
                    mediaPlayer.setOnPreparedListener(new Ok(post));
                }
            } catch (Exception e) {
                msg.what = 2;

            }
            super.run();
        }
    }

    /**
     * Runs on the main thread; each message is one refresh tick sent by upDateSeekBar.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                flag = false;
            } else if (mediaPlayer.isPlaying()) {
                flag = true;
                // 获取目前的时间
                int position = mediaPlayer.getCurrentPosition();
                // 获取视频时长
                int duration2 = 0;
                duration2 = mediaPlayer.getDuration();
                maxSize = mediaPlayer.getDuration();
                // 获取播放条的最大刻度
                int max = seekbar.getMax();

                // Scales the position to the seek bar: position 45000, duration 180000 and max 100
                // give progress 25.
                if (duration2 > 0) {
                    // 按播放进度设置进度条
                    seekbar.setProgress(max * position / duration2);
                }
                // Accepts a position that moved forward, or back by less than 1000 ms, as normal
                // play; a position equal to the duration is treated as the end.
                if (position > 0 && position != duration2 && position > nowpostSize - 1000) {// 说明正在播放
                    nowpostSize = position;
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else if (position == duration2) {
                    nowpostSize = 0;
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                // Within the last second nowpostSize is reset, so onCompletion restarts from the
                // beginning.
                if (position > duration2 - 1000) {
                    nowpostSize = 0;
                }
                String positionText = null;
                // Formats ms as time: 3725000 ms is 3725 s, which is 1 h, 2 min, 5 s; the hour
                // field is used only when the duration reaches 3600 s, so 185000 ms shows
                // "/03:05".
                int time = position / 1000;
                int second = time % 60;
                int minute = time / 60 % 60;
                int hour = time / 3600;
                String durationText = null;
                int time2 = duration2 / 1000;
                int second2 = time2 % 60;
                int minute2 = time2 / 60 % 60;
                int hour2 = time2 / 3600;
                if (hour2 >= 1) {
                    positionText = String.format("%02d:%02d:%02d", hour, minute,
                            second);
                    durationText = String.format("/%02d:%02d:%02d", hour2, minute2,
                            second2);
                } else {
                    positionText = String.format("%02d:%02d", minute, second);
                    durationText = String.format("/%02d:%02d", minute2, second2);
                }
                String progressText = positionText + durationText;
                tv_progress.setText(progressText);
            }
        }
    };

    /**
     * Each run sends one tick and, while flag is true, schedules itself 300 ms later on mHandler,
     * so runs after the first happen on the main thread.
     */
    class upDateSeekBar implements Runnable {
        public void run() {
            mHandler.sendMessage(Message.obtain());
            if (flag) {
                mHandler.postDelayed(update, 300);
            }
        }
    }

    /**
     * Matches the layout to the new orientation, then after 1500 ms requests sensor orientation so
     * the device can rotate freely again after a forced switch from full_screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lllist.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
            full_screen.setBackgroundResource(R.drawable.out_full_screen);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lllist.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            full_screen.setBackgroundResource(R.drawable.full_screen);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        new Thread() {
            public void run() {
                super.run();
                try {

                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            ;
        }.start();
    }

    @Override
    public void commentcallBack(int count) {

    }

    @Override
    public void collectInfo(int collect) {

    }

    @Override
    public void playcallBack(int count) {

    }

    @Override
    public void onBackPressed() {
        // Stops and releases the player before finishing; onDestroy then finds it null and skips
        // the release, but still computes and submits the time.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        finish();
    }


}
