/*
 * Shows one question and its answers in a pull-to-refresh list, in a mode picked by the launching
 * intent's "from" extra: "expert" or "doctor", each with its own endpoint, table name and request
 * keys. Extras are read first, in onCreateView; pages are then fetched through CommentHttpUtils
 * into mInEntity and a CommonAdapter whose entry 0 is the question itself. Posting a text or voice
 * comment reloads page 1 and sets an OK result carrying the caller's position. Long-press delete,
 * praise and collect toggles edit mInEntity, the count badge and collectInfo in place. Voice
 * playback shares one MediaPlayer field and static view, animation and play-state lists across
 * instances.
 */
package com.vellania.doctor.activity.personalcenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.interaction.Aeneity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CollectUtil;
import com.vellania.doctor.utils.DeleteUtils;
import com.vellania.doctor.utils.FastjsonUtil;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MyOnKeyListener;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.PraiseUtil;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.voiceutils.PressListen;
import com.vellania.doctor.utils.voiceutils.VoiceUtils;
import com.vellania.doctor.view.ViewUtils;
import com.vellania.doctor.view.WaitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ParticipationDetailFragment extends Fragment implements
		ViewHolder.ViewHolderCallBack, View.OnClickListener {
	private View rootView;
	private CommonAdapter<Aeneity> adapter = null;
	/**
	 * Rows behind the adapter; index 0 holds the question and later indexes hold answers, replaced
	 * on a page-1 load and appended to on later pages.
	 */
	private List<Aeneity> mInEntity;
	private PullToRefreshListView my_pull_listView;
	private ListView mListView;
	String questions_ID;
	String from;
	/**
	 * pageCounter counts pages already requested; pageNumber is the page sent in the next request.
	 */
	int pageCounter = 1;
	int pageNumber = 1;
	// 分享imageview
	ImageView ivShare, ivcollect;
	EditText et_comment;
	/**
	 * Collect flag of the question, 0 meaning not collected; read from entry 0 while binding rows
	 * and flipped by the collect callbacks in onClick.
	 */
	int collectInfo;
	TextView textCount;
	WaitDialog mDialog;
	Intent intent;
	SharedPreferencesUtil sputil;
	String noticeid, fromto;
	/**
	 * Caller's list position from the "position" extra, -1 when absent, echoed back in every
	 * result intent.
	 */
	int position;
	private Button btn_set_mode_voice, btn_set_mode_keyboard;
	private LinearLayout btn_press_to_speak;
	private RelativeLayout recording_container;
	private TextView textHint;
	private ImageView mic_image;
	/**
	 * Static, so shared by every instance: the head of viewList is the play view clicked most
	 * recently, adList collects every animation started so they can all be reset together, and
	 * playState is true only between onPrepared and stop or completion.
	 */
	private static LinkedList<View> viewList = new LinkedList<View>();
	private static List<AnimationDrawable> adList = new ArrayList<AnimationDrawable>();// 播放过的语音动画，停止时统一复位
	private static boolean playState = false;// true 播放中
	private MediaPlayer mediaPlayer2;
	private AnimationDrawable ad2;
	private Activity currentActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, so lookups, listeners and the first
		// page load happen only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.question_details_fragment,
					null);
			mDialog = new WaitDialog(getActivity(), "正在加载。。。",
					R.drawable.waiting_gif);
			sputil = SharedPreferencesUtil.getInstance(getActivity());
			// Must run before the "from" checks below and before any request, since those read the
			// extras it stores.
			getintent();

			my_pull_listView = (PullToRefreshListView) rootView
					.findViewById(R.id.lvContent);
			ivcollect = (ImageView) rootView.findViewById(R.id.ivcollect);
			ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
			et_comment = (EditText) rootView.findViewById(R.id.et_comment);
			textCount = (TextView) rootView.findViewById(R.id.textCount);
			btn_set_mode_voice = (Button) rootView
					.findViewById(R.id.btn_set_mode_voice);
			btn_set_mode_keyboard = (Button) rootView
					.findViewById(R.id.btn_set_mode_keyboard);
			btn_press_to_speak = (LinearLayout) rootView
					.findViewById(R.id.btn_press_to_speak);
			if ("expert".equals(from)) {
				btn_set_mode_voice.setVisibility(View.VISIBLE);
			}
			recording_container = (RelativeLayout) rootView
					.findViewById(R.id.recording_container);
			textHint = (TextView)rootView. findViewById(R.id.recording_hint);
			mic_image = (ImageView) rootView.findViewById(R.id.mic_image);

			// 分别添加上拉下拉监听
			my_pull_listView
					.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
			mListView = my_pull_listView.getRefreshableView();
			// Page 1 is requested directly; the refresh listeners below handle later loads.
			getDataFromInternet(1);// 请求数据

			my_pull_listView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) { // 下拉刷新
							// 下拉时，显示更新时间
							String label = DateUtils.formatDateTime(
									getActivity(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							// A pull-down restarts paging, so the next pull-up requests page 2
							// again.
							pageNumber = 1;
							pageCounter = 1;
							getDataFromInternet(pageNumber);

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
							// pageNumber becomes one more than pageCounter and pageCounter then
							// advances: from 1 the first pull-up asks for page 2, the next for
							// page 3.
							pageNumber = 1 + pageCounter++;// 新页数
							getDataFromInternet(pageNumber);
						}

					});
		}
		// A kept rootView may still be attached to the previous container; Android refuses to add
		// a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		currentActivity = getActivity();
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These run after onCreateView so every field they use is already found, and each picks
		// its behaviour from the "from" extra.
		comment();
		setLongClick();
		setClick();
	}

	
	private void setClick() {

		ivcollect.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		btn_set_mode_voice.setOnClickListener(this);
		btn_set_mode_keyboard.setOnClickListener(this);
		
		// PressListen reports recording state through Cancel and the finished recording through
		// ViocePath.
		btn_press_to_speak.setOnTouchListener(new PressListen(getActivity(),mic_image) {
			
			@Override
			public void Cancel(int Situation, int groundPosition) {
				// Situation 1 录音 其他为取消
				// groundPosition 0 正常 1 上滑
				if (1 == Situation) {
					recording_container.setVisibility(View.VISIBLE);
					if (groundPosition == 0) {
						textHint.setText("手指上滑，取消发送");
						textHint.setBackgroundColor(0);
					} else if (1 == groundPosition) {
						textHint.setText("松开手指，取消发送");
						textHint.setBackgroundResource(R.drawable.chat_recording_text_hint_bg);
					}

				} else {
					// Any other Situation ends or cancels recording, so the overlay is hidden and
					// the button's pressed look is cleared.
					recording_container.setVisibility(View.INVISIBLE);
					btn_press_to_speak.setPressed(false);
				}

			}
			@Override
			public void ViocePath(String voiceFilePath,int voiceTimeLength) {
				// Uploads only a non-empty path with a length of at least one; shorter recordings
				// are dropped without feedback.
				if (!"".equals(voiceFilePath) && voiceFilePath != null && voiceTimeLength>=1) {
					MyLogger.i("voicelog", "地址："+"//"+voiceFilePath+"--时间："+voiceTimeLength);
					new AsyncTask<String, Void, String>() {
						@Override
						protected String doInBackground(String... params) {
							
							// A failed upload yields null, and onPostExecute then shows nothing
							// because the state check does not pass.
							try {
								return VoiceUtils.AnsweruploadRecord(questions_ID, sputil.getUserId(),
												sputil.getType(), voiceFilePath, voiceTimeLength+"");
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							} 
						}
						
						protected void onPostExecute(String result) {
							if ("True".equals(FastjsonUtil.getState(result))) {
								BaseToast.show2(getActivity(), "评论成功");
								// The OK result with position and "True" lets the caller update
								// the matching row; page 1 is reloaded so the new answer appears.
								Intent intent = new Intent();
								intent.putExtra("position", position);
								intent.putExtra("result", "True");
								getActivity().setResult(Activity.RESULT_OK, intent);
								getDataFromInternet(1);
							}
						};
						
					}.execute();
				}
			}
		});

	}
	
	private void setLongClick() {
	
		// Only the two known modes get a delete handler; each passes its own table name to
		// DeleteUtils.
		if("expert".equals(from)){
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					// position - 1 turns the ListView position into an mInEntity index, so
					// position 1 is the question at index 0 and long-pressing it returns false and
					// deletes nothing.
					if (position != 1) {
						Aeneity entity = mInEntity.get(position - 1);
						String answerId = entity.getAnswerId();
						new DeleteUtils(getActivity(),"AnswerTheme",answerId,entity.getUserID()) {
							public void deleted() {
								// The badge's tag holds the current count as a string: with tag
								// "3" a delete shows 2, and with tag "1" it becomes "0" and the
								// badge hides.
								String num =
										textCount.getTag().toString();
								if(StringTools.isInteger(num)){
									int n = Integer.parseInt(num)-1;
									if(n>0){
										textCount.setTag(n+"");
										ViewUtils.setNumText2(textCount, n+"", 1000);
										textCount.setVisibility(View.VISIBLE);
									}else{
										textCount.setTag("0");
										textCount.setVisibility(View.INVISIBLE);
									}
								}
								// The row is removed only inside the deleted callback, after
								// DeleteUtils reports success.
								mInEntity.remove(position - 1);
								adapter.notifyDataSetChanged();
							};
						}.delete();
						return true;
					}
					return false;
				}
			});
		}else if("doctor".equals(from)){
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					// Same offset and question guard as the expert branch above.
					if(position!=1){
						Aeneity entity =  mInEntity.get(position-1);
						String answerId = entity.getAnswerId();
						new DeleteUtils(getActivity(),"Characteristic",answerId,entity.getUserID()) {
							public void deleted() {
								String num =
										textCount.getTag().toString();
								if(StringTools.isInteger(num)){
									int n = Integer.parseInt(num)-1;
									if(n>0){
										textCount.setTag(n+"");
										ViewUtils.setNumText2(textCount, n+"", 1000);
										textCount.setVisibility(View.VISIBLE);
									}else{
										textCount.setTag("0");
										textCount.setVisibility(View.INVISIBLE);
									}
								}
								mInEntity.remove(position-1);
								adapter.notifyDataSetChanged();
							};
						}.delete();
					return true;
		}
				return false;
			}});
		}
	}

	/**
	 * Builds the request for posting a text comment; the keys, URL and table name differ by mode,
	 * and MyOnKeyListener sends it from the comment box's key events.
	 */
	private void comment() {
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		String tableName = "";
		if ("expert".equals(from)) {
			map.put("type", "send");
			map.put("Questions_ID", questions_ID);
			map.put("User_ID", sputil.getUserId());
			map.put("User_Type", sputil.getType());
			url = "http://203.0.113.1:8089/doctor/YHRemoteTraining/AnswerTheme";
			tableName = "AnswerTheme";
		} else if ("doctor".equals(from)) {
			map.put("CQ_ID", questions_ID);
			map.put("type", "sendAnswer");
			map.put("User_ID", sputil.getUserId());
			url = "http://203.0.113.1:8089/doctor/YHCharacteristic/GetCharacteristic";
			tableName = "Characteristic";
		}
		MyOnKeyListener onKeyListener = new MyOnKeyListener(getActivity(), mDialog, map,
				tableName, url, et_comment) {

			@Override
			public void onresult(String result, String Modulename) {
				// "True" reloads page 1 and returns the OK result; "NoPermissions" asks the user
				// to complete their profile; any other result reports failure.
				if ("True".equals(result)) {
					BaseToast.show2(getActivity(), "评论成功");
					getDataFromInternet(1);
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("result", "True");
					getActivity().setResult(Activity.RESULT_OK, intent);
				} else if ("NoPermissions".equals(result)) {
					BaseToast.show2(getActivity(), "请完善资料");
				} else {
					BaseToast.show2(getActivity(), "评论失败");
				}
				// The box is emptied whatever the outcome, so a failed comment must be typed
				// again.
				et_comment.setText("");
			}
		};
		et_comment.setOnKeyListener(onKeyListener);
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getintent() {
		// Reads the host activity's intent, so the fragment must be attached to an activity
		// started with these extras.
		intent = getActivity().getIntent();
		questions_ID = intent.getStringExtra("questionid");
		from = intent.getStringExtra("from");
		position = intent.getIntExtra("position", -1);
		noticeid = intent.getStringExtra("noticeid");
		fromto = intent.getStringExtra("fromto");
		turnAlreadyRead();
	}

	/**
	 * 转向已阅读
	 */
	private void turnAlreadyRead() {
		// 是否是转向的已阅读状态
		if ("message".equals(fromto)) {
			// Runs only when opened from a message; on success it sets the same OK result the
			// comment paths use.
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "ReadAnswerNotice");
			map.put("Notice_ID", noticeid);
			new TrueOrFalseTask(getActivity()) {
				@Override
				public void init(String result) {
					if ("True".equals(result)) {
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("result", "True");
						getActivity().setResult(Activity.RESULT_OK, intent);
					}
				}
			}.execute(
					"http://203.0.113.1:8089/doctor/YHHome/Notice",
					"Notice", GsonTools.getMapJson(map));
		}
	}

	/**
	 * 从网络请求数据
	 */
	public void getDataFromInternet(final int page) {
		// Both modes send the question id, user id and page; the key names and "type" value
		// differ, and any other "from" value leaves the URL and table name empty.
		Map<String, String> map1 = new HashMap<String, String>();
		String url = "";
		String tableName = "";
		if ("expert".equals(from)) {
			map1.put("type", "AnswerList");
			map1.put("Questions_ID", questions_ID);
			map1.put("User_ID", sputil.getUserId());
			map1.put("page", page + "");
			url = "http://203.0.113.1:8089/doctor/YHRemoteTraining/AnswerTheme";
			tableName = "AnswerTheme";
		} else if ("doctor".equals(from)) {
			map1.put("type", "answerList");
			map1.put("CQ_ID", questions_ID);
			map1.put("User_ID", sputil.getUserId());
			map1.put("page", page + "");
			url = "http://203.0.113.1:8089/doctor/YHCharacteristic/GetCharacteristic";
			tableName = "Characteristic";
		}
		new CommentHttpUtils<Aeneity>(map1, Aeneity.class, getActivity(), url,
				tableName) {
			@Override
			public void setData(List<Aeneity> lists, Aeneity entity) {
			}

			@Override
			public void setData2(List<Aeneity> lists, String page,
					String Accept_Sum) {
				// A page-1 response, or any response arriving before an adapter exists, replaces
				// the data; later pages append to mInEntity.
				if ("1".equals(page) || adapter == null) {
					if (Accept_Sum == null || "".equals(Accept_Sum)
							|| "1".equals(Accept_Sum)) {
						textCount.setVisibility(View.INVISIBLE);
					} else {
						// Accept_Sum counts the question entry too, so one is subtracted: "5"
						// becomes "05", parses as 5 and shows 4. Values "1", empty or null hide
						// the badge.
						int n = Integer.parseInt("0" + Accept_Sum) - 1;
						textCount.setVisibility(View.VISIBLE);
						textCount.setTag(n + "");
						ViewUtils.setNumText2(textCount, n + "", 1000);
					}
					// An empty page 1 keeps mInEntity and the current adapter, so the list keeps
					// showing the earlier rows.
					if (lists != null && lists.size() > 0) {
						mInEntity = lists;
						MyLogger.i("mInEntity", mInEntity.toString());
						adapter = new CommonAdapter<Aeneity>(
								currentActivity, mInEntity,
								R.layout.answer_question_list_item,
								ParticipationDetailFragment.this) {
							@Override
							public void convert(ViewHolder helper,
									Aeneity entity, int position) {
								// Row 0 is the question: it gets the highlighted background,
								// praise count and button, and sets the page's collect icon from
								// its collect flag.
								if (position == 0) {
									helper.setText(R.id.tvname,
											entity.getPeople());
									helper.setText(R.id.tvcontent,
											entity.getContent());
									helper.setText(R.id.tvtime,
											entity.getTime());
									helper.setText(R.id.tvCount,
											entity.getExpression());
									helper.setTag(R.id.ivpic,
											entity.getImageUrl());
									helper.setheadImageByUrl(R.id.ivpic,
											getActivity());
									helper.setBackGround(
											R.id.ll_question_item,
											getResources()
													.getDrawable(
															R.color.center_top_light_blue));
									helper.setOnClick(R.id.iv_attention,
											position);
									helper.setTag(R.id.iv_attention,
											entity.getIsPoint() + "");
									helper.setPraiseImageResource(R.id.iv_attention);

									collectInfo = entity.getCollectInfo();
									if (collectInfo == 0) {
										ivcollect
												.setImageResource(R.drawable.collect);
									} else {
										ivcollect
												.setImageResource(R.drawable.collected);
									}
								} else {
									// Answer rows hide the praise area and use the selectable
									// background; views are recycled, so each branch sets the
									// background again.
									helper.setBackGround(
											R.id.ll_question_item,
											getResources()
													.getDrawable(
															R.drawable.selector_item_bg));
									helper.setVisibility(R.id.ll_commend,
											View.INVISIBLE);
									helper.setText(R.id.tvname,
											entity.getPeople());
									helper.setText(R.id.tvcontent,
											entity.getContent());
									helper.setText(R.id.tvtime,
											entity.getTime());
									helper.setTag(R.id.ivpic,
											entity.getImageUrl());
									helper.setheadImageByUrl(R.id.ivpic,
											getActivity());
								}
								//1语音
								if (1 != entity.getAnswer_Type()) {
									helper.setVisibility(R.id.ll_play, View.GONE);
									helper.setVisibility(R.id.tvcontent, View.VISIBLE);
								} else {
									helper.setOnClick(R.id.ll_play, position);
									helper.setText(R.id.tv2,entity.getAnswer_VoiceLength() + "\u201c");
									helper.setVisibility(R.id.tvcontent, View.GONE);
									helper.setVisibility(R.id.ll_play, View.VISIBLE);
									helper.setTagView(R.id.ll_play,R.id.iv2);
								}
							}
						};
					}
					// The list's spinner is ended on both the replace and append paths so another
					// pull can start.
					mListView.setAdapter(adapter);
					my_pull_listView.onRefreshComplete();
				} else {
					mInEntity.addAll(lists);
					adapter.notifyDataSetChanged();
					my_pull_listView.onRefreshComplete();
				}
			}

			@Override
			public void setNullData() {
				MyLogger.i("voicelogs", "没有更多数据page=" + page);
				my_pull_listView.onRefreshComplete();
				// An empty page 1 ends quietly; an empty later page tells the user there is
				// nothing more.
				if (page != 1) {
					BaseToast.show2(getActivity(), "没有更多数据");
				}
			}
		}.getListsData();
	}

	@Override
	public void click(final int position, int id, View convertView) {

		if (id == R.id.iv_attention) {
			String swid = "";
			// The mode code passed to PraiseUtil is "3" for expert and "4" for doctor, the same
			// codes used for collecting.
			if ("expert".equals(from)) {
				swid = "3";
			} else if ("doctor".equals(from)) {
				swid = "4";
			}
			String juid = questions_ID;
			// The isPoint flag picks praise or un-praise; the callback moves the count and flips
			// the flag locally, so the next tap takes the other branch without a reload.
			if (mInEntity.get(position).getIsPoint() == 0) {
				new PraiseUtil(swid, juid, getActivity()) {
					@Override
					public void addCount() {
						Aeneity entity = mInEntity.get(position);
						entity.setExpression((Integer.parseInt(entity
								.getExpression()) + 1) + "");
						entity.setIsPoint(1);
						adapter.notifyDataSetChanged();
					}
				}.praise();
			} else if (mInEntity.get(position).getIsPoint() == 1) {
				new PraiseUtil(swid, juid, getActivity()) {
					@Override
					public void addCount() {
						Aeneity entity = mInEntity.get(position);
						entity.setExpression((Integer.parseInt(entity
								.getExpression()) - 1) + "");
						entity.setIsPoint(0);
						adapter.notifyDataSetChanged();
					}
				}.deletepraise();
			}
		}
			else if (id == R.id.ll_play) {
// For voice entries the content field holds the audio path handed to the player.
generatingTask(convertView,mInEntity.get(position).getContent());
			}
	}
	
	/**
	 * Stops every animation ever started and shows each one's first frame, since which one is
	 * running is not tracked.
	 */
	private void stopad(){
		for (AnimationDrawable animationDrawable : adList) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
	}

	/**
	 * The clicked view's tag must be an ImageView whose background is an AnimationDrawable; the
	 * cast fails otherwise.
	 */
	private void generatingTask(final View view, String voiceFilePath) {

		ad2=(AnimationDrawable)((ImageView)view.getTag()).getBackground();
		adList.add(ad2);
		View lastPlayed = null;
		if (viewList.size() > 0) {
			lastPlayed = viewList.getFirst();
		}
		// Tapping the same view while it plays stops playback, resets the icons and returns
		// without restarting, so one tap toggles the clip off.
		if (view.equals(lastPlayed)) {
			if (playState) {
				if(mediaPlayer2 != null){
					mediaPlayer2.pause();
					mediaPlayer2
.stop();
					mediaPlayer2
.release();
					mediaPlayer2 = null;
					stopad();
					playState = false;
					return;
				}
			}
		}
		// Tapping a different clip while one plays stops the current player first, so only one
		// clip plays at a time.
		if (playState && mediaPlayer2 != null) {
			MyLogger.i("voicelog", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
				mediaPlayer2.pause();
				mediaPlayer2.stop();
				mediaPlayer2.release();
				mediaPlayer2 = null;
			stopad();
			playState = false;
		}
		if (!(playState)) {
			MyLogger.i("voicelog", "未 播放");
			if(voiceFilePath != null &&!"".equals(voiceFilePath)){
				MyLogger.i("voicelog", "未 播放=voicepath="+voiceFilePath);
			// playState stays false while a player is still preparing, so a player left from a
			// quick earlier tap is released here before a new one is made.
			if (mediaPlayer2 != null) {// 上一段还在准备
				mediaPlayer2.release();
			}
			mediaPlayer2 = new MediaPlayer();
			try {
				// HttpGetPost.toServer turns the stored path into the address to stream from; the
				// view is pushed to the front only after the data source is accepted.
				mediaPlayer2.setDataSource(HttpGetPost.toServer(voiceFilePath));
				viewList.addFirst(view);
					mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer player) {
							player.start();
							ad2.start();
							playState = true;
						}
					});
					// Preparation is asynchronous, so playback and the animation start only in
					// onPrepared, and playState becomes true there.
					mediaPlayer2.prepareAsync();
				mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {
						// ad2 is a field, so this stops the animation of the clip started most
						// recently.
						ad2.stop();
						ad2.selectDrawable(0);
						playState = false;
						player.release();
						mediaPlayer2 = null;
					}
				});
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			}
		}
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static lists would otherwise keep views and animations from this screen after it is
		// destroyed.
		viewList.clear();
		adList.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_mode_voice:
			setModeVoice();
			break;
		case R.id.btn_set_mode_keyboard:
			setModeKeyboard();
			break;
		case R.id.ivShare:
			share();
			break;
		// collectInfo picks collect or remove for the mode's code; the success callback flips the
		// local flag so the next tap takes the other branch.
		case R.id.ivcollect:
			if ("expert".equals(from)) {// 远程培训
				if (collectInfo == 0) {
					CollectUtil utils = new CollectUtil() {
						@Override
						public void success() {
							collectInfo = 1;
						}
					};
					utils.collect(questions_ID, "3", getActivity(), ivcollect);
				} else {
					CollectUtil utils = new CollectUtil() {
						@Override
						public void success() {
							collectInfo = 0;
						}
					};
					utils.deleCollect(questions_ID, "3", getActivity(),
							ivcollect);
				}
			} else if ("doctor".equals(from)) {// 医患互动
				if (collectInfo == 0) {
					CollectUtil utils = new CollectUtil() {
						@Override
						public void success() {
							collectInfo = 1;
						}
					};
					utils.collect(questions_ID, "4", getActivity(), ivcollect);
				} else {
					CollectUtil utils = new CollectUtil() {
						@Override
						public void success() {
							collectInfo = 0;
						}
					};
					utils.deleCollect(questions_ID, "4", getActivity(),
							ivcollect);
				}
			}
			break;
		}
	}
	
	/**
	 * Swaps the text box for the hold-to-talk button; setModeKeyboard below does the reverse.
	 */
	public void setModeVoice() {
		btn_set_mode_voice.setVisibility(View.GONE);
		et_comment.setVisibility(View.GONE);
		btn_set_mode_keyboard.setVisibility(View.VISIBLE);
		btn_press_to_speak.setVisibility(View.VISIBLE);
	}

	public void setModeKeyboard() {
		btn_set_mode_voice.setVisibility(View.VISIBLE);
		et_comment.setVisibility(View.VISIBLE);
		btn_set_mode_keyboard.setVisibility(View.GONE);
		btn_press_to_speak.setVisibility(View.GONE);
	}
	/**
	 * 分享
	 */
	private void share() {
		// Share shows only a toast naming the mode.
		if ("expert".equals(from)) {
			BaseToast.show2(getActivity(), "远程培训");
		} else if ("doctor".equals(from)) {
			BaseToast.show2(getActivity(), "医患互动");
		}
	}

}
