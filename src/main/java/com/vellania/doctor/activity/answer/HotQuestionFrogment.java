/*
 * Shows one activity's hot questions in a pull-to-refresh list that loads pages from the
 * AnswerTheme service, and lets the user open, delete, like and play voice questions. The host
 * activity must implement HotQuestionCallBack, and every delete, total and count change is pushed
 * to it, while callbackId and countcallbackId apply changes made elsewhere back into
 * mQuestionList. Page 1 replaces the list and builds the adapter, and later pages append to it.
 * Voice playback keeps one MediaPlayer in static fields shared by all instances: play chooses stop
 * or start, PlayMediaTask prepares off the main thread, and onPause and onDestroy tear that state
 * down.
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
 * 热门问题
 *
 */

public class HotQuestionFrogment extends Fragment implements ViewHolder.ViewHolderCallBack,ActivityIdCallBack {

    private final String TAG = HotQuestionFrogment.class.getSimpleName();
    private View rootView; //缓存Fragment view
    private PullToRefreshListView my_pull_listView;
    private ListView mListView;
    private List<QuestionEntity> mQuestionList;
    private Activity currentActivity;
    private   Intent intent;
    private ActivityEntity activityentity;
    private CommonAdapter<QuestionEntity> adapter=null;
    private SharedPreferencesUtil spUtil;
    /**
     * Set in onAttach; receives the total count, deleted ids and like or answer count changes so
     * the host can update its other views.
     */
    HotQuestionCallBack myLenthcallBack;
    /**
     * Copied from the ActivityEntity; when it equals 2, like and detail count changes are not
     * reported to myLenthcallBack.
     */
    private int flag;
    /**
     * pageCount is the last page requested and intpage is the page passed to the next request;
     * pull-down resets both to 1, and pull-up advances pageCount first, so from 1 the next load is
     * page 2.
     */
    int pageCount=1;
    int intpage=1;
    /**
     * The cast below throws ClassCastException at runtime if the host activity does not implement
     * HotQuestionCallBack.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myLenthcallBack= (HotQuestionCallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.information_fragment, null);
         intent = getActivity().getIntent();
         spUtil = SharedPreferencesUtil.getInstance(getActivity());
        // The launching intent must carry an ActivityEntity parcelable, because its AQ_ID and flag
        // drive every request and getFlag is called on it right away.
        activityentity=intent.getParcelableExtra("ActivityEntity");
        flag=activityentity.getFlag();

        my_pull_listView = (PullToRefreshListView) rootView
                .findViewById(R.id.my_pull_information);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = my_pull_listView.getRefreshableView();
        // The first page is requested before the listener is attached; the adapter only exists
        // once that response arrives in setData2.
        getDataFromInternet(1);
        my_pull_listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        intpage = 1;
                        pageCount=1;
                        getDataFromInternet(intpage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pre-increment: pageCount goes from n to n+1, and that new value is the
                        // page requested.
                        intpage=++ pageCount;
                        getDataFromInternet(intpage);
                    }
                });
        // Kept for the adapter built in the asynchronous response, which may run after this method
        // has returned.
        currentActivity = getActivity();
        return rootView;
    }
    /**
     * Total number of hot questions as reported with page 1, lowered by one on each delete here or
     * through callbackId, and sent to the host as text.
     */
    int length;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //跳转到详细界面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions here are one ahead of mQuestionList indexes, so position 3
                // maps to item 2.
                QuestionEntity qe = mQuestionList.get(position - 1);
                // Answer and like counts go through Integer.parseInt, so they must be numeric
                // strings at this point.
                InteractionMainEntity im = new InteractionMainEntity(
                        qe.getQID(),
                        qe.getImgl(),
                        qe.getUserID(),
                        qe.getQProblem(),
                        qe.getQaskpeople(),
                        qe.getQTime(),
                        Integer.parseInt(qe.getQAnswerCount()),
                        Integer.parseInt(qe.getQThumbUpCount()),
                        qe.getQPhone());
                Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("question",im);
                intent.putExtras(b);
                // The index travels to the detail screen and comes back so onActivityResult can
                // update the same item.
                int hotPosition=position-1;
                intent.putExtra("hotPosition",hotPosition);
                intent.putExtra("expertId", activityentity.getAQ_ExpertsID());
                intent.putExtra("from","expert");
        // Request code 12 is matched in onActivityResult to copy the updated counts back.
        startActivityForResult(intent,12);
            }
        });
        //长按删除问题
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionEntity qe = mQuestionList.get(position - 1);
                // Captured before the asynchronous delete so the id is still at hand after the row
                // is removed.
                final String questionId=qe.getQID();
                // deleted() is the hook DeleteUtils calls once the question is gone; it removes
                // the row, lowers the total and tells the host both the new total and the id.
                new DeleteUtils(getActivity(),"3",qe.getQID(),qe.getUserID()){

                    @Override
                    public void deleted() {
                        mQuestionList.remove(position-1);
                        length=length-1;
                        String  lengthString=length+"";
                        myLenthcallBack.hotcallBackFilm(lengthString);
                        myLenthcallBack.hotcallid(questionId);

                        adapter.notifyDataSetChanged();
                    }
                }.deleteAsk();

                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }
    /**
     * Requests one page of hot questions (NewHot 1) for the current user and activity; the reply
     * arrives in setData2 or setNullData of the anonymous CommentHttpUtils subclass.
     */
    public void getDataFromInternet(int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "QuestionsList");
        map.put("page",page+"");
        map.put("User_ID", spUtil.getUserId());
        map.put("AQ_ID",activityentity.getAQ_ID());
        map.put("flag",activityentity.getFlag()+"");
        map.put("NewHot","1");

        CommentHttpUtils<QuestionEntity> hotQuestionEntityCommentHttpUtils = new CommentHttpUtils<QuestionEntity>(
                map, QuestionEntity.class, getActivity(),
                "http://203.0.113.10:8089/doctor/YHRemoteTraining/AnswerTheme", "AnswerTheme") {

            @Override
            public void setData2(List<QuestionEntity> lists,String page,String count) {
                // The page string in the response decides replace versus append: "1" rebuilds the
                // list and adapter, and any other value appends to mQuestionList.
                if("1".equals(page)){
                if(lists!=null&&lists.size()>0){
                    myLenthcallBack.hotcallBackFilm(count);
                    // length is stored only when count is an integer string, otherwise it keeps
                    // its previous value, though the raw text has already gone to the host.
                    if(StringTools.isInteger(count)){
                        length = Integer.parseInt(count);
                    }
                    MyLogger.i("length","长度="+lists.size());
                      // The response list itself becomes the backing list, so later appends and
                      // removals change it directly.
                      mQuestionList = lists;
                    adapter = new CommonAdapter<QuestionEntity>(
                            currentActivity, mQuestionList,
                            R.layout.new_and_hot_item,HotQuestionFrogment.this) {

                        @Override
                        public void convert(ViewHolder holder,
                                            QuestionEntity item, int position) {

                            // The head image URL is stored as the view tag, which
                            // setheadImageByUrl then reads.
                            holder.setTag(R.id.ivhead, item.getImgl());
                            holder.setNameText(R.id.tv_name, item.getQaskpeople());
                            holder.setText(R.id.tv_time, item.getQTime());
                            holder.setText(R.id.tv_content, item.getQProblem().trim());
                            holder.setCountText(R.id.tv_attention_num, item.getQThumbUpCount());
                            holder.setCountText(R.id.tv_answer_num, item.getQAnswerCount());
                           holder.setheadImageByUrl(R.id.ivhead, getActivity());
                            // IsPoint (0 or 1) is stored as a tag so setPraiseImageResource can
                            // pick the liked or unliked icon, and a tap on it reaches click() with
                            // this position.
                            holder.setTag(R.id.ivAttention, item.getIsPoint()+"");
                            holder.setPraiseImageResource(R.id.ivAttention);
                            holder.setOnClick(R.id.ivAttention,position);
                            // Problem type 1 is a voice question: the text is hidden and the play
                            // row shows the duration; any other type shows the text instead.
                            if (1!=item.getQuestions_ProblemType()) {
                                holder.setVisibility(R.id.ll_play,View.GONE);
                                holder.setVisibility(R.id.tv_content,View.VISIBLE);
                            } else {
                                holder.setOnClick(R.id.ll_play,position);
                                holder.setText(R.id.tv2,item.getQuestions_VoiceLength() + "”");
                                holder.setVisibility(R.id.tv_content,View.GONE);
                                holder.setVisibility(R.id.ll_play,View.VISIBLE);
                                // Links the play row to its icon; play() later reads that icon's
                                // background animation from the row's tag.
                                holder.setTagView(R.id.ll_play,R.id.iv2);
                            }


                        }
                    };}

                // If the first page comes back empty, no adapter is built and whatever adapter
                // already exists is set again.
                mListView.setAdapter(adapter);
                my_pull_listView.onRefreshComplete();
                 }else {
                    // Appending relies on page 1 having been loaded, since mQuestionList and
                    // adapter are created there.
                    mQuestionList.addAll(lists);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }
            @Override
            public void setData(List<QuestionEntity> lists, QuestionEntity s) {

            }
            @Override
            public void setNullData() {
                my_pull_listView.onRefreshComplete();
                // The "no more data" toast appears only for pages after the first, so an empty
                // initial load stays silent.
                if(page!=1){
                    BaseToast.show2(getActivity(), "没有更多数据");
                }
            }
        };
        hotQuestionEntityCommentHttpUtils.getListsData();
    }
    /*
     * 点赞接口
     * */
    @Override
    public void click(final int position,int id,View commentView ) {
        // Receives taps from ViewHolder: the like icon toggles the like and the play row plays the
        // audio; position is an adapter index, so no offset is subtracted here.
        if (id == R.id.ivAttention){
            final String questionId=mQuestionList.get(position).getQID();
            int isPoint= mQuestionList.get(position).getIsPoint();
            // isPoint 0 sends a like and 1 removes it, and any other value does nothing; the local
            // count changes only in addCount, so 5 becomes 6 on like or 4 on unlike.
            if(isPoint==0){
                new PraiseUtil("3",questionId,getActivity()){
                    @Override
                    public void addCount() {
                        QuestionEntity qe = mQuestionList.get(position);
                        int praiseCount= Integer.parseInt(qe.getQThumbUpCount());
                        mQuestionList.get(position).setIsPoint(1);
                        qe.setQThumbUpCount(++praiseCount+"");
                        String qId=qe.getQID();
                        String praiseCounts=qe.getQThumbUpCount();
                        String answerCount=qe.getQAnswerCount();
                        int IsPoint=qe.getIsPoint();
                        // Skipped when flag is 2; otherwise the host learns this id's new like
                        // count, answer count and state.
                        if(2!=flag){
                            myLenthcallBack.hotcallidCount(qId,praiseCounts,answerCount,IsPoint);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }.praise();}else if(isPoint==1){
                new PraiseUtil("3",questionId,getActivity()){
                    @Override
                    public void addCount() {
                        QuestionEntity qe = mQuestionList.get(position);
                        int praiseCount = Integer.parseInt(qe.getQThumbUpCount());
                        --praiseCount;
                        qe.setQThumbUpCount(praiseCount +"");
                        mQuestionList.get(position).setIsPoint(0);
                        String qId=qe.getQID();
                        String praiseCounts=qe.getQThumbUpCount();
                        String answerCount=qe.getQAnswerCount();
                        int IsPoint=qe.getIsPoint();
                        if(2!=flag){
                            myLenthcallBack.hotcallidCount(qId,praiseCounts,answerCount,IsPoint);
                        }
                        adapter.notifyDataSetChanged();

                    }
                }.deletepraise();
            }
        }else if (id==R.id.ll_play){
            // For voice questions QProblem holds the audio path; commentView is the tapped play
            // row.
            play(commentView,mQuestionList.get(position).getQProblem());
        }
    }
    /**
     * 停止所有正在播放的动画
     */
    private void stopad() {
        // adList gathers every animation played, repeats included, so each one is stopped and
        // reset to its first frame.
        for (AnimationDrawable an : adList) {
            an.stop();
            an.selectDrawable(0);
        }
    }
    //------------播放语音----------------------
    private static LinkedList<View> viewList = new LinkedList<View>();
    private static AnimationDrawable currentAnimation;
    private static MediaPlayer mediaPlayer;
    /**
     * Only the task stored here may start playing when it finishes; any other task releases its
     * player.
     */
    private static PlayMediaTask playTask;//最后点的那条语音的准备任务
    /**
     * True from the moment onPostExecute starts playback until it completes or is stopped.
     */
    private static boolean playState;
    private static List<AnimationDrawable> adList = new ArrayList<AnimationDrawable>();
    private void play(View view, String voicepath) {
        // The row's tag must be an ImageView whose background is an AnimationDrawable, or this
        // cast fails.
        currentAnimation = (AnimationDrawable) ((ImageView) view.getTag()).getBackground();
        adList.add(currentAnimation);
        View temp = null;
        if (viewList.size() > 0) temp = viewList.getFirst();
        // Tapping the row that is playing stops playback and returns, so the row acts as a toggle.
        if (view.equals(temp) && playState  == true) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                stopad();
                playState = false;
                return;
            }
        }

        // Tapping another row while audio plays stops the old playback first, then falls through
        // to start the new one.
        if (playState  !=  false && mediaPlayer != null) {
            MyLogger.i("nanleiting", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            stopad();
            playState  =  false;
        }
        if (playState  == false) {
            MyLogger.i("nanleiting", "未 播放");

            if (voicepath == null || "".equals(voicepath)) {
                return; //没有语音路径就不播放
            }
            MyLogger.i("nanleiting","未 播放=voicepath="+voicepath);

            // Recorded before preparation starts; while preparing, playState is still false, so a
            // second tap on the same row starts a new preparation instead of stopping.
            viewList.addFirst(view);
            postMedia(voicepath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 11 reloads page 1 when the returned result is "True".
        if(11 == requestCode){
            if(data!=null){
                if(!"".equals(data)){
                    try{
                        String result = data.getStringExtra("result");
                        if("True".equals(result)){
                            pageCount = 1;
                            getDataFromInternet(1);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Code 12 comes from the detail screen opened on item click, which returns the item's
        // index and its updated counts.
        if(12 == requestCode && data!=null && !"".equals(data)){
            String answerCount= data.getStringExtra("answerCount");
            String praiseCount= data.getStringExtra("praiseCount");
            // -1 marks a missing extra: without hotPosition nothing is updated, and without
            // IsPoint the current like state is kept.
            int isPoint= data.getIntExtra("IsPoint",-1);
            int  hotPosition=data.getIntExtra("hotPosition",-1);
            if(hotPosition!=-1){
                try {
                mQuestionList.get(hotPosition).setQThumbUpCount(praiseCount);
                mQuestionList.get(hotPosition).setQAnswerCount(answerCount);
                   String qid=  mQuestionList.get(hotPosition).getQID();
                    // The host is told even when isPoint is -1, before the local like state is
                    // checked.
                    if(2!=flag){
                        myLenthcallBack.hotcallidCount(qid,praiseCount,answerCount,isPoint);
                        }
                if(isPoint!=-1){
                    mQuestionList.get(hotPosition).setIsPoint(isPoint);}
                adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
     }
        }
    }

    @Override
    public void callbackId(String id) {
        MyLogger.d(TAG,"callback---Id="+id);
        // Removes a question with this id deleted elsewhere and lowers the total by one for each
        // row removed.
        for(int i=0;i<mQuestionList.size();i++){
            if(id.equals(mQuestionList.get(i).getQID())){
                mQuestionList.remove(i);
                length=length-1;
                myLenthcallBack.hotcallBackFilm(length+"");
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void countcallbackId(String questionId,String praiseCount,String answerCount,int isPoint) {
        // Copies counts and like state changed in another view onto the item with the same id.
        for(int i=0;i<mQuestionList.size();i++){
            if(mQuestionList.get(i).getQID().equals(questionId)){
                mQuestionList.get(i).setQAnswerCount(answerCount);
                mQuestionList.get(i).setQThumbUpCount(praiseCount);
                mQuestionList.get(i).setIsPoint(isPoint);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the reference makes a preparation that is still running release its player
        // instead of playing it.
        playTask = null;//还在准备的语音不再播放
        // A player that finished on its own has already been released and set to null by its
        // completion listener, so only a player still playing is stopped here.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            MyLogger.i("nanleiting", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            stopad();
            playState = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static lists stops them from holding the animations and views of a closed
        // screen.
        adList.clear();//静态表不再留着关掉的页面的动画和控件
        viewList.clear();
    }

    private void postMedia(String voicepath) {
        (playTask = new PlayMediaTask()).execute(voicepath);
    }

    private static class PlayMediaTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // prepare() blocks, so it runs here off the main thread; the data source comes from
            // passing the path through HttpGetPost.toServer.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(HttpGetPost.toServer((String) params[0]));
                player.prepare();
                return player;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception; the unusable player is released and null makes
            // onPostExecute do nothing.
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
            mediaPlayer = (MediaPlayer) player;
            mediaPlayer.start();
            // currentAnimation was set by the latest play() call, which belongs to this task since
            // any other task has already been turned away above.
            currentAnimation.start();
            playState = true;
            // When playback ends on its own, the player releases itself and the static state is
            // reset, so the next tap starts fresh.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentAnimation.stop();
                    currentAnimation.selectDrawable(0);
                    playState = false;
                    mp.release();
                    mediaPlayer = null;
                }
            });
        }

    }

}
