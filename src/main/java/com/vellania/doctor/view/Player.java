/*
 * Plays a video from a URL onto a SurfaceView and keeps a SeekBar, a progress label and a
 * play/pause button in step with it. The constructor registers this object as the MediaPlayer's
 * prepared, completion and buffering listener and as the surface's callback. playUrl resets the
 * player and prepares it asynchronously; onPrepared then starts playback and the progress loop.
 * The loop reruns itself on the Handler every second until playback stops, and play() restarts it.
 * The surface callbacks attach the display while the surface exists and detach it when the surface
 * goes.
 */
package com.vellania.doctor.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import java.io.IOException;

/**
 * 视频播放器: MediaPlayer画在SurfaceView上, 每秒刷新进度条和进度文字
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback {

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private TextView tvProgress;
	private Button btnPlayAndPause;
	/**
	 * Bound to the looper of the thread that builds the Player. progressRun touches views, so that
	 * thread must be the UI thread.
	 */
	private Handler handler = new Handler();

	private Runnable progressRun = new Runnable() {
		@Override
		public void run() {
			// Ends the loop once playback is paused or finished, without rescheduling. play() and
			// onPrepared start it again.
			if (!mediaPlayer.isPlaying()) {
				return;
			}
			// While the user is dragging the bar, its position is left alone so the drag is not
			// overwritten. The loop still reschedules itself.
			if (!skbProgress.isPressed()) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// The multiply is done in long so large positions cannot overflow int. For
					// example, max 100 at 30000 of 60000 ms gives 100 * 30000 / 60000 = 50.
					skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
				}
				tvProgress.setText(position + "/" + duration);
			}
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress, TextView tvProgress, Button btnPlayAndPause) {
		this.skbProgress = skbProgress;
		this.tvProgress = tvProgress;
		this.btnPlayAndPause = btnPlayAndPause;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		surfaceView.getHolder().addCallback(this);
	}

	public void play() {
		mediaPlayer.start();
		startProgress();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * 播放网络视频, 准备好后自动开始
	 */
	public void playUrl(String videoUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(HttpGetPost.toServer(videoUrl));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void startProgress() {
		// Any pending run is removed first, so repeated play calls never stack two loops.
		handler.removeCallbacks(progressRun);
		handler.postDelayed(progressRun, 1000);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		startProgress();
		btnPlayAndPause.setBackgroundResource(R.drawable.btn_pause);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The loop has already stopped because isPlaying is false, so the bar is filled here
		// explicitly.
		skbProgress.setProgress(skbProgress.getMax());
		btnPlayAndPause.setBackgroundResource(R.drawable.btn_play);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Scales the buffered percentage (0 to 100) to the bar's range. For example, max 1000 at
		// 40 percent gives 400.
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display can only be set while the surface exists; surfaceDestroyed clears it again.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mediaPlayer.setDisplay(null);
	}
}
