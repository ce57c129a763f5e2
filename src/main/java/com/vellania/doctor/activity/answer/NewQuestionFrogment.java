/*
 * Shows a pull-to-refresh, paged list of questions for the activity entity passed in the host
 * Activity's intent, and keeps each row in step with likes, deletions and changes made in the
 * details screen. getDataFromInternet sends one page request, and its setData2 callback either
 * replaces the list and adapter (page 1) or appends to them. Row clicks inside the adapter come
 * back through click(), which toggles a like via PraiseUtil or starts voice playback. Count
 * changes are reported to the host Activity through NewQuestionCallBack, which that Activity must
 * implement. Voice playback uses static fields shared by every instance: the playing MediaPlayer,
 * the latest PlayMediaTask, the play state and the animations to reset.
 */
package com.vellania.doctor.activity.answer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.interaction.InteractionMainEntity;
import com.vellania.doctor.activity.interaction.QuestionDetailsActivity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.DeleteUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.utils.httputils.PraiseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 最新Fragment
 */
public class NewQuestionFrogment extends Fragment implements ViewHolder.ViewHolderCallBack, ActivityIdCallBack {


    private final String TAG = NewQuestionFrogment.class.getSimpleName();
    /**
     * The player now playing; it is static so the static PlayMediaTask can set it and the
     * completion listener can clear it.
     */
    private static MediaPlayer mediaPlayer2;
    /**
     * onPostExecute compares itself with this field, so replacing it or setting it to null makes
     * an in-flight task release its player instead of playing it.
     */
    private static PlayMediaTask playTask;//最后点的那条语音的准备任务
    /**
     * True from the moment a prepared player starts until it completes or is stopped; play() reads
     * it to choose between stopping and starting.
     */
    private static boolean playState;
    private ListView mListView;
    private PullToRefreshListView my_pull_listView;
    private List<QuestionEntity> mQuestionList;
    private View rootView;
    private CommonAdapter<QuestionEntity> adapter = null;
    private Activity currentActivity;
    /**
     * Seeded from the server's total on page 1 and lowered by one on each deletion; it is reported
     * to the host as a string.
     */
    private int length;//题目个数
    /**
     * Set from the attached Activity in onAttach; receives the total count and per-question count
     * updates.
     */
    NewQuestionCallBack myLenthcallBack;
    /**
     * Every animation clicked since the last onDestroy; stopad resets all of them, so the
     * previously played row is reset too, not just the current one.
     */
    private static List<AnimationDrawable> adList = new ArrayList<>();
    /**
     * Animation of the row clicked most recently; the static task starts this one, so it always
     * belongs to the last play() call.
     */
    private static AnimationDrawable ad2;

    /**
     * Views that reached postMedia, newest first; only getFirst is read, to notice a second click
     * on the same row.
     */
    private static LinkedList<View> viewList = new LinkedList<>();
    private Intent intent;
    private ActivityEntity activityentity;
    private SharedPreferencesUtil spUtil;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching fail at once with a ClassCastException if the host does not
        // implement NewQuestionCallBack.
        myLenthcallBack = (NewQuestionCallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.information_fragment, null);
        intent = getActivity().getIntent();
        spUtil = SharedPreferencesUtil.getInstance(getActivity());
        // This entity supplies AQ_ID, flag and the expert id used by every request and by the
        // details screen, so it must be in the intent before the first load.
        activityentity = intent.getParcelableExtra("ActivityEntity");
        my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_information);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = my_pull_listView.getRefreshableView();
        // Loads the first page as soon as the view exists; the adapter is only created when
        // setData2 answers.
        getDataFromInternet(1);
        my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 刷新数据
                intpage = 1;
                // Resetting the counter makes the next pull-up ask for page 2 again.
                pageCounter = 1;
                getDataFromInternet(intpage);
            }

            // Pre-increments the counter, so after a fresh load successive pull-ups request pages
            // 2, 3, 4 and so on.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新数据
                intpage = ++pageCounter;
                getDataFromInternet(intpage);
            }

        });

        // Kept for the adapter built later inside the network callback.
        currentActivity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The refreshable ListView reports positions one above the list index, so the row
                // at position 3 is mQuestionList index 2.
                QuestionEntity entity = mQuestionList.get(position - 1);
                // Repackages the row as the serializable entity the details screen reads from the
                // "question" extra.
                InteractionMainEntity it = new InteractionMainEntity(entity.getQID(), entity.getImgl(), entity.getUserID(), entity.getQProblem(),
                        entity.getQaskpeople(), entity.getQTime(), StringTools.turn2Integer(entity.getQAnswerCount()),
                        StringTools.turn2Integer(entity.getQThumbUpCount()), entity.getQPhone());

                Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("question", it);
                intent.putExtras(bundle);
                // The details screen sends this index back in onActivityResult so the same row can
                // be updated in place.
                intent.putExtra("newPosition", position - 1);
                intent.putExtra("expertId", activityentity.getAQ_ExpertsID());
                intent.putExtra("from", "expert");
                // Request code 13 is the case onActivityResult handles for returns from the
                // details screen.
                startActivityForResult(intent, 13);
            }
        });

        //设置长按回调函数响应
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterview, View view,
                                           int position, long id) {
                final QuestionEntity entity = mQuestionList.get(position - 1);
                final String questionId = entity.getQID();
                // The list is changed only inside deleted(), so the row stays visible until
                // DeleteUtils calls that hook.
                new DeleteUtils(getActivity(), "3", entity.getQID(), entity.getUserID()) {

                    @Override
                    public void deleted() {
                        mQuestionList.remove(position - 1);
                        // Keeps length in step with the server total: 12 becomes 11 and is sent as
                        // "11", followed by the removed question id.
                        length = length - 1;
                        String lengthString = length + "";
                        myLenthcallBack.callBackFilm(lengthString);
                        myLenthcallBack.newcallid(questionId);
                        adapter.notifyDataSetChanged();
                    }

                }.deleteAsk();
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }

    /**
     * pageCounter is the highest page requested by pull-up; intpage is the page last requested.
     */
    int pageCounter = 1;
    int intpage = 1;

    /**
     * 按页加载问题列表
     */
    public void getDataFromInternet(final int page) {
        // The page goes as a string; the user id comes from shared preferences and AQ_ID and flag
        // from the activity entity, so both must be set.
        Map<String, String> info = new HashMap<String, String>();
        info.put("type", "QuestionsList");
        info.put("page", page + "");
        info.put("User_ID", spUtil.getUserId());
        info.put("AQ_ID", activityentity.getAQ_ID());
        info.put("flag", activityentity.getFlag() + "");
        info.put("NewHot", "0");
        // Results arrive through setData2 or setNullData of this subclass; the request itself only
        // starts with getListsData at the end.
        CommentHttpUtils<QuestionEntity> h1 = new CommentHttpUtils<QuestionEntity>(info, QuestionEntity.class, getActivity(), "http://203.0.113.10:8089/doctor/YHRemoteTraining/AnswerTheme", "AnswerTheme") {

            @Override
            public void setData(List<QuestionEntity> data, QuestionEntity averLoadType) {
            }

            @Override
            public void setData2(List<QuestionEntity> data, String page, String count) {//最新
                // Page "1" is a fresh load that replaces the list and adapter; any other page is
                // appended to the existing list.
                if ("1".equals(page)) {
                    // With an empty first page the adapter is not rebuilt and the existing one is
                    // simply set again.
                    if (data != null && data.size() > 0) {
                        myLenthcallBack.callBackFilm(count);
                        // count is the server total rather than this page's size; it is stored
                        // only if it parses as an integer, otherwise length keeps its old value.
                        if (StringTools.isInteger(count)) {
                            length = Integer.parseInt(count);
                        }
                        MyLogger.i("length", "长度=" + data.size());
                        mQuestionList = data;
                        // The fragment is passed as the ViewHolder callback, and click() is where
                        // the row clicks registered by setOnClick are handled.
                        adapter = new CommonAdapter<QuestionEntity>(
                                currentActivity, mQuestionList,
                                R.layout.new_and_hot_item, NewQuestionFrogment.this) {

                            @Override
                            public void convert(ViewHolder helper, final QuestionEntity item, final int position) {
                                helper.setTag(R.id.ivhead, item.getImgl());//头像
                                helper.setNameText(R.id.tv_name, item.getQaskpeople());//昵称
                                helper.setText(R.id.tv_time, item.getQTime());//时间
                                helper.setText(R.id.tv_content, item.getQProblem().trim());
                                helper.setCountText(R.id.tv_attention_num, item.getQThumbUpCount());//点赞
                                helper.setCountText(R.id.tv_answer_num, item.getQAnswerCount());//回复
                                helper.setheadImageByUrl(R.id.ivhead, getActivity());
                                helper.setTag(R.id.ivAttention, item.getIsPoint() + "");
                                helper.setPraiseImageResource(R.id.ivAttention);//赞的小手
                                helper.setOnClick(R.id.ivAttention, position);
                                // Type 1 rows are voice questions: QProblem then holds the audio
                                // path that click() passes to play(), so the text is hidden and
                                // the play bar shown.
                                if (1 == item.getQuestions_ProblemType()) {//voice
                                    helper.setOnClick(R.id.ll_play, position);
                                    helper.setText(R.id.tv2, item.getQuestions_VoiceLength() + "“");
                                    helper.setVisibility(R.id.tv_content, View.GONE);
                                    helper.setVisibility(R.id.ll_play, View.VISIBLE);
                                    // Links the play bar to its icon; play() reads the icon back
                                    // through getTag() to reach its animation.
                                    helper.setTagView(R.id.ll_play, R.id.iv2);
                                } else {//0,text

                                    helper.setVisibility(R.id.ll_play, View.GONE);
                                    helper.setVisibility(R.id.tv_content, View.VISIBLE);
                                }

                            }

                        };
                    }
                    // Runs even when page 1 was empty, so the refresh indicator still stops.
                    mListView.setAdapter(adapter);
                    my_pull_listView.onRefreshComplete();
                } else {
                    // Appending relies on the list created by page 1, so a later page needs a
                    // loaded first page.
                    mQuestionList.addAll(data);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setNullData() {
                my_pull_listView.onRefreshComplete();
                // An empty first page ends quietly; for later pages the user is told there is no
                // more data.
                if (page != 1) {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }
            }

        };
        h1.getListsData();
    }

    @Override
    public void click(int pisition, int id, View view) {

        // pisition here is the adapter's own list index, so no header offset is subtracted, unlike
        // item clicks.
        if (id == R.id.ivAttention) {//点赞
            String eOrqid = mQuestionList.get(pisition).getQID();
            int isZan = mQuestionList.get(pisition).getIsPoint();
            // IsPoint 0 means not yet liked and calls praise(); 1 means liked and calls
            // deletepraise(); any other value does nothing.
            if (isZan == 0) {
                new PraiseUtil("3", eOrqid, getActivity()) {

                    @Override
                    public void addCount() {

                        // The count changes locally only once PraiseUtil calls addCount: "4"
                        // becomes "5" with IsPoint 1, and the new values then go to the host.
                        QuestionEntity entity = mQuestionList.get(pisition);
                        int praiseCount = Integer.parseInt(entity.getQThumbUpCount());
                        mQuestionList.get(pisition).setIsPoint(1);
                        entity.setQThumbUpCount((praiseCount + 1) + "");
                        String QID = entity.getQID();
                        String praiseCountA = entity.getQThumbUpCount();
                        String QAnswerCount = entity.getQAnswerCount();
                        int IsPoint = entity.getIsPoint();
                        myLenthcallBack.newcallidCount(QID, praiseCountA, QAnswerCount, IsPoint);
                        adapter.notifyDataSetChanged();

                    }
                }.praise();

            } else if (isZan == 1) {

                new PraiseUtil("3", eOrqid, getActivity()) {
                    @Override
                    public void addCount() {
                        // Unliking mirrors the branch above: "5" becomes "4" and IsPoint returns
                        // to 0.
                        QuestionEntity entity = mQuestionList.get(pisition);
                        int praiseCount = Integer
                                .parseInt(entity.getQThumbUpCount());
                        entity.setQThumbUpCount((praiseCount - 1) + "");
                        mQuestionList.get(pisition).setIsPoint(0);
                        String QID = entity.getQID();
                        String praiseCountA = entity.getQThumbUpCount();
                        String QAnswerCount = entity.getQAnswerCount();
                        int IsPoint = entity.getIsPoint();
                        myLenthcallBack.newcallidCount(QID, praiseCountA,
                                QAnswerCount, IsPoint);
                        adapter.notifyDataSetChanged();

                    }
                }.deletepraise();
            }
        } else if (id == R.id.ll_play) {//播放语音
            // For voice rows QProblem is the audio path; view is the play bar, whose tag is its
            // icon.
            QuestionEntity entity = mQuestionList.get(pisition);
            play(view, entity.getQProblem());
        }
    }

    //判断是否刷新数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Activity activity = getActivity();
        // Any result other than RESULT_OK, such as backing out of the details screen, leaves the
        // list unchanged.
        if (resultCode != activity.RESULT_OK) {//没有回传数据
            return;
        }
        // Request 11 returns from asking a question; a "True" result reloads page 1 and resets the
        // pull-up counter.
        if (11 == requestCode) {//提问题
            if (intent == null || "".equals(intent)) {
                return;
            }
            try {
                String isOK = intent.getStringExtra("result");
                if ("True".equals(isOK)) {
                    pageCounter = 1;
                    getDataFromInternet(1);//刷新一下
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (13 == requestCode) {//问题详情
            if (intent == null || "".equals(intent)) {
                return;
            }
            String answerCount = intent.getStringExtra("answerCount");//回复数量
            String praiseCount = intent.getStringExtra("praiseCount");//赞的数量
            // IsPoint defaults to -1 when the details screen sent none; the like flag is then kept
            // while the counts are still overwritten.
            int isPointEC = intent.getIntExtra("IsPoint", -1);
            String isPointPD = isPointEC + "";
            int newPosition = intent.getIntExtra("newPosition", -1);
            if (newPosition != -1) {
                try {
                    mQuestionList.get(newPosition).setQThumbUpCount(praiseCount);
                    mQuestionList.get(newPosition).setQAnswerCount(answerCount);
                    String eid = mQuestionList.get(newPosition).getQID();
                    // The host is told the new counts as well, including a -1 like flag.
                    myLenthcallBack.newcallidCount(eid, praiseCount, answerCount, isPointEC);
                    if (!"-1".equals(isPointPD)) {
                        mQuestionList.get(newPosition).setIsPoint(isPointEC);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除数据ID回调
     */
    @Override
    public void callbackId(String Id) {
        MyLogger.d(TAG, "callback---Id=" + Id);
        // Removes each question whose id matches, lowering length and informing the host per
        // removal; Id must not be null.
        for (int i = 0; i < mQuestionList.size(); i++) {
            if (Id.equals(mQuestionList.get(i).getQID())) {
                mQuestionList.remove(i);
                length = length - 1;
                myLenthcallBack.callBackFilm(length + "");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 评论刷新 回调函数方法实现
     */
    @Override
    public void countcallbackId(String id, String praiseCount, String answerCount, int isPoint) {
        // Overwrites the counts and like flag of each row with this QID in place, then redraws the
        // list.
        for (int i = 0; i < mQuestionList.size(); i++) {
            if (mQuestionList.get(i).getQID().equals(id)) {
                mQuestionList.get(i).setQAnswerCount(answerCount);
                mQuestionList.get(i).setQThumbUpCount(praiseCount);
                mQuestionList.get(i).setIsPoint(isPoint);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 播放语音
     */
    private void play(View imageView, String QProblem) {
        // The clicked view's tag holds the icon ImageView, whose background must be an
        // AnimationDrawable; it becomes the current animation and is remembered for stopad.
        ad2 = (AnimationDrawable) ((ImageView) imageView.getTag()).getBackground();
        adList.add(ad2);
        View lastView = null;
        // lastView is the view of the last click that reached postMedia.
        if (viewList.size() > 0) {
            lastView = viewList.getFirst();
        }
        // A second click on the row that is playing stops it and returns, so a row toggles between
        // play and stop.
        if (imageView.equals(lastView) && playState == true) {
            if (mediaPlayer2 != null) {
                // 停止播发
                mediaPlayer2.pause();
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
                stopad();
                playState = false;
                return;
            }
        }
        // A click on another row while one plays stops the current one first, then falls through
        // to start the new one.
        if (playState == true && mediaPlayer2 != null) {
            MyLogger.i("voicedebug", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
            // 停止播发
            mediaPlayer2.pause();
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
            stopad();
            playState = false;
        }
        // If an earlier clip is still being prepared, a new task starts anyway; the older one
        // later releases its player because playTask now points to the newer task.
        if (playState == false) {
            MyLogger.i("voicedebug", "未 播放");
            // A null or empty path starts nothing and leaves viewList unchanged.
            if (QProblem != null && !"".equals(QProblem)) {
                MyLogger.i("voicedebug", "未 播放=voicePath=" + QProblem);
                viewList.addFirst(imageView);
                postMedia(QProblem);
            }
        }
    }

    /**
     * playTask is assigned before execute, marking this task as the latest for the check in
     * onPostExecute.
     */
    private void postMedia(String mediaPath) {
        (playTask = new PlayMediaTask()).execute(mediaPath);
    }

    /**
     * Static, so it holds no reference to the fragment and reaches playback state only through the
     * static fields.
     */
    private static class PlayMediaTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread because prepare() blocks until the source is ready.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(HttpGetPost.toServer((String) params[0]));
                player.prepare();
                return player;
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only on failure: the player is released and null tells onPostExecute to do
            // nothing.
            player.release();
            return null;
        }

        @Override
        protected void onPostExecute(Object player) {
            // 在主线程里开始播放；之后又点了一条或页面已暂停，这个就不播了
            if (player == null) {
                return;
            }
            if (this != playTask) {
                ((MediaPlayer) player).release();
                return;
            }
            mediaPlayer2 = (MediaPlayer) player;
            mediaPlayer2.start();
            // ad2 is read at this point, so the animation started is that of the row clicked last.
            ad2.start();
            playState = true;
            // On normal completion the player releases itself and the icon returns to its first
            // frame.
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ad2.stop();
                    ad2.selectDrawable(0);//图片
                    playState = false;
                    mp.release();
                    mediaPlayer2 = null;
                }
            });
        }

    }

    /**
     * Resets every remembered animation to frame 0, since the row that was playing may no longer
     * be the one in ad2.
     */
    private void stopad() {
        for (AnimationDrawable ad : adList) {
            ad.stop();
            ad.selectDrawable(0);//图片
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playTask = null;//还在准备的语音不再播放
        // Only a player that is actually playing is stopped here.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            // 停止播发
            MyLogger.i("voicedebug", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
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
        adList.clear();//静态表不再留着关掉的页面的动画和控件
        viewList.clear();
    }
}
