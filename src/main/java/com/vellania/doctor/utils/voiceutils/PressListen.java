/*
 * Touch listener that runs hold-to-record voice capture. Pressing deletes any old file at the
 * recorder's path and starts an AudioRecorder. A background thread then ticks every 200 ms, adding
 * to the elapsed time and sampling amplitude, and posts level indexes 0–13 to a Handler that swaps
 * the microphone animation frame. Sliding above the view's top edge marks the take for cancelling.
 * On release, the take is handed to the subclass through ViocePath, dropped as too short, or
 * deleted and reported with an empty path. The recording and slide state are static fields, so
 * they are shared by every instance.
 */
package com.vellania.doctor.utils.voiceutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.MyLogger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public abstract class PressListen implements OnTouchListener {

	private Context context;
	private ImageView dialog_img;
	private AudioRecorder mr;
	/**
	 * Last sampled amplitude; it is reset to 0.0 whenever the recorder is stopped.
	 */
	private static double voiceValue = 0.0;

	/**
	 * Written by the worker thread on each tick and read on release to judge the length of the
	 * take.
	 */
	private static float recodeTime = 0.0f; // 录音的时间
	private static int MAX_TIME = 0; // 最长录制时间，单位秒，0为无时间限制
	private static int MIX_TIME = 1; // 最短录制时间，单位秒，0为无时间限制，建议设为1
	private static int Residue_TIME = 3; //提示剩余时间，单位秒

	DecimalFormat df = new DecimalFormat(".0");

	/**
	 * STATE values: NO is idle, ING is recording and keeps the worker loop alive, END means the
	 * recorder has been stopped.
	 */
	private static int NO = 0;
	private static int ING = 1;
	private static int END = 2;

	/**
	 * SLIDESTATE UP means the finger is above the view, so releasing discards the recording
	 * instead of delivering it.
	 */
	private static int ORIGINAL = 0;
	private static int UP = 1;

	private static int STATE = NO;
	private static int SLIDESTATE = ORIGINAL;

	/**
	 * Fourteen frames; the index equals the amplitude level the worker thread posts, 0 for
	 * quietest through 13 for loudest.
	 */
	private Drawable[] micImages = {};

	/**
	 * 按压录音
	 */
	public PressListen(Context context, ImageView iamgeView) {
		MyLogger.i("nanleiting","new PressListen");
		this.context = context;
		this.dialog_img = iamgeView;
		micImages = new Drawable[] {
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_01),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_02),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_03),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_04),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_05),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_06),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_07),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_08),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_09),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_10),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_11),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_12),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_13),
				context.getResources().getDrawable(
						R.drawable.chat_record_animate_14) };
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			MyLogger.d("nanleiting", "--按下");
			// A second ACTION_DOWN while already recording is ignored, so only one recorder and
			// one worker thread run at a time.
			if (STATE != ING) {
				mr = new AudioRecorder(".amr");
				scanOldFile(mr.getPath());	
				STATE = ING;
				SLIDESTATE = ORIGINAL;
				// Across this class, Cancel gets (1,0) while recording with the finger inside,
				// (1,1) when slid up, and (0,0) once recording ends; what each mode shows is up to
				// the subclass.
				Cancel(1, 0);
				try {
					v.setPressed(true);
					mr.start();
				} catch (IOException e) {
					e.printStackTrace();
					// On a failed start the state goes back to NO, so the thread started just
					// below exits its loop at once.
					STATE = NO;// 录音没有开始
					Cancel(0, 0);
				}
				mythread();

			}
			break;

		case MotionEvent.ACTION_MOVE:
			MyLogger.d("nanleiting", "--移动");
			// The y coordinate is relative to the view's top, so a negative value means the finger
			// has moved above the view.
			if (event.getY() < 0) {
				Cancel(1, 1);
				STATE = ING;
				SLIDESTATE = UP;
			} else {
				Cancel(1, 0);
				STATE = ING;
				SLIDESTATE = ORIGINAL;
			}
			return true;

		// Falls through into ACTION_UP with SLIDESTATE set to UP, so a gesture cancelled by the
		// system is handled like slide-to-cancel and its file is deleted.
		case MotionEvent.ACTION_CANCEL:// 手势被取消，按上滑取消处理
			SLIDESTATE = UP;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			MyLogger.d("nanleiting", "--抬起");
			if (STATE == ING) {
				if (SLIDESTATE == ORIGINAL) {
					STATE = END;
					Cancel(0, 0);
					try {
						mr.stop();
						voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// With MIX_TIME 1, a release after four ticks (0.8 s) shows the warning toast,
					// deletes the file and returns to NO without calling ViocePath.
					if (recodeTime < MIX_TIME) {
						showWarnToast();
						STATE = NO;
					} else {

						String path = mr.getPath();
						// The length is truncated to whole seconds; for example, 3.8 s is reported
						// as 3.
						int l = (int) recodeTime;
						MyLogger.i("nanleiting","path="+path+"---len--"+l);
						ViocePath(path, l);
					}
				} else if (SLIDESTATE == UP) {
					scanOldFile(mr.getPath());
					STATE = END;
					Cancel(0, 0);
					// An empty path with length 0 lets the subclass tell a cancelled take from a
					// delivered one.
					ViocePath("", 0);
					try {
						mr.stop();
						voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			break;
		}
		return true;

	}

	private void scanOldFile(String path) {
		MyLogger.i("nanleiting","删除path="+path);
		File file = new File(path);
		if(file.exists()){
			file.delete();	
		}	
	}
	
	/**
	 * 取消录音的界面处理。
	 * 
	 * @param mode
	 * @param mode01
	 */
	public abstract void Cancel(int mode, int mode01);

	/**
	 * 录制完成后将录音地址返回使用。
	 * 
	 * @param path
	 *            录音地址
	 * @param len
	 *            录音时长
	 */
	public abstract void ViocePath(String path, int len);

	/**
	 * Besides warning, this deletes the short recording so nothing is left behind.
	 */
	void showWarnToast() {
		Toast.makeText(context, "录音时间太短", Toast.LENGTH_LONG).show();
		scanOldFile(mr.getPath());	
	}

	private void mythread() {
		new Thread(ImgThread).start();
	}

	private Runnable ImgThread = new Runnable() {

		@Override
		public void run() {
			// The elapsed time restarts at zero for each recording, because the same Runnable is
			// reused for every thread.
			recodeTime = 0.0f;
			while (STATE == ING) {
				// ++++++++++++++++++++++++++++设置录音最大限制++++++++++++++++++++++++++++++
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(-1);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						df.format(recodeTime);
						MyLogger.i("nanleiting","recodeTime=="+recodeTime);
						// This is a one-tick window. With MAX_TIME 60 and Residue_TIME 3, it fires
						// once when the time lies between 57.0 and 57.2. With MAX_TIME 0 the
						// window is -3 to -2.8 and is never reached.
						if (recodeTime >= MAX_TIME-Residue_TIME && recodeTime <= MAX_TIME-Residue_TIME+0.2){
							MyLogger.i("nanleitings","开始 倒计时recodeTime=="+recodeTime);
							imgHandle.sendEmptyMessage(MAX_TIME-Residue_TIME);
						}
						// State is checked again after the sleep because a release during the 200
						// ms may already have stopped the recorder.
						if (STATE == ING) {
							voiceValue = mr.getAmplitude();
							// Amplitude maps to a frame index through widening bands. For example,
							// 1000 falls between 800 and 1600 and posts 3, and anything above
							// 28000 posts 13.
							if (voiceValue < 200.0) {
								imgHandle.sendEmptyMessage(0);
							} else if (voiceValue > 200.0 && voiceValue < 400) {
								imgHandle.sendEmptyMessage(1);
							} else if (voiceValue > 400.0 && voiceValue < 800) {
								imgHandle.sendEmptyMessage(2);
							} else if (voiceValue > 800.0 && voiceValue < 1600) {
								imgHandle.sendEmptyMessage(3);
							} else if (voiceValue > 1600.0 && voiceValue < 3200) {
								imgHandle.sendEmptyMessage(4);
							} else if (voiceValue > 3200.0 && voiceValue < 5000) {
								imgHandle.sendEmptyMessage(5);
							} else if (voiceValue > 5000.0 && voiceValue < 7000) {
								imgHandle.sendEmptyMessage(6);
							} else if (voiceValue > 7000.0 && voiceValue < 10000) {
								imgHandle.sendEmptyMessage(7);
							} else if (voiceValue > 10000.0 && voiceValue < 14000) {
								imgHandle.sendEmptyMessage(8);
							} else if (voiceValue > 14000.0 && voiceValue < 17000) {
								imgHandle.sendEmptyMessage(9);
							} else if (voiceValue > 17000.0 && voiceValue < 20000) {
								imgHandle.sendEmptyMessage(10);
							} else if (voiceValue > 20000.0 && voiceValue < 24000) {
								imgHandle.sendEmptyMessage(11);
							} else if (voiceValue > 24000.0 && voiceValue < 28000) {
								imgHandle.sendEmptyMessage(12);
							} else if (voiceValue > 28000.0) {
								imgHandle.sendEmptyMessage(13);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler imgHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what >= 0 && msg.what <= 13) {
				setDialogImage(msg.what);
			}
			// ++++++++++++++++++++++++++++到达指定时间停止录音++++++++++++++++++++++++++++++
			if (msg.what == -1) {
				if (STATE == ING) {
					if (SLIDESTATE == ORIGINAL) {
						STATE = END;
						Cancel(0, 0);
						try {
							mr.stop();
							voiceValue = 0.0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							STATE = NO;
						} else {

							String path = mr.getPath();
							int l = (int) recodeTime;
							MyLogger.i("nanleiting","path="+path+"---len--"+l);
							ViocePath(path, l);
						}
					} else if (SLIDESTATE == UP) {
						scanOldFile(mr.getPath());
						STATE = END;
						Cancel(0, 0);
						ViocePath("", 0);
						try {
							mr.stop();
							voiceValue = 0.0;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (msg.what == MAX_TIME-Residue_TIME) {
				showWarnToast2();
			}
		}
	};

	void setDialogImage(int imgNum) {
		MyLogger.i("nanleiting","i=="+imgNum);
		// imgNum must be 0–13 to index micImages; handleMessage filters on that range before
		// calling.
		dialog_img.setImageDrawable(micImages[imgNum]);
	}

	/**
	 * 显示 剩余时间 吐司
	 */
	void showWarnToast2() {
		// Builds a custom toast view with an icon above centered white text giving the remaining
		// seconds, shown in the middle of the screen.
		Toast toast = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(context);
        mTv.setText("剩余"+Residue_TIME+"秒");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);
        mTv.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
