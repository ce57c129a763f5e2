/*
 * Plays a single video whose VideoInfo comes in through the "mVideoInfo" intent extra, keeping the
 * screen on while this activity is showing. onCreate finds the surface, play/pause button, "next"
 * label, seek bar and progress label, and hands them to a Player, so Player must be built after
 * all views are found. The play button toggles pause and play. The "next" label loads the URL held
 * by the VideoInfo. The seek bar seeks on release. The three count callbacks from
 * VideoPlayerFragment are accepted but do nothing.
 */
package com.vellania.doctor.activity.education;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.view.Player;

public class Tvideoplayer extends BaseActivity implements VideoPlayerFragment.CountCallBack {
	private SurfaceView surfaceView;
	private Button btnPlayAndPause;
	private Player player;
	private Intent intent;
	private SeekBar skbProgress;
	TextView tv_progress;
	TextView tv_next;

	VideoInfo mVideoInfo;

	/**
	 * getSerializableExtra returns null when the "mVideoInfo" extra is absent, so mVideoInfo stays
	 * null in that case.
	 */
	private void getintent() {
		intent = getIntent();
		mVideoInfo = (VideoInfo) intent.getSerializableExtra("mVideoInfo");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActivityControlUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_video_play);

		surfaceView = (SurfaceView) this.findViewById(R.id.mSurfaceView);
		getintent();
		btnPlayAndPause = (Button) this.findViewById(R.id.play);

		btnPlayAndPause.setOnClickListener(new ClickEvent());

		tv_next = (TextView) this.findViewById(R.id.tv_next);

		tv_next.setOnClickListener(new ClickEvent());

		tv_progress = (TextView) this.findViewById(R.id.tv_progress);

		skbProgress = (SeekBar) this.findViewById(R.id.seekbar);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		player = new Player(surfaceView, skbProgress, tv_progress, btnPlayAndPause);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void commentcallBack(int count) {

	}

	@Override
	public void playcallBack(int count) {

	}

	@Override
	public void collectInfo(int gs) {

	}

	/**
	 * Maps the bar position onto the media duration and keeps the result in progress until the
	 * drag ends.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Scales the bar position into the player's time range, e.g. max 100, bar 25, duration
			// 200000 gives 25 * 200000 / 100 = 50000; the label then shows the current position
			// over the duration.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
			tv_progress.setText(player.mediaPlayer.getCurrentPosition() + "/"
					+ player.mediaPlayer.getDuration());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking only on release avoids issuing a seek for every intermediate position while
			// the thumb is dragged.
			player.mediaPlayer.seekTo(progress);
		}
	}

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.play:
					// The choice uses the player's live playing state rather than a stored flag,
					// and the background is switched to the icon for the action the next tap will
					// perform.
					if (player.mediaPlayer.isPlaying()) {
						player.pause();
						btnPlayAndPause.setBackgroundResource(R.drawable.btn_play);
					} else {
						player.play();
						btnPlayAndPause.setBackgroundResource(R.drawable.btn_pause);
					}
					break;

				case R.id.tv_next:
					// Starts playback of the received video's path through playUrl.
					String Video_Path = mVideoInfo.getVideo_Path();
					player.playUrl(Video_Path);

			}
		}
	}

}
