/*
 * Shows one question with its paged answers in a pull-to-refresh list. The user can post typed or
 * recorded voice answers, praise the head entry, long-press to delete answers, collect and share
 * the question, and play voice answers. The "from" intent extra, "expert" or "doctor", picks the
 * request parameters, endpoint and action name used by each of these features. onCreateView builds
 * the views once and loads page 1, and onActivityCreated then wires commenting, deletion and click
 * listeners onto those views. The answer count lives as a string in textCount's tag, and each
 * change to count, praise or collect state is reported to the host activity through
 * QuestionDetailsCallBack.
 */
package com.vellania.doctor.activity.interaction;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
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
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CollectUtil;
import com.vellania.doctor.utils.DeleteUtils;
import com.vellania.doctor.utils.FastjsonUtil;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MyOnKeyListener;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.PraiseUtil;
import com.vellania.doctor.utils.httputils.ShareUtil;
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

/**
 * 问题详情的fragment
 */
public class QuestionDetailsFragment extends Fragment implements ViewHolder.ViewHolderCallBack, View.OnClickListener {
    /**
     * Set in onAttach from the host activity; every count, praise and collect change is pushed
     * through it.
     */
    QuestionDetailsCallBack callBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement QuestionDetailsCallBack, or this cast throws
        // ClassCastException.
        callBack = (QuestionDetailsCallBack) activity;
    }

    private View rootView;
    /**
     * 语音
     */
    private RelativeLayout recording_container;
    private TextView textHint;
    private ImageView mic_image;
    private Button btn_set_mode_voice;
    private Button btn_set_mode_keyboard;
    /**
     * Static playback state is shared by every instance of this fragment; ad2 is the animation of
     * the voice row tapped last, which PlayMediaTask starts once its player is ready.
     */
    private static AnimationDrawable ad2;
    /**
     * True only between a prepared player starting and it being stopped or completing; it stays
     * false while a clip is still preparing.
     */
    private static boolean playState = false;
    private static MediaPlayer mediaPlayer2;
    private static PlayMediaTask playTask;//最后点的那条语音的准备任务
    /**
     * Every animation tapped is added here so stopad can reset them all; the list grows on each
     * tap until onDestroy clears it.
     */
    private static List<AnimationDrawable> adList = new ArrayList<AnimationDrawable>();
    /**
     * Tapped play views, newest first; play compares the new tap with the first entry to detect a
     * second tap on the playing row.
     */
    private static LinkedList<View> viewList = new LinkedList<View>();

    /**
     * Backs the adapter: replaced when page 1 arrives and appended to for later pages; index 0 is
     * the head entry rendered with praise and collect state.
     */
    private List<Aeneity> mInEntity;
    private CommonAdapter<Aeneity> adapter = null;
    private PullToRefreshListView my_pull_listView; // 可下拉刷新的Listview
    private ListView mListView;
    EditText et_comment;
    InteractionMainEntity mInteractionMainEntity;
    private LinearLayout btn_press_to_speak;
    /**
     * pageIndex is the last page asked for, while intpage is the value actually passed to
     * getDataFromInternet.
     */
    int pageIndex = 1;
    Intent intent;
    private Activity currentActivity;
    String from;
    WaitDialog mDialog;
    TextView textCount;
    String expertId;
    SharedPreferencesUtil sputil;
    int intpage = 1;
    ImageView ivShare;
    ImageView ivcollect;
    /**
     * 0 means not collected and any other value means collected; it is read from the head entry
     * whenever that row is bound and flipped by CollectUtil success callbacks.
     */
    int collectInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so setup and the first load run only once and later calls
        // return the same populated view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.question_details_fragment, null);
            mDialog = new WaitDialog(getActivity(), "正在加载。。。", R.drawable.waiting_gif);
            sputil = SharedPreferencesUtil.getInstance(getActivity());
            intent = getActivity().getIntent();
            // The "question" extra must be present, since its getters are called below without a
            // null check.
            mInteractionMainEntity = (InteractionMainEntity) intent.getSerializableExtra("question");
            from = intent.getStringExtra("from");
            expertId = intent.getStringExtra("expertId");
            my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.lvContent);
            ivcollect = (ImageView) rootView.findViewById(R.id.ivcollect);
            ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
            et_comment = (EditText) rootView.findViewById(R.id.et_comment);
            textCount = (TextView) rootView.findViewById(R.id.textCount);
            btn_set_mode_voice = (Button) rootView.findViewById(R.id.btn_set_mode_voice);
            btn_set_mode_keyboard = (Button) rootView.findViewById(R.id.btn_set_mode_keyboard);

            btn_press_to_speak = (LinearLayout) rootView.findViewById(R.id.btn_press_to_speak);// 按住说话
            // Only expert mode shows the button that switches to voice input.
            if ("expert".equals(from)) {
                btn_set_mode_voice.setVisibility(View.VISIBLE);
            }
            // 初始化语言
            recording_container = (RelativeLayout) rootView.findViewById(R.id.recording_container);
            textHint = (TextView) rootView.findViewById(R.id.recording_hint);
            mic_image = (ImageView) rootView.findViewById(R.id.mic_image);
            int qAnswerCount = mInteractionMainEntity.getQAnswerCount();
            // The tag holds the count as a string that the answer loader and delete handlers parse
            // and rewrite, so it must stay in step with the shown text.
            textCount.setTag("" + qAnswerCount);
            ViewUtils.setNumText2(textCount, "" + qAnswerCount, 1000);
            if (qAnswerCount > 0) {
                textCount.setVisibility(View.VISIBLE);
            } else {
                textCount.setVisibility(View.INVISIBLE);
            }

            // 设置Listview刷新模式，可以下拉和上拉
            my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);

            // 实例化ListView
            mListView = my_pull_listView.getRefreshableView();


            // First load uses page 1, which rebuilds the adapter in setData2.
            getDataFromInternet(1);


            // Listview刷新数据的监听事件
            my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Pull-down resets both counters, so the next pull-up asks for page 2.
                    intpage = 1;
                    pageIndex = 1;
                    getDataFromInternet(intpage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pre-increment advances pageIndex before use, for example 1 becomes 2 and the
                    // request asks for page 2.
                    intpage = ++pageIndex;
                    getDataFromInternet(intpage);
                }
            });
        }

        // A cached rootView can still belong to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Refreshed on every call because the adapter built later in the response callback uses it
        // as its context.
        currentActivity = getActivity();
        return rootView;
    }

    /**
     * Builds mode-specific request parameters and hands them to CommentHttpUtils, whose setData2
     * or setNullData callback updates the list; if from matches neither mode, the URL and action
     * stay empty strings.
     */
    public void getDataFromInternet(final int page) {
        Map<String, String> map = new HashMap<String, String>();
        String postUrl = "";
        String Action = "";
        if ("expert".equals(from)) {
            map.put("type", "AnswerList");
            map.put("Questions_ID", mInteractionMainEntity.getQID());
            map.put("User_ID", sputil.getUserId());
            map.put("page", page + "");
            postUrl = "http://203.0.113.1:8089/doctor/YHRemoteTraining/AnswerTheme";
            Action = "AnswerTheme";
        } else if ("doctor".equals(from)) {
            map.put("type", "answerList");
            map.put("CQ_ID", mInteractionMainEntity.getQID());
            map.put("User_ID", sputil.getUserId());
            map.put("page", page + "");
            postUrl = "http://203.0.113.1:8089/doctor/YHCharacteristic/GetCharacteristic";
            Action = "Characteristic";
        }
        // getListsData at the end of this anonymous subclass sends the request; setData2 receives
        // the page echoed by the response and its total Count.
        new CommentHttpUtils<Aeneity>(map, Aeneity.class, getActivity(), postUrl, Action) {
            @Override
            public void setData2(List<Aeneity> data, String page, String Count) {

                // Page "1" replaces the list and adapter; any other page appends to the existing
                // list.
                if ("1".equals(page)) {
                    // An empty Count or one of "1" hides the counter; otherwise the shown count is
                    // one less than Count, for example "5" gives 4. The "0" prefix makes "5" parse
                    // as "05", still 5.
                    if (Count != null && !"".equals(Count) && !"1".equals(Count)) {
                        int count = Integer.parseInt("0" + Count) - 1;
                        textCount.setTag(count + "");
                        ViewUtils.setNumText2(textCount, count + "", 1000);
                        textCount.setVisibility(View.VISIBLE);
                    } else {
                        textCount.setVisibility(View.INVISIBLE);
                    }

                    // If page 1 has no rows, mInEntity and adapter are left as they were, and
                    // setAdapter below reuses the previous adapter.
                    if (data != null && data.size() > 0) {
                        mInEntity = data;
                        // Reports the count tag together with the head entry's praise count and
                        // praise flag.
                        callBack.callBack(textCount.getTag().toString(), mInEntity.get(0).getExpression(),
                                mInEntity.get(0).getIsPoint(), false);
                        MyLogger.i("mInEntity", mInEntity.toString());
                        adapter = new CommonAdapter<Aeneity>(currentActivity, mInEntity,
                                R.layout.answer_question_list_item, QuestionDetailsFragment.this) {
                            @Override
                            public void convert(ViewHolder helper, Aeneity item, final int position) {
                                // Row 0 gets the highlighted head layout, the praise button and
                                // praise count, and also drives the collect icon; other rows get
                                // the item background and emoji-aware text.
                                if (position == 0) {
                                    helper.setVisibility(R.id.ll_commend, View.VISIBLE);
                                    helper.setText(R.id.tvname, item.getPeople());
                                    helper.setText(R.id.tvcontent, item.getContent());

                                    helper.setText(R.id.tvtime, item.getTime());

                                    helper.setCountText(R.id.tvCount, item.getExpression());
                                    helper.setTag(R.id.ivpic, item.getImageUrl());
                                    helper.setheadImageByUrl(R.id.ivpic, getActivity());
                                    helper.setBackGround(R.id.ll_question_item,
                                            getResources().getDrawable(R.color.center_top_light_blue));
                                    helper.setTag(R.id.iv_attention, item.getIsPoint() + "");
                                    helper.setPraiseImageResource(R.id.iv_attention);

                                    helper.setOnClick(R.id.iv_attention, position);
                                    // Collect state is read again each time the head row is bound
                                    // and passed to the host.
                                    collectInfo = item.getCollectInfo();
                                    callBack.collectCallBack(collectInfo);
                                    if (collectInfo == 0) {
                                        ivcollect.setImageResource(R.drawable.collect);
                                    } else {
                                        ivcollect.setImageResource(R.drawable.collected);
                                    }
                                } else {
                                    helper.setBackGround(R.id.ll_question_item,
                                            getResources().getDrawable(R.drawable.selector_item_bg));
                                    helper.setVisibility(R.id.ll_commend, View.INVISIBLE);
                                    helper.setText(R.id.tvname, item.getPeople());
                                    helper.setTextContentEmoji(R.id.tvcontent, item.getContent(), getActivity());

                                    helper.setText(R.id.tvtime, item.getTime());
                                    helper.setTag(R.id.ivpic, item.getImageUrl());
                                    helper.setheadImageByUrl(R.id.ivpic, getActivity());
                                }

                                // Answer_Type 1 marks a voice answer: its content is used as the
                                // clip URL by click, and the play container replaces the text
                                // view.
                                if (1 == item.getAnswer_Type()) {
                                    helper.setOnClick(R.id.ll_play, position);
                                    // The voice length is shown with a quote mark appended.
                                    helper.setText(R.id.tv2, item.getAnswer_VoiceLength() + "\u201c");
                                    helper.setVisibility(R.id.tvcontent, View.GONE);
                                    helper.setVisibility(R.id.ll_play, View.VISIBLE);
                                    // play reads the play container's tag as an ImageView whose
                                    // background must be an AnimationDrawable, so this link is
                                    // needed before a tap.
                                    helper.setTagView(R.id.ll_play, R.id.iv2);
                                } else {
                                    helper.setVisibility(R.id.ll_play, View.GONE);
                                    helper.setVisibility(R.id.tvcontent, View.VISIBLE);
                                }
                            }
                        };
                    }
                    mListView.setAdapter(adapter);
                    // Stops the pull-to-refresh spinner after the list is replaced.
                    my_pull_listView.onRefreshComplete();
                } else {
                    // Later pages extend the same list object the adapter holds, so
                    // notifyDataSetChanged is enough to show them.
                    mInEntity.addAll(data);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setData(List<Aeneity> data, Aeneity mclass_xListViewEntity) {

            }

            // Called when a request yields no rows; it stops the spinner in every case but shows
            // "no more data" only for pages after the first.
            @Override
            public void setNullData() {
                my_pull_listView.onRefreshComplete();
                if (page != 1) {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }
            }
        }.getListsData();
    }

    /**
     * comment, setLongClick and setClick use views and preferences created in onCreateView, so
     * they run here, after it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        comment();
        setLongClick();
        setClick();

    }

    private void setClick() {
        ivcollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        btn_set_mode_voice.setOnClickListener(this);
        btn_set_mode_keyboard.setOnClickListener(this);
        // PressListen handles hold-to-speak touches; Cancel reports recording and slide state, and
        // ViocePath delivers the recorded file and its length.
        btn_press_to_speak.setOnTouchListener(new PressListen(getActivity(), mic_image) {
            @Override
            public void Cancel(int TAG, int SLIDE) {
                // TAG 1 means recording is in progress: SLIDE 0 shows the slide-up-to-cancel hint
                // with no background, SLIDE 1 shows the release-to-cancel hint; any other TAG
                // hides the overlay and clears the pressed state.
                if (1 == TAG) {
                    recording_container.setVisibility(View.VISIBLE);
                    if (SLIDE == 0) {
                        textHint.setText("手指上滑，取消发送");
                        textHint.setBackgroundColor(0);
                    } else if (1 == SLIDE) {
                        textHint.setText("松开手指，取消发送");
                        textHint.setBackgroundResource(R.drawable.chat_recording_text_hint_bg);
                    }
                } else {
                    recording_container.setVisibility(View.INVISIBLE);
                    btn_press_to_speak.setPressed(false);
                }

            }

            @Override
            public void ViocePath(final String ViocePath, final int time) {
                // Null or empty paths and recordings shorter than one second are ignored.
                if (!"".equals(ViocePath) && ViocePath != null && time >= 1) {
                    MyLogger.i("nanleiting", "地址：//" + ViocePath + "--时间：" + time);

                    // The upload runs off the main thread; any exception makes doInBackground
                    // return null.
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                return VoiceUtils.AnsweruploadRecord(mInteractionMainEntity.getQID(),
                                        sputil.getUserId(), sputil.getType(), ViocePath, time + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // Only a "True" state counts as success: it shows a toast, sets
                            // RESULT_OK with result "True" for the launching activity, and reloads
                            // page 1.
                            String state = FastjsonUtil.getState(result);
                            if ("True".equals(state)) {
                                BaseToast.show2(getActivity(), "评论成功");
                                Intent data = new Intent();
                                data.putExtra("result", "True");
                                getActivity().setResult(Activity.RESULT_OK, data);
                                pageIndex = 1;
                                getDataFromInternet(1);
                            }
                        }
                    }.execute();
                }
            }
        });

    }

    /**
     * 长按删除回答
     */
    private void setLongClick() {
        // Both branches delete an answer on long-press; they differ only in the action name given
        // to DeleteUtils and in the isDeleteToZero flag sent to the host.
        if ("expert".equals(from)) {
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // List positions are one more than mInEntity indexes, so position 1 is index
                    // 0, the head entry, which is never deleted here.
                    if (position != 1) {
                        Aeneity m = mInEntity.get(position - 1);
                        String answerId = m.getAnswerId();
                        // DeleteUtils gets the action name, the answer id and the answer's owner
                        // id, and calls deleted() once the delete has gone through.
                        new DeleteUtils(getActivity(), "AnswerTheme", answerId,
                                m.getUserID()) {
                            @Override
                            public void deleted() {
                                // A non-integer tag is left untouched; otherwise it drops by one,
                                // for example "3" becomes "2" and stays visible, while "1" becomes
                                // "0" and is hidden.
                                String num = textCount.getTag().toString();
                                if (StringTools.isInteger(num)) {
                                    int count = Integer.parseInt(num) - 1;
                                    if (count > 0) {
                                        textCount.setTag(count + "");
                                        ViewUtils.setNumText2(textCount, count + "", 1000);
                                        textCount.setVisibility(View.VISIBLE);
                                    } else {
                                        textCount.setTag("0");
                                        textCount.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // The head entry is read before removal so the callback reports
                                // its praise state.
                                Aeneity m = mInEntity.get(0);

                                // Expert mode always passes false for isDeleteToZero.
                                callBack.callBack(textCount.getTag().toString(), m.getExpression(), m.getIsPoint(),
                                        false);


                                // position was captured as final, so the item removed is the one
                                // that was long-pressed.
                                mInEntity.remove(position - 1);
                                adapter.notifyDataSetChanged();


                            }
                        }.delete();
                        return true;
                    }


                    return false;
                }

            });
        } else if ("doctor".equals(from)) {
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (position != 1) {
                        Aeneity m = mInEntity.get(position - 1);
                        String answerId = m.getAnswerId();
                        new DeleteUtils(getActivity(), "Characteristic", answerId,
                                m.getUserID()) {
                            @Override
                            public void deleted() {
                                String num = textCount.getTag().toString();
                                if (StringTools.isInteger(num)) {
                                    int count = Integer.parseInt(num) - 1;
                                    if (count > 0) {
                                        textCount.setTag(count + "");
                                        ViewUtils.setNumText2(textCount, count + "", 1000);
                                        textCount.setVisibility(View.VISIBLE);
                                    } else {
                                        textCount.setTag("0");
                                        textCount.setVisibility(View.INVISIBLE);
                                    }
                                }
                                Aeneity m = mInEntity.get(0);

                                // True when this delete brought the tag to "0", so the host learns
                                // the count is now empty.
                                boolean isDeleteToZero = "0".equals(textCount.getTag().toString());
                                callBack.callBack(textCount.getTag().toString(), m.getExpression(),
                                        m.getIsPoint(), isDeleteToZero);


                                mInEntity.remove(position - 1);
                                adapter.notifyDataSetChanged();


                            }
                        }.delete();
                        return true;
                    }
                    return false;
                }


            });
        }

    }

    /**
     * 评论
     */
    private void comment() {
        Map<String, String> map = new HashMap<String, String>();
        String postUrl = "";
        String Action = "";
        if ("expert".equals(from)) {
            map.put("type", "send");
            map.put("Questions_ID", mInteractionMainEntity.getQID());
            map.put("User_ID", sputil.getUserId());
            map.put("User_Type", sputil.getType());

            postUrl = "http://203.0.113.1:8089/doctor/YHRemoteTraining/AnswerTheme";
            Action = "AnswerTheme";

        } else if ("doctor".equals(from)) {
            map.put("CQ_ID", mInteractionMainEntity.getQID());
            map.put("type", "sendAnswer");
            map.put("User_ID", sputil.getUserId());

            postUrl = "http://203.0.113.1:8089/doctor/YHCharacteristic/GetCharacteristic";
            Action = "Characteristic";
        }
        // MyOnKeyListener receives the dialog, parameters, action, URL and input field, and
        // reports the server result through onresult.
        MyOnKeyListener myOnKeyListener = new MyOnKeyListener(getActivity(), mDialog, map, Action, postUrl,
                et_comment) {
            @Override
            public void onresult(String result, String strInfo) {
                // "True" sets RESULT_OK and reloads page 1; "NoPermissions" and any other result
                // only show a toast; the input is cleared in every case.
                if ("True".equals(result)) {
                    BaseToast.show2(getActivity(), "评论成功");
                    Intent data = new Intent();
                    data.putExtra("result", "True");
                    getActivity().setResult(Activity.RESULT_OK, data);
                    pageIndex = 1;
                    getDataFromInternet(1);
                } else if ("NoPermissions".equals(result)) {
                    BaseToast.show2(getActivity(), "没有权限");
                } else {
                    BaseToast.show2(getActivity(), "评论失败");
                }
                et_comment.setText("");
            }
        };
        MyLogger.i("nanleiting", "expertId==" + expertId + "---sputil.getUserId()=" + sputil.getUserId());
        if ("expert".equals(from)) {
            System.out.println(sputil.getUserId());
            System.out.println(mInteractionMainEntity.getUserID());
            System.out.println(expertId);
            System.out.println(sputil.getUserId().equals(mInteractionMainEntity.getUserID()));
            System.out.println(sputil.getUserId().equals(expertId));
            // In expert mode only the question's author or the expert named in the intent may
            // answer; others get a disabled input and voice button.
            if (!sputil.getUserId().equals(mInteractionMainEntity.getUserID())
                    && !sputil.getUserId().equals(expertId)) {
                et_comment.setEnabled(false);
                btn_set_mode_voice.setEnabled(false);
                // setFlags replaces all paint flags with the strike-through flag, marking the
                // disabled input.
                et_comment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                et_comment.setOnKeyListener(myOnKeyListener);
            }
        }
        if ("doctor".equals(from)) {
            // In doctor mode answering needs a logged-in user; otherwise the input is disabled and
            // struck through.
            if (!sputil.getIfLogin()) {
                et_comment.setEnabled(false);
                et_comment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                et_comment.setOnKeyListener(myOnKeyListener);
            }
        }

    }

    /*
     * 回调事件
     */
    @Override
    public void click(final int position, int viewId, View v) {

        // Called by adapter rows: the praise icon and the voice play container are told apart by
        // viewId.
        if (viewId == R.id.iv_attention) {
            // Praise type "3" is used in expert mode and "4" in doctor mode; the praised id is the
            // question's id.
            String ypointType = "";
            if ("expert".equals(from)) {
                ypointType = "3";
            } else if ("doctor".equals(from)) {
                ypointType = "4";
            }
            String id = mInteractionMainEntity.getQID();


            // isPoint 0 praises and 1 removes the praise; other values do nothing. The expression
            // must be an integer string, for example "7" becomes "8" with isPoint 1 after
            // praising.
            final int isPoint = mInEntity.get(position).getIsPoint();
            if (isPoint == 0) {
                new PraiseUtil(ypointType, id, getActivity()) {

                    @Override
                    public void addCount() {
                        Aeneity inda = mInEntity.get(position);
                        int a = Integer.parseInt(inda.getExpression());
                        a += 1;
                        inda.setExpression("" + a);
                        inda.setIsPoint(1);
                        adapter.notifyDataSetChanged();
                        callBack.callBack(textCount.getTag().toString(), inda.getExpression(), inda.getIsPoint(), false);
                    }
                }.praise();
            } else if (isPoint == 1) {
                new PraiseUtil(ypointType, id, getActivity()) {

                    @Override
                    public void addCount() {
                        Aeneity inda = mInEntity.get(position);
                        int a = Integer.parseInt(inda.getExpression());
                        a -= 1;
                        inda.setExpression("" + a);
                        inda.setIsPoint(0);
                        adapter.notifyDataSetChanged();
                        callBack.callBack(textCount.getTag().toString(), inda.getExpression(), inda.getIsPoint(), false);
                    }
                }.deletepraise();
            }

        } else if (viewId == R.id.ll_play) {
            // For voice rows the content field holds the clip URL.
            play(v, mInEntity.get(position).getContent());
        }

    }

    /**
     * Resets every tapped animation to its first frame, not only the current one.
     */
    private void stopad() {
        for (AnimationDrawable adp : adList) {
            adp.stop();
            adp.selectDrawable(0);
        }
    }

    /**
     * Toggles voice playback: a second tap on the playing row stops it, and a tap on another row
     * stops the current clip and prepares the new one.
     */
    private void play(View v, String soundUrl) {
        // ad2 is replaced before the decisions below, so a later PlayMediaTask animates the row
        // tapped last.
        ad2 = (AnimationDrawable) ((ImageView) v.getTag()).getBackground();
        adList.add(ad2);

        View view = null;
        if (viewList.size() > 0) {
            view = viewList.getFirst();
        }

        // Same row as the latest tapped one while playing: stop, release and return without
        // restarting.
        if (v.equals(view) && playState) {
            if (mediaPlayer2 != null) {
                mediaPlayer2.pause();
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
                stopad();
                playState = false;
                return;
            }
        }

        // 当前播放的和上次播放的不相同，<p>
        // 则停止上次的播放，播放当前的<p>
        // 否则播放当前
        if (playState) {
            if (mediaPlayer2 != null) {
                MyLogger.i("nanleiting", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
                mediaPlayer2.pause();
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
                stopad();
                playState = false;
            }
        }

        // playState stays false while a clip is preparing, so quick taps each start a task, and
        // only the last one assigned to playTask may play.
        if (!playState) {
            MyLogger.i("nanleiting", "未 播放");

            if (soundUrl != null && !"".equals(soundUrl)) {
                MyLogger.i("nanleiting", "未 播放=voicePath=" + soundUrl);
                // Recorded first in the list so the next tap can be compared with it.
                viewList.addFirst(v);
                postMedia(soundUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the input mode buttons, share and collect.
        switch (v.getId()) {
            case R.id.btn_set_mode_keyboard:
                setModeKeyboard();
                break;
            case R.id.btn_set_mode_voice:
                setModeVoice();
                break;
            case R.id.ivShare:
                share();
                break;
            case R.id.ivcollect:
                if ("expert".equals(from)) {
                    // collectInfo 0 adds the collection, otherwise it is removed; type "3" is used
                    // in expert mode and "4" in doctor mode, and success flips the local state and
                    // reports it to the host.
                    if (collectInfo == 0) {
                        new CollectUtil() {
                            @Override
                            public void success() {
                                collectInfo = 1;
                                callBack.collectCallBack(collectInfo);
                            }
                        }.collect(mInteractionMainEntity.getQID(),
                                "3", getActivity(), ivcollect);
                    } else {
                        new CollectUtil() {
                            @Override
                            public void success() {
                                collectInfo = 0;
                                callBack.collectCallBack(collectInfo);
                            }
                        }.deleCollect(mInteractionMainEntity.getQID(),
                                "3", getActivity(), ivcollect);
                    }
                } else if ("doctor".equals(from)) {
                    if (collectInfo == 0) {
                        new CollectUtil() {
                            @Override
                            public void success() {
                                collectInfo = 1;
                                callBack.collectCallBack(collectInfo);
                            }
                        }.collect(mInteractionMainEntity.getQID(),
                                "4", getActivity(), ivcollect);
                    } else {
                        new CollectUtil() {
                            @Override
                            public void success() {
                                collectInfo = 0;
                                callBack.collectCallBack(collectInfo);
                            }
                        }.deleCollect(mInteractionMainEntity.getQID(),
                                "4", getActivity(), ivcollect);
                    }
                }

                break;
        }
    }

    /**
     * Disables the share icon and passes it to ShareUtil along with a page URL built from the
     * question id and the question text as content.
     */
    private void share() {
        ivShare.setEnabled(false);
        MyLogger.i("nanleiting", "ivShare.setEnabled(false);");
        String url = "http://203.0.113.1:8089/H5/YHH5/activityReply2.html?type=answerList&ID="
                + mInteractionMainEntity.getQID();
        String urlDoctor = "http://203.0.113.1:8089/H5/YHH5/activityReply2.html?type=AnswerList&ID="
                + mInteractionMainEntity.getQID();
        String content = mInteractionMainEntity.getQProblem();
        // Expert mode shares urlDoctor, with type AnswerList, and doctor mode shares url, with
        // type answerList.
        if ("expert".equals(from)) {
            System.out.println(urlDoctor);
            ShareUtil.share("", getActivity(), getActivity(), urlDoctor, content, ivShare);

        } else if ("doctor".equals(from)) {
            System.out.println(url);
            ShareUtil.share("", getActivity(), getActivity(), url, content, ivShare);
        }

    }

    /**
     * Swaps the text input and voice button for the keyboard button and the hold-to-speak area;
     * setModeKeyboard reverses this.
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

    @Override
    public void onPause() {
        super.onPause();
        // A task still preparing no longer matches playTask, so its onPostExecute releases the
        // player instead of starting it.
        playTask = null;//还在准备的语音不再播放
        // Only a player that is currently playing is stopped and released here.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            MyLogger.i("nanleiting", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
            mediaPlayer2.pause();
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
            stopad();
            playState = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These lists are static, so clearing them empties them for every instance of this
        // fragment.
        adList.clear();//静态表不再留着关掉的页面的动画和控件
        viewList.clear();
    }

    /**
     * playTask is assigned before execute so onPostExecute can compare itself with the most recent
     * task.
     */
    private void postMedia(String soundUrl) {
        (playTask = new PlayMediaTask()).execute(soundUrl);
    }

    /**
     * Prepares a MediaPlayer off the main thread, since prepare blocks until the clip is ready,
     * and starts it on the main thread.
     */
    private static class PlayMediaTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            MediaPlayer player = new MediaPlayer();
            try {
                // The clip URL is passed through HttpGetPost.toServer before use as the data
                // source.
                player.setDataSource(HttpGetPost.toServer((String) params[0]));
                player.prepare();
                return player;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception: the unprepared player is released and null
            // tells onPostExecute to do nothing.
            player.release();
            return null;
        }

        @Override
        protected void onPostExecute(Object player) {
            // 在主线程里开始播放；之后又点了一条或页面已暂停，这个就不播了
            if (player == null) {
                return;
            }
            // A stale task releases its prepared player, so it is not left open.
            if (this != playTask) {
                ((MediaPlayer) player).release();
                return;
            }
            // Publishes the player to the static state, so play and onPause can stop it later.
            mediaPlayer2 = (MediaPlayer) player;
            mediaPlayer2.start();
            ad2.start();
            playState = true;
            // On completion the animation returns to its first frame, playState resets and the
            // player is released and cleared.
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ad2.stop();
                    ad2.selectDrawable(0);
                    playState = false;
                    mp.release();
                    mediaPlayer2 = null;
                }
            });
        }

    }


    /*
     * 回调
     */
    public interface QuestionDetailsCallBack {

        /**
         * answerCount is the tag string, praiseCount the head entry's expression, isPoint its
         * praise flag, and isDeleteToZero true only when a doctor-mode delete brings the count to
         * "0".
         */
        public void callBack(String answerCount, String praiseCount, int isPoint, boolean isDeleteToZero);
        /**
         * collect is 1 after a successful collect and 0 after a successful removal; it also gets
         * the head entry's value when that row is bound.
         */
        public void collectCallBack(int collect);

    }


}
