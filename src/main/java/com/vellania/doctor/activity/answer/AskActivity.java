/*
 * Lets a user either send written feedback or ask a question, optionally as a voice recording. The
 * from extra chooses the mode: "center" shows the feedback button, which submit handles by posting
 * the text through NickThread, and any other value shows the question submit text and a record
 * button, whose fyy opens VoiceActivity. A returned recording path is kept in voicepath and locks
 * text input, and the recording can be played through a MediaPlayer or deleted. tvSubmit uploads
 * the recording when voicepath is set and otherwise posts the typed question. A successful
 * question returns RESULT_OK with a result extra, and onPause releases the player.
 */
package com.vellania.doctor.activity.answer;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.FastjsonUtil;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.TrueOrFalse;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.utils.voiceutils.VoiceUtils;
import com.vellania.doctor.view.WaitDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AskActivity extends BaseActivity{
	String from;
	/**
	 * Question session id from the caller, sent with both text and voice questions.
	 */
	String aqid;
	EditText et_content;
	TextView mTextView;
	TextView tvActivityTitle;
	TextView tvSubmit;
	private TextView tv2;
	Intent intent;
	private ImageView iv2;//播放状态的小喇叭图标
	private TextView tv_delete;//删除键
	private LinearLayout ll_play;//点击整个区域播放录音
	SharedPreferencesUtil spUtil;//用于个人信息的调用
	private MediaPlayer mediaPlayer;
	private AnimationDrawable ad2;//播放状态的动画
	Button bt_submit;
	ImageButton image_button;
	WaitDialog mDialog;
	RelativeLayout rl_voice;
	private String  voicepath ; //录音文件路径，播放和删除录音时使用
	int len ;//录音时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		findView();
		setClick();

	}
	private void findView() {
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		mDialog = new WaitDialog(this, "",R.drawable.waiting_gif);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		iv2 = (ImageView) findViewById(R.id.iv2);
		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		// The icon's background must be an AnimationDrawable; ad2 runs during playback and is
		// reset to frame 0 when playback stops.
		ad2 = (AnimationDrawable) iv2.getBackground(); 

		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		mTextView = (TextView) findViewById(R.id.mTextView);
		et_content = (EditText) findViewById(R.id.et_content);
		tvActivityTitle = (TextView) findViewById(R.id.activityTitle);
		bt_submit = (Button) findViewById(R.id.bt_submits);
		image_button = (ImageButton) findViewById(R.id.image_button);
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		intent = getIntent();
		from = intent.getStringExtra("from");	
		aqid = intent.getStringExtra("aqid");

		if("center".equals(from)){
			tvActivityTitle.setText("意见反馈");
			et_content.setHint("请输入您的意见（200字以内）");
			tvSubmit.setVisibility(View.INVISIBLE);
		}else{
			bt_submit.setVisibility(View.INVISIBLE);
			image_button.setVisibility(View.VISIBLE);
		}
	}

	private void setClick() {
		/**
		 * 设置文本改变的监听器，用以显示已输入的字数
		 */
		TextWatcher mTextWatcher = new TextWatcher() {
			// Holds the latest text from onTextChanged so afterTextChanged can show its length,
			// e.g. 37 characters shows 37/200. The 200 is only displayed here, not enforced.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				mTextView.setText(temp.length()+"/200");
			}
		};
		et_content.addTextChangedListener( mTextWatcher );
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty voicepath takes priority: only the recording is uploaded, off the
				// main thread, and the text field is not read.
				if(voicepath!=null && !"".equals(voicepath)){//如果有录音传过去，
					new AsyncTask<String, Void, String>() {		
						@Override
						protected String doInBackground(String... params) {
							try {
								// Any upload exception leads to a null result, which onPostExecute
								// still passes to FastjsonUtil.getState.
								return VoiceUtils.uploadRecord(aqid, spUtil.getUserId(), voicepath,len,spUtil.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							String flag = FastjsonUtil.getState(result);
							TrueOrFalse.show(flag, "提问", AskActivity.this);
							// Only the exact state "True" counts as success and closes the screen
							// with RESULT_OK.
							if("True".equals(flag)){
								Intent intent = new Intent();
								intent.putExtra("result", "True");
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}.execute();
				}else{
					String content = et_content.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						BaseToast.show2(AskActivity.this, "内容不能为空");
						return;
					}else{
						// The question is sent as JSON naming the Raise action, with the session
						// id and the user's phone, id and type from preferences.
						Map<String, String> asks = new HashMap<String, String>();
						asks.put("type","Raise");
						asks.put("AQ_ID", aqid);
						asks.put("Phone", spUtil.getPhone());
						asks.put("User_ID", spUtil.getUserId());
						asks.put("User_Type", spUtil.getType());
						asks.put("Content", content);
						new TrueOrFalseTask(AskActivity.this){
							@Override
							public void init(String flag) {
								TrueOrFalse.show(flag, "提问", AskActivity.this);
								if("True".equals(flag)){
									Intent intent = new Intent();
									intent.putExtra("result", "True");
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}.execute("http://203.0.113.10:8089/doctor/YHRemoteTraining/AnswerTheme","AnswerTheme",GsonTools.getMapJson(asks));
						
					}
				}
			}
		});

		/**
		 * 删除语音录音
		 */
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Clearing voicepath makes tvSubmit fall back to the text path and makes
					// ll_play ignore taps. The player is only stopped here and is released on the
					// next playback or in onPause.
					deleteOldFile(voicepath);
					voicepath="";
					rl_voice.setVisibility(View.GONE);//语音的区块消失
					et_content.setEnabled(true);
					if (mediaPlayer != null  && mediaPlayer.isPlaying()) {//播放器正在播放时停止播放
						mediaPlayer.stop();
						ad2.stop();
						ad2.selectDrawable(0);
					}

			}
		});

		/**
		 * 点击录音的整个区域 可以播放录音
		 */
		ll_play.setOnClickListener(new View.OnClickListener() {//编写语音重新播放的监听器
			@Override
			public void onClick(View v) {
				if(voicepath != null && !"".equals(voicepath)){

					// Each tap builds a fresh player from the file, so repeated taps restart
					// playback from the beginning.
					if (mediaPlayer != null) {
						mediaPlayer.release();//换新的之前放掉上一个
					}
					mediaPlayer = new MediaPlayer();//初始化多媒体文件
					try {
						mediaPlayer.setDataSource(voicepath);
						// prepare() blocks until the file is ready, so start() follows it
						// directly. A bad path or player state jumps to the catches below before
						// ad2 is started.
						mediaPlayer.prepare();
						mediaPlayer.start();
						ad2.start();
						MyLogger.d("delete", "ad2.start();");
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放完成时监听器
							@Override
							public void onCompletion(MediaPlayer arg0) {
								ad2.stop();
								ad2.selectDrawable(0);

							}
						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {  
						e.printStackTrace();
					}  
				}
			}
		});

	}

	/**
	 * 提交意见反馈
	 * @param v
	 */
	public void submit(View v) {
		// Empty or whitespace-only feedback shows a toast and sends nothing.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			BaseToast.show2(AskActivity.this, "内容不能为空");
			return;
		}
		Map<String, String> asks = new HashMap<String, String>();
		asks.put("UserName", spUtil.getPhone());
		asks.put("Suggestion", content);
		// The URL and the JSON body arrive in doInBackground as params[0] and params[1].
		new NickThread().execute("http://203.0.113.10:8089/doctor/User/PostComments",GsonTools.getMapJson(asks));

	}

	/** * 网络通信异步类 * */
	public class NickThread extends AsyncTask<Object, Object, Object> {
		/**
		 * Parsed reply, set only when the server returns non-empty text; onPostExecute treats null
		 * as failure.
		 */
		Map<String, Object> map;
		String strResult = "";
		@Override
		protected void onPreExecute() {
			mDialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			HttpGetPost getPost = new HttpGetPost();
			try {
				// If the request throws, strResult stays empty, so map remains null.
				strResult = getPost.postRequest(params[0].toString(), "PostComments",params[1].toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(strResult != null && !"".equals(strResult)){
				map = GsonTools.getMapData(strResult);
			}
			System.out.println(strResult);
			return params;
		}

		@Override
		protected void onPostExecute(Object result) {
			mDialog.dismiss();
			if(map != null){
				// Status is turned into text, and only "0" counts as success; on success the
				// screen is finished before the toast is shown.
				if("0".equals(""+map.get("Status"))){
					finish();
					BaseToast.show2(AskActivity.this, "反馈成功");
				}else{
					BaseToast.show2(AskActivity.this, "反馈失败");
				}
			}else{
				BaseToast.show2(AskActivity.this, "反馈失败");
			}
		}
	}

	/**
	 * 录音
	 * @param v
	 */
	public void fyy(View v) {
		Intent intent = new Intent(this, VoiceActivity.class);
		// Request code 43 is matched in onActivityResult to read the recording path and length.
		startActivityForResult(intent, 43);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 43){
				if(data != null && !"".equals(data)){
					voicepath = data.getStringExtra("path");
					len = data.getIntExtra("len", 0);
					MyLogger.i("nanleiting", "返回的 --地址：//" + voicepath + "--时间：" + len);
					// A length of at least 1 shows the voice block, clears and locks the text
					// field and labels the length, e.g. len 5 shows 5“. A length of 0, the default
					// when the extra is missing, hides the block.
					if (len >= 1) {
						rl_voice.setVisibility(View.VISIBLE);
						et_content.setText("");
						et_content.setEnabled(false);
						rl_voice.setVisibility(View.VISIBLE);
						tv2.setText(len+"“");
					}else{
						rl_voice.setVisibility(View.GONE);//语音的区块消失
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 删除文件
	 * @param path
	 */
	private void deleteOldFile(String path) {  
		// Null or empty paths are skipped, and the result of delete is not checked.
		if(path != null && !"".equals(path)){
			File file = new File(path);   
			MyLogger.d("delete","deletepath=="+path);
			if (file.exists()) {
				file.delete();
			} 
		}
	}

	@Override
	public void onPause() {//页面暂停时停止播放录音
		super.onPause();
		// A playing player is stopped before release, and an idle one is released directly. The
		// field is set to null either way, so the next tap creates a new player.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			MyLogger.i("nanleiting", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}else if(mediaPlayer != null){//播完的或删除时停下的也放掉
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
