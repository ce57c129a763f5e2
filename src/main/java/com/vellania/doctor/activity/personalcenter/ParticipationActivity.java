/*
 * Shows the signed-in user's participation list in a pull-to-refresh list. It loads the list page
 * by page from the server, opens a detail screen on tap, deletes an entry after a long press and
 * confirmation, and plays question or answer voice clips. getDataFromInternet feeds setData2,
 * which either replaces datalist and builds a new adapter for the first page or appends later
 * pages. delete and onActivityResult then reload or trim the same datalist. Voice playback keeps
 * its state in static fields shared by play, AudioTask and the lifecycle callbacks, so only the
 * most recently requested clip ever starts.
 */
package com.vellania.doctor.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.MyParticipatio;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Description：    我的参与页面，显示我回答的问题和问题同时使用了跳转，播放语音，删除功能
 */
public class ParticipationActivity extends BaseActivity implements ViewHolder.ViewHolderCallBack {

    PullToRefreshListView myPullToRefreshListView;
    ListView listView;

    /**
     * Rows backing the adapter. A first-page load replaces it and later pages are appended to it,
     * so a ListView position minus one indexes into it.
     */
    List<MyParticipatio> datalist;
    CommonAdapter<MyParticipatio> adapter;
    /**
     * pageCounter is the highest page requested so far and intpage is the page of the current
     * request. A pull down resets both to 1 and each pull up increments pageCounter first, so two
     * pull-ups after the first load ask for page 3.
     */
    int pageCounter = 1;
    int intpage = 1;

    /***
     * 下面是语音功能用到的变量
     */
    private static boolean playState;
    /**
     * mediaPlayer2 is the player currently started, or null. ad2 is the animation of the most
     * recently clicked voice button, and onPostExecute starts it. Being static, these and
     * playState outlive a single instance.
     */
    private static MediaPlayer mediaPlayer2;
    private static AnimationDrawable ad2;

    /**
     * adList collects every animation ever clicked so stopad can reset them all. viewList holds
     * clicked voice views newest first, and only its first element is compared to detect a repeat
     * click.
     */
    private static List<AnimationDrawable> adList = new ArrayList<AnimationDrawable>();
    private static LinkedList<View> viewList = new LinkedList<View>();
    private static AudioTask audioTask;// 最后一次点的语音，只有它准备好了才播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participation);
        ActivityControlUtils.getInstance().addActivity(this);// 加入activity队列
        myPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_pull_information);
        listView = myPullToRefreshListView.getRefreshableView();
        // BOTH enables pull down to reload page 1 and pull up to fetch the next page.
        myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The initial load of page 1 is requested before the listeners are attached, and its
        // result arrives asynchronously through setData2.
        getDataFromInternet(1);
        setOnClick();

        myPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(ParticipationActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                intpage = 1;
                pageCounter = 1;
                getDataFromInternet(intpage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment keeps the counter and the requested page equal, so after page 1
                // the first pull up requests page 2.
                intpage = ++pageCounter;
                getDataFromInternet(intpage);
            }
        });
    }

    /***
     * 从网络获取数据
     */
    protected void getDataFromInternet(final int page) {
        // The same sputil is captured by the adapter below to supply the head image for every row.
        final SharedPreferencesUtil sputil = SharedPreferencesUtil.getInstance(this);

        // The request body holds a fixed type, the stored user id and the page number as text; for
        // example, page 2 becomes "2".
        Map<String, String> myMap = new HashMap<String, String>();
        myMap.put("type", "myParticipation");
        myMap.put("User_ID", sputil.getUserId());
        myMap.put("page", page + "");

        new CommentHttpUtils<MyParticipatio>(myMap, MyParticipatio.class, this,
                "http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll") {

            // Left empty; results for this request are handled in setData2.
            @Override
            public void setData(List<MyParticipatio> list, MyParticipatio first) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void setData2(List<MyParticipatio> list, String page, String count) {
                // A first page, or any page while no adapter exists yet, replaces the whole list,
                // and other pages are appended. An empty first page leaves adapter unchanged, and
                // whatever it holds is set on the list again.
                if ("1".equals(page) || adapter == null) {
                    if (list != null && list.size() > 0) {
                        ParticipationActivity.this.datalist = list;
                        MyLogger.d("debugtag", ParticipationActivity.this.datalist.toString());
                        // A fresh adapter is created on every first-page load. It is bound to the
                        // new list and to this activity as the click callback that ends in click.
                        adapter = new CommonAdapter<MyParticipatio>(ParticipationActivity.this,
                                ParticipationActivity.this.datalist, R.layout.participation_list_item,
                                ParticipationActivity.this) {

                            @Override
                            public void convert(ViewHolder holder, MyParticipatio entitys, int position) {

                                // Atype "1" rows hide the question area (tv_occupy, tv_title,
                                // ll_voice) and show only the answer block. Atype "0" rows show
                                // the question part above the same answer block.
                                if ("1".equals(entitys.getAtype())) {
                                    holder.setVisibility(R.id.tv_occupy, View.GONE);
                                    holder.setVisibility(R.id.tv_title, View.GONE);
                                    holder.setVisibility(R.id.ll_voice, View.GONE);
                                    holder.setTag(R.id.ivpic, sputil.getImage());
                                    holder.setText(R.id.tvname, entitys.getAnswerPeople());
                                    holder.setText(R.id.tvcontent, entitys.getAnswerContent());
                                    holder.setText(R.id.tvtime, entitys.getAnswer_Time());
                                    holder.setheadImageByUrl(R.id.ivpic,
                                            ParticipationActivity.this);

                                    // CY_AnswerType 1 marks a voice answer. The text is hidden and
                                    // ll_playa becomes clickable for this position. tv2a shows the
                                    // clip length followed by a quote mark, and the tag links the
                                    // button to its animated image iv2a so play can find it.
                                    if (1 == entitys.getCY_AnswerType()) {
                                        holder.setVisibility(R.id.tvcontent, View.GONE);
                                        holder.setVisibility(R.id.ll_playa, View.VISIBLE);
                                        holder.setOnClick(R.id.ll_playa, position);
                                        holder.setText(R.id.tv2a,
                                                entitys.getCY_AnswerVoiceLen() + "“");
                                        holder.setTagView(R.id.ll_playa, R.id.iv2a);
                                    } else {
                                        holder.setVisibility(R.id.tvcontent, View.VISIBLE);
                                        holder.setVisibility(R.id.ll_playa, View.GONE);
                                    }
                                } else if ("0".equals(entitys.getAtype())) {
                                    holder.setVisibility(R.id.tv_occupy, View.VISIBLE);

                                    // 问题,标题
                                    if (1 == entitys.getCY_Problemtype()) {
                                        holder.setVisibility(R.id.tv_title, View.GONE);
                                        holder.setVisibility(R.id.ll_voice, View.VISIBLE);
                                        // Follows the same pattern as the answer voice button,
                                        // using ll_play, tv2 and iv2; click later reads the
                                        // question clip path from getTitle.
                                        holder.setOnClick(R.id.ll_play, position);
                                        holder.setText(R.id.tv2,
                                                entitys.getCY_ProblemVoiceLen() + "“");
                                        holder.setTagView(R.id.ll_play, R.id.iv2);
                                    } else {
                                        holder.setVisibility(R.id.tv_title, View.VISIBLE);
                                        holder.setVisibility(R.id.ll_voice, View.GONE);
                                    }

                                    // AnswerType 0 and 1 choose the section prefix of the title;
                                    // any other value sets no title text here.
                                    if (entitys.getAnswerType() == 0) {
                                        holder.setText(R.id.tv_title,
                                                "医患互动>>" + entitys.getTitle());
                                    } else if (entitys.getAnswerType() == 1) {
                                        holder.setText(R.id.tv_title,
                                                "远程培训>>" + entitys.getTitle());
                                    }
                                    // 回答消息
                                    holder.setTag(R.id.ivpic, sputil.getImage());
                                    holder.setText(R.id.tvname, entitys.getAnswerPeople());
                                    holder.setText(R.id.tvcontent, entitys.getAnswerContent());
                                    holder.setText(R.id.tvtime, entitys.getAnswer_Time());
                                    holder.setheadImageByUrl(R.id.ivpic,
                                            ParticipationActivity.this);

                                    // Repeats the voice-answer handling of the Atype "1" branch.
                                    if (1 == entitys.getCY_AnswerType()) {
                                        holder.setVisibility(R.id.tvcontent, View.GONE);
                                        holder.setVisibility(R.id.ll_playa, View.VISIBLE);
                                        holder.setOnClick(R.id.ll_playa, position);
                                        holder.setText(R.id.tv2a,
                                                entitys.getCY_AnswerVoiceLen() + "“");
                                        holder.setTagView(R.id.ll_playa, R.id.iv2a);
                                    } else {
                                        holder.setVisibility(R.id.tvcontent, View.VISIBLE);
                                        holder.setVisibility(R.id.ll_playa, View.GONE);
                                    }

                                }
                            }

                        };

                    }

                    listView.setAdapter(adapter);
                    myPullToRefreshListView.onRefreshComplete();
                } else {
                    // Later pages are appended to the existing list, so the positions of earlier
                    // rows do not change.
                    ParticipationActivity.this.datalist.addAll(list);
                    adapter.notifyDataSetChanged();
                    myPullToRefreshListView.onRefreshComplete();

                }
            }

            @Override
            public void setNullData() {
                // The refresh animation ends in both cases. An empty first page clears the list by
                // removing the adapter, while an empty later page only shows a "no more data"
                // toast.
                myPullToRefreshListView.onRefreshComplete();

                if (page != 1) {
                    BaseToast.show2(ParticipationActivity.this, "没有更多数据");
                }else{
                    adapter = null;
                    listView.setAdapter(adapter);
                }

            }

        }.getListsData();
    }

    /***
     * 设置监听
     */
    private void setOnClick() {
        // A tap opens the detail screen with the row's index and ID under request code 18. "from"
        // is set to "doctor" for AnswerType 0 or "expert" for AnswerType 1; any other value opens
        // nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The ListView position counts one row ahead of datalist, so one is subtracted
                // before indexing.
                final MyParticipatio entity = datalist.get(position - 1);
                // 0:代表是“医患互动”的回答问题,1:代表是远程培训的回答问题
                if (entity.getAnswerType() == 0) {
                    Intent intent = new Intent(ParticipationActivity.this,
                            ParticipationDetailActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putExtra("questionid", entity.getID());
                    intent.putExtra("from", "doctor");
                    startActivityForResult(intent, 18);
                }
                if (entity.getAnswerType() == 1) {
                    Intent intent = new Intent(ParticipationActivity.this,
                            ParticipationDetailActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putExtra("questionid", entity.getID());
                    intent.putExtra("from", "expert");
                    startActivityForResult(intent, 18);
                }
            }
        });
        // -----------------长按删除选项----------------
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Builds the delete arguments. Atype "1" rows use ID, Atype "0" rows use AnswerID,
                // and any other Atype gives an empty id. AnswerType 0 maps to delete type "4" and
                // anything else to "3".
                final MyParticipatio entity = datalist.get(position - 1);
                String articleId = "";
                if ("1".equals(entity.getAtype())) {
                    articleId = entity.getID();
                } else if ("0".equals(entity.getAtype())) {
                    articleId = entity.getAnswerID();
                }
                String deleteType = "";
                if (entity.getAnswerType() == 0) {
                    deleteType = "4";
                } else {
                    deleteType = "3";
                }
                String atype = entity.getAtype();
                showDeleteDialog(articleId, atype, deleteType, position - 1);
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }

        });
    }

    /***
     * 删除弹窗功能
     * 
     * @param id 要删除的id
     * @param type 参与类型
     * @param deletype 3远程培训 4医患互动
     * @param position 要删除的position
     */
    private void showDeleteDialog(final String id, final String type, final String deletype,
            final int position) {
        // The positive button is labelled cancel and only dismisses; the negative button is
        // labelled confirm and runs delete.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ParticipationActivity.this)
                .setMessage("确定删除？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(id, type, deletype, position);
                        dialog.dismiss();
                    }
                });
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /***
     * 发送网络请求，真正执行删除功能
     * 
     * @param articleId 要删除的id
     * @param type 参与类型
     * @param deleteType 3远程培训 4医患互动
     * @param position 要删除的position
     */
    private void delete(String articleId, String type, String deleteType, final int position) {
        // The request names the participation type, the target id and the delete type; init
        // receives the reply as a string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "deleteParticipation");
        map.put("ParticipationType", type);
        map.put("Article_ID", articleId);
        map.put("Delete_Type", deleteType);
        new TrueOrFalseTask(ParticipationActivity.this) {

            @Override
            public void init(String result) {
                // Only the exact text "True" counts as success. For an Atype "1" row page 1 is
                // reloaded. Otherwise the row at position is removed locally, so deleting index 3
                // shifts later rows up by one.
                if ("True".equals(result)) { // 操作成功
                    if ("1".equals(type)) {
                        getDataFromInternet(1);
                    } else {
                        datalist.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    BaseToast.show2(ParticipationActivity.this, "删除成功");
                } else {
                    BaseToast.show2(ParticipationActivity.this, "删除失败");
                }
            }
        }.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll", GsonTools.getMapJson(map));

    }

    /***
     * 接到详情页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen started with code 18 are handled. The list reloads
        // from page 1 when that screen returns "True" in its result extra.
        if (18 == requestCode && data != null) {
            if (!"".equals(data) && "True".equals(data.getStringExtra("result"))) {
                getDataFromInternet(1);
            }
        }

    }

    @Override
    public void click(int position, int vresid, View view) {
        // mediaPlayer的播放暂停控制
        String voicePath = "";
        // Question clips take their path from the title field and answer clips from the answer
        // content. Any other id leaves the path empty, so play starts nothing new.
        if (vresid == R.id.ll_play) {
            voicePath = datalist.get(position).getTitle();
        } else if (vresid == R.id.ll_playa) {
            voicePath = datalist.get(position).getAnswerContent();
        }

        play(view, voicePath);

    }

    /**
     * 播放语音操作
     * @param view
     * @param voicePath
     */
    private void play(View view, String voicePath) {
        // The clicked view's tag is the ImageView set with setTagView, and its background must be
        // an AnimationDrawable. It is kept in ad2 for onPostExecute and added to adList for
        // stopad.
        ad2 = (AnimationDrawable) ((ImageView) view.getTag()).getBackground();
        adList.add(ad2);
        // 点击的是同一个控件
        boolean sameClick = false;
        // A repeat click means the view equals the most recently started one; with no earlier
        // view, the comparison with null is false.
        if (viewList.size() > 0) {
            sameClick = view.equals(viewList.getFirst());
        } else {
            sameClick = view.equals(null);
        }

        // Clicking the playing clip again stops it, resets all animations and returns without
        // starting anything.
        if (sameClick && playState) {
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

        // A click on another clip while one plays stops the current one first, so the code below
        // starts the new clip.
        if (playState && mediaPlayer2 != null) {
            MyLogger.i("debugtag", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
            mediaPlayer2.pause();
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
            stopad();
            playState = false;
        }

        // With nothing playing, the view is pushed to the front of viewList and a new AudioTask
        // starts. While an earlier task is still preparing, playState is false, so a second click
        // starts another task and the first task's player is released when it arrives.
        if (!playState) {
            MyLogger.i("debugtag", "未 播放");
            if (voicePath != null && !"".equals(voicePath)) {
                MyLogger.i("debugtag", "未 播放=voicepath=" + voicePath);
                viewList.addFirst(view);
                postMedia(voicePath);
            }
        }
    }

    /***
     * 停止动画
     */
    private void stopad() {
        // Resets every animation clicked so far to its first frame, not only the current one.
        for (AnimationDrawable tempAD : adList) {
            tempAD.stop();
            tempAD.selectDrawable(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground, but only if the player is actually
        // playing.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            MyLogger.i("debugtag", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
            mediaPlayer2.pause();
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
            stopad();
            playState = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing audioTask makes any task still preparing fail the identity check in
        // onPostExecute and release its player.
        audioTask = null;
        adList.clear();
        viewList.clear();
    }

    private void postMedia(String voicePath) {
        // Each request replaces audioTask, which marks it as the only task allowed to start
        // playback.
        audioTask = new AudioTask();
        audioTask.execute(voicePath);
    }

    // 播放声音的AsyncTask：后台只准备，在主线程播放
    private static class AudioTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {

            // Preparation runs off the main thread because prepare blocks until the data source is
            // ready. On any of the caught exceptions the player is released and null returned, so
            // onPostExecute does nothing.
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
            }
            player.release();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }
            if (this != audioTask) {// 准备时又点了语音或页面已关闭
                ((MediaPlayer) result).release();
                return;
            }
            // The prepared player becomes the current one, and the animation stored in ad2 starts
            // with it.
            mediaPlayer2 = (MediaPlayer) result;
            mediaPlayer2.start();
            ad2.start();
            playState = true;
            // On natural completion the animation is reset, the player released and playState
            // cleared, so the next click starts fresh.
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
}
