/*
 * Plays one streamed education video on a SurfaceView and drives its play/pause button, seek bar,
 * time label and full-screen toggle. The launching intent supplies the video and the list
 * position; the surface callback prepares the player through PlayMovie, and the Ok listener starts
 * playback. A self-reposting Runnable wakes mHandler about every 300 ms to refresh the seek bar
 * and time text while the shared flag stays true. Counts reported by the fragment callbacks are
 * sent back to the caller on back press. When the screen is destroyed, the viewing time may be
 * uploaded.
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
import android.view.View.OnClickListener;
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
 * 视频播放
 * **/
public class EducationVideoActivity extends BaseActivity implements
		VideoPlayerFragment.CountCallBack {
	private final String TAG = EducationVideoActivity.class.getSimpleName();

	/**
	 * Playback position in milliseconds, saved on pause or surface loss and used by surfaceCreated
	 * to resume; reset to 0 after resuming.
	 */
	private int postSize;// 保存播放位置的变量
	private SurfaceView pView;// 视频显示的控件
	private MediaPlayer mediaPlayer;
	/**
	 * Duration in milliseconds, refreshed by mHandler on every tick; onDestroy uses it as the
	 * ceiling for the reported viewing time, and it stays 0 if playback never ticked.
	 */
	private long maxSize;
	/**
	 * True while the control bar and play button are shown; the surface click toggles it.
	 */
	private boolean display;
	/**
	 * Last position that playback moved forward to, set by mHandler; onCompletion restarts from
	 * here, and it is zeroed within the final second.
	 */
	private int nowpostSize;
	private String nowDataPath;
	/**
	 * Keeps the progress loop in upDateSeekBar alive; setting it false stops the next repost.
	 */
	private boolean flag = true;
	private LinearLayout lllist;//listview所在的线性布局
	private RelativeLayout rl_title;//标题
	private ProgressBar mProgressBar;// 等待信息的progressBar
	private Button btnplay;
	private SeekBar seekbar;// 播放进度条
	private Button full_screen;// 全屏,半屏按钮
	private RelativeLayout rl;// 控件按钮显示在一个相对布局
	private Intent intent;
	private String url;
	private VideoInfo mVideoInfo;
	private int commentCount;// 评论数量

	private int playcount;//播放量
	private int collectInfo;// 是否收藏
	int position;

	private long time1;
	private long time2 ;
	private long timedifference;
	SharedPreferencesUtil spUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		init();
		time1 = System.currentTimeMillis();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The player and the update Runnable must exist before any listener or surface callback
		// can reach them, so they are created before the layout.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(true);
		setContentView(R.layout.activity_video_play);
		update = new upDateSeekBar();
		tv_progress = (TextView) findViewById(R.id.tv_progress);

		lllist = (LinearLayout) findViewById(R.id.lllist);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		btnplay = (Button) findViewById(R.id.play);

		full_screen = (Button) findViewById(R.id.full_screen);
		// Both controls stay disabled until Ok.onPrepared enables them, so the user cannot seek or
		// start an unprepared player.
		btnplay.setEnabled(false);
		seekbar.setEnabled(false);
		pView = (SurfaceView) findViewById(R.id.mSurfaceView);
		pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		pView.getHolder().setKeepScreenOn(true);
		// Playback does not start here; it begins when this callback's surfaceCreated runs
		// PlayMovie.
		pView.getHolder().addCallback(new surFaceView());
		rl = (RelativeLayout) findViewById(R.id.rl2);
		mProgressBar = (ProgressBar) findViewById(R.id.pb);

		//设置横屏列表隐藏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lllist.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			full_screen.setBackgroundResource(R.drawable.out_full_screen);
		}
		//设置竖屏列表显示
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lllist.setVisibility(View.VISIBLE);
			rl_title.setVisibility(View.VISIBLE);
			full_screen.setBackgroundResource(R.drawable.full_screen);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		intent = getIntent();
		// The launching intent must carry a VideoInfo under "mVideoInfo"; the counts and path
		// below are read from it.
		mVideoInfo = (VideoInfo) intent.getSerializableExtra("mVideoInfo");

		commentCount = mVideoInfo.getVideo_AnswerCount();
		playcount = mVideoInfo.getVideo_PlayCount();

		// Falls back to -1 when no position extra was given; the value is only echoed back in the
		// result.
		position = intent.getIntExtra("position", -1);
		//视频地址
		url = mVideoInfo.getVideo_Path();
		setListener();
	}

	/** 各种监听实现 */
	private void setListener() {

		// 缓冲更新回调
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});

		// 播放完毕时的回调
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				MyLogger.i(TAG, "视频播放完成。。");
				flag = false;
				// 设置播放按钮的背景
				btnplay.setBackgroundResource(R.drawable.btn_play);
				// Restarts from the remembered position nowpostSize, which is 0 after the last
				// second, and relaunches the progress loop.
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					MyLogger.i(TAG, "视频播放完成。。移动到：" + nowpostSize);
					new PlayMovie(nowpostSize).start();
					flag = true;
					new Thread(update).start();
					btnplay.setBackgroundResource(R.drawable.btn_pause);
				}
			}
		});

		// 准备好的时候回调
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

			}
		});

		// 开始暂停设置
		btnplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					MyLogger.i(TAG, "暂停");
					btnplay.setBackgroundResource(R.drawable.btn_play);
					mediaPlayer.pause();
					// Saves the pause point; surfaceCreated uses it to resume if the surface is
					// recreated.
					postSize = mediaPlayer.getCurrentPosition();
				} else if (mediaPlayer != null) {
					MyLogger.i(TAG, "开始");
					// flag is false after completion, onPause or surface loss, so the stopped
					// progress loop is started again before playing.
					if (!flag) {
						flag = true;
						new Thread(update).start();
					}
					mediaPlayer.start();
					btnplay.setBackgroundResource(R.drawable.btn_pause);
				}
			}
		});

		// 全屏/半屏设置
		full_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					full_screen.setBackgroundResource(R.drawable.out_full_screen);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					// Forcing the orientation triggers onConfigurationChanged, which applies the
					// matching layout.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					full_screen.setBackgroundResource(R.drawable.full_screen);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});

		// 进度条事件
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps the bar back to milliseconds, e.g. progress 50 of max 100 on a 200000 ms
				// video seeks to 100000.
				int progress = seekbar.getProgress() * mediaPlayer.getDuration()
						/ seekbar.getMax();
				mediaPlayer.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		pView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (display) {
					btnplay.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					display = false;
				} else {
					rl.setVisibility(View.VISIBLE);
					btnplay.setVisibility(View.VISIBLE);
					pView.setVisibility(View.VISIBLE);
					// Showing the controls also stretches the surface to fill its parent in both
					// directions.
					LayoutParams layoutParams = pView.getLayoutParams();
					// 申明布局宽高
					layoutParams.height = LayoutParams.MATCH_PARENT;
					layoutParams.width = LayoutParams.MATCH_PARENT;
					pView.setLayoutParams(layoutParams);
					display = true;
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			btnplay.setBackgroundResource(R.drawable.btn_play);
			mediaPlayer.pause();
			postSize = mediaPlayer.getCurrentPosition();

			// Stops the progress loop after its next tick, and leaves the progress bar visible as
			// a waiting sign.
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

		// Viewing time is wall-clock time since onCreate, including pauses, e.g. 600000 ms open on
		// a 180000 ms video is capped to 180000.
		timedifference = time2 - time1;

		if (timedifference > maxSize) {
			timedifference = maxSize;
		}
		//将观看时间转成字符串
		String longToDate = GetLongTime.mmLongToDate(":", timedifference);
		// Uploads only for a logged-in user whose type is not "2" and who watched more than 5
		// seconds.
		if (spUtil.getIfLogin() && !"2".equals(spUtil.getType()) &&timedifference>5 * 1000) {
			//上传视频观看时间
			submitTime(longToDate);
		}
		// The player is released and nulled so later handler ticks see null and stop the loop.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.gc();
	}

	/**
	 *  上传视频观看时间
	 *  @param time 观看时间
	 * */
	private void submitTime(String time){
		// Request body of type "AddTime" with the formatted time and the stored user id and type;
		// the response is ignored.
		Map<String, String> param = new HashMap<>();
		param.put("type", "AddTime");
		param.put("time",time);
		param.put("User_ID", spUtil.getUserId());
		param.put("User_Type", spUtil.getType());
		new TrueOrFalseTask(this, (WaitDialog) null){
			@Override
			public void init(String json) {
			}
			
		}.execute("http://203.0.113.10:8089/doctor/YHEducationa/EducationalVideo", "EducationalVideo", GsonTools.getMapJson(param));
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the orientation layout from init, because the activity handles rotation itself
		// instead of being recreated.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lllist.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			full_screen.setBackgroundResource(R.drawable.out_full_screen);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lllist.setVisibility(View.VISIBLE);
			rl_title.setVisibility(View.VISIBLE);
			full_screen.setBackgroundResource(R.drawable.full_screen);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// After 1.5 s the orientation is handed back to the sensor, so a landscape or portrait
		// lock forced by the full-screen button does not stay; the call runs on this worker
		// thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		};
		thread.start();
	}

	@Override
	public void onBackPressed() {
		// The player is stopped and released before the result is set, so nothing keeps playing
		// after finish.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		// Returns the possibly updated counts, the original list position and the collect state to
		// the caller under matching keys.
		Intent intent2 = new Intent();

		intent2.putExtra("commentCount", commentCount);
		intent2.putExtra("playcount", playcount);
		intent2.putExtra("position", position);
		intent2.putExtra("collectInfo", collectInfo);
		setResult(RESULT_OK, intent2);
		mediaPlayer = null;
		MyLogger.i("EducationVideoActivity", "collectInfo=="+collectInfo);
		finish();
	}

	/**
	 * 计数从fragment到activity的回调
	 * */
	@Override
	public void commentcallBack(int count) {
		// Called by VideoPlayerFragment; the stored value is returned in onBackPressed.
		commentCount = count;
		MyLogger.e(TAG, "commentCount="+commentCount);
	}

	@Override
	public void playcallBack(int count) {
		playcount = count;
		MyLogger.e(TAG, "commentCount="+playcount);
	}
	@Override
	public void collectInfo(int count) {
		// Keeps the collect state reported by the fragment, default 0, for the result intent.
		collectInfo = count;
		MyLogger.e(TAG, "collectInfo="+collectInfo);
	}


	/**
	 * 更新底部进度条
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				// A released player ends the loop, because upDateSeekBar reposts only while flag
				// is true.
				flag = false;
			} else if (mediaPlayer.isPlaying()) {
				flag = true;
				final int PCurrent = mediaPlayer.getCurrentPosition();
				final int max = mediaPlayer.getDuration();
				maxSize = mediaPlayer.getDuration();
				final int divisor = seekbar.getMax();
				if (max > 0) {
					// 设置SeekBar的值
					seekbar.setProgress(PCurrent * divisor / max);
				}
				// Position advanced, or moved back by less than a second: remember it and hide the
				// waiting bar; exactly at the end the restart point is cleared and the bar is
				// shown.
				if (PCurrent > 0 && PCurrent != max && PCurrent > nowpostSize - 1000) {
					nowpostSize = PCurrent;
					mProgressBar.setVisibility(View.INVISIBLE);
				} else if (PCurrent == max) {
					nowpostSize = 0;
					mProgressBar.setVisibility(View.VISIBLE);
				}
				if (PCurrent > max - 1000) {
					nowpostSize = 0;
				}
				// Splits milliseconds into fields, e.g. 3725000 ms is 3725 s, giving hour 1,
				// minute (3725-3600)/60 = 2 and second 5.
				int dur_second = PCurrent / 1000;

				int dur_hour = dur_second / 3600;
				int dur_minute = (dur_second - dur_hour * 3600) / 60;
				dur_second = dur_second % 60;

				int dur_second_max = max / 1000;

				int dur_hour_max = dur_second_max / 3600;
				int dur_minute_max = (dur_second_max / 60) % 60;
				dur_second_max = dur_second_max % 60;
				String durationText;
				String positionText;
				// 总时长超过一小时时显示小时
				if (dur_hour_max >= 1) {
					positionText = String.format("%02d:%02d:%02d", dur_hour, dur_minute, dur_second);
					durationText = String.format("/%02d:%02d:%02d", dur_hour_max, dur_minute_max, dur_second_max);
				}else{
					positionText = String.format("%02d:%02d", dur_minute, dur_second);
					durationText = String.format("/%02d:%02d", dur_minute_max, dur_second_max);
				}
				String progressText = positionText + durationText;
				tv_progress.setText(progressText);
			}
		};
	};
	private upDateSeekBar update;
	private TextView tv_progress;

	/** 底部进度条线程 */
	class upDateSeekBar implements Runnable {
		public void run() {
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				mHandler.postDelayed(update, 300);
			}
		}
	}

	// Surfaceview的回掉函数
	private class surFaceView implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mediaPlayer != null) {
				// 如果存在保存的播放位置并且MediaPlayer中已有视频则从保存的位置开始播放
				if (postSize > 0 && url != null && mediaPlayer.getDuration() > 0) {
					new PlayMovie(postSize).start();
					flag = true;
					int divisor = seekbar.getMax();
					int currentDuration = mediaPlayer.getDuration();
					// Puts the bar at the saved point right away, e.g. 60000 of 240000 ms with max
					// 100 gives 25.
					seekbar.setProgress((postSize * divisor) / currentDuration);
					postSize = 0;
					mProgressBar.setVisibility(View.GONE);
					new Thread(update).start();
				} else {
					new PlayMovie(0).start();
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// 保存播放位置并停止播放
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
				mProgressBar.setVisibility(View.VISIBLE);
			}

		}
	};

	/** 播放视频 */
	class PlayMovie extends Thread {
		int post = 0;

		public PlayMovie(int p) {
			post = p;
		}

		public void run() {
			Message m = Message.obtain();
			try {
				if (mediaPlayer != null) {
					try {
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
						mediaPlayer.prepareAsync();// 流在播放器里准备，离开页面时可以随时释放
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					// Replaces the prepared listener from setListener with Ok, which carries the
					// start position.
					mediaPlayer.setOnPreparedListener(new Ok(post));
				}
			} catch (Exception e) {
				m.what = 2;
			}
			super.run();
		}
	}

	// 准备好的时候的实现类
	class Ok implements OnPreparedListener {
		int postSize;

		public Ok(int pos) {
			postSize = pos;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mProgressBar.setVisibility(View.GONE);
			btnplay.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
			btnplay.setEnabled(true);
			seekbar.setEnabled(true);
			display = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
				if (postSize > 0) {
					mediaPlayer.seekTo(postSize);
					btnplay.setBackgroundResource(R.drawable.btn_pause);
				}
				new Thread(update).start();
			}
		}
	}
}
