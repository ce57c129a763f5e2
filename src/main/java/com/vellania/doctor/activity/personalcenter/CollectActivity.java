/*
 * Shows the user's collected items as a paged pull-to-refresh list, using the user id stored in
 * SharedPreferencesUtil. Each item can be opened, removed by long press, or played inline when it
 * is a voice question. getDataFromInternet sends a page number; setData2 either replaces datalist
 * and builds a fresh adapter for page one or appends later pages. Every list action indexes
 * datalist by list position minus one. Detail screens are started for a result with that index,
 * and onActivityResult uses the returned position to drop or update the row. Voice playback runs
 * through static state shared by play, AudioTask, onPause and onDestroy, and only the most
 * recently started AudioTask may start its player.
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
import com.vellania.doctor.activity.education.CoursewareInfoActivity;
import com.vellania.doctor.activity.education.EducationVideoActivity;
import com.vellania.doctor.activity.education.entity.VideoInfo;
import com.vellania.doctor.activity.interaction.InteractionMainEntity;
import com.vellania.doctor.activity.interaction.QuestionDetailsActivity;
import com.vellania.doctor.activity.personalcenter.entity.MyCollect;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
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
 * Implements ViewHolderCallBack so rows can route taps on inner views to click(position, id, v).
 */
public class CollectActivity extends BaseActivity implements ViewHolder.ViewHolderCallBack {
    /**
     * Backs the adapter and is indexed by every click, long-click and result handler; it is only
     * replaced when page one arrives with items, otherwise later pages are appended to it.
     */
    List<MyCollect> datalist;
    CommonAdapter<MyCollect> adapter;
    /**
     * Highest page requested so far; pull-down resets it to 1 and pull-up pre-increments it, so
     * the first pull-up asks for page 2.
     */
    int pageNum = 1;// 全局页码
    /**
     * Copy of the page most recently requested by the pull handlers.
     */
    int intpage = 1;

    PullToRefreshListView myPullToRefreshListView;
    ListView listView;
    SharedPreferencesUtil sputil;
    /**
     * Read and cleared in onResume: when true, page 1 is reloaded once.
     */
    public static boolean ISREFUSH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ActivityControlUtils.getInstance().addActivity(this);
        myPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_pull_information);
        listView = myPullToRefreshListView.getRefreshableView();
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load also assigns sputil, which delete reads later, so it must run before any
        // row can be long-pressed.
        getDataFromInternet(1);
        setOnClick();
        myPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                CollectActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Both counters go back to 1 so later pull-ups continue from page 2 again.
                        intpage = 1;
                        pageNum = 1;
                        getDataFromInternet(intpage);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pre-increment: with pageNum at 3, page 4 is requested and both fields
                        // become 4.
                        intpage = ++pageNum;
                        getDataFromInternet(intpage);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ISREFUSH) {
            getDataFromInternet(1);
            ISREFUSH = false;
        }
    }

    // 请求数据
    protected void getDataFromInternet(int currentPage) {
        sputil = SharedPreferencesUtil.getInstance(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "myCollection");
        params.put("User_ID", sputil.getUserId());
        params.put("page", currentPage + "");

        // The same endpoint serves listing and deleting; the type parameter picks the action.
        new CommentHttpUtils<MyCollect>(params, MyCollect.class, this,
                "http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll") {

            // Left empty; this screen takes its results through setData2.
            @Override
            public void setData(List<MyCollect> data, MyCollect onedata) {

            }

            @Override
            public void setData2(List<MyCollect> data, String page,
                                 String count) {
                // A page string of "1", or no adapter yet, means a fresh list. For example, page
                // "1" after a pull-down replaces datalist, while page "3" with an adapter already
                // set is appended.
                if ("1".equals(page) || adapter == null) {
                    // If page one arrives empty here, datalist and the old adapter stay as they
                    // were, so the previous rows remain on screen.
                    if (data != null && data.size() > 0) {
                        datalist = data;
                        MyLogger.d("nanleiting", data.toString());
                        adapter = new CommonAdapter<MyCollect>(
                                CollectActivity.this, datalist,
                                R.layout.collect_list_item, CollectActivity.this) {
                            @Override
                            public void convert(ViewHolder holder,
                                                MyCollect collect, int position) {
                                // Each branch below shows exactly one of the five containers and
                                // hides the rest, so a row last used for another type shows only
                                // the current type's layout.
                                String type = collect.getArticle_Type();
                                String imgUrl = collect.getImagPath();
                                String imagPath_s = collect.getVImg();
                                if ("0".equals(type) || "1".equals(type) || "2".equals(type)) { // 文章
                                    holder.setVisibility(R.id.llvideo, View.GONE);
                                    holder.setVisibility(R.id.llinform, View.GONE);
                                    holder.setVisibility(R.id.lloffice, View.GONE);
                                    holder.setVisibility(R.id.llarticle, View.VISIBLE);
                                    holder.setVisibility(R.id.llquestionss, View.GONE);

                                    // The picture is tagged with its URL before loading and hidden
                                    // when the URL is empty or null.
                                    if (!"".equals(imgUrl) && imgUrl != null) {
                                        holder.setTag(R.id.ivarticlepic, imgUrl);
                                        holder.setImageByUrlResourcesId(R.id.ivarticlepic, CollectActivity.this, R.drawable.default_answer_main_item, R.dimen.d90PX, R.dimen.d90PX);
                                        holder.setVisibility(R.id.ivarticlepic, View.VISIBLE);
                                    } else {
                                        holder.setVisibility(R.id.ivarticlepic, View.GONE);
                                    }
                                    holder.setText(R.id.tvtheme, collect.getArticle_Title());
                                    holder.setText(R.id.tvname, collect.getArticle_Author());
                                    holder.setText(R.id.tvtime, collect.getArticle_ReleaseTime());
                                }
                                if ("3".equals(type) || "4".equals(type)) { //问答
                                    holder.setVisibility(R.id.llvideo, View.GONE);
                                    holder.setVisibility(R.id.llinform, View.GONE);
                                    holder.setVisibility(R.id.lloffice, View.GONE);
                                    holder.setVisibility(R.id.llarticle, View.GONE);
                                    holder.setVisibility(R.id.llquestionss, View.VISIBLE);
                                    holder.setText(R.id.tv_question_theme, collect.getArticle_Title());
                                    holder.setText(R.id.tv_question_name, collect.getArticle_Author());
                                    holder.setText(R.id.tv_question_time, collect.getArticle_ReleaseTime());
                                    // Collection_Type 1 marks a voice question: the title text is
                                    // hidden and the play strip is shown instead.
                                    if (1 != collect.getCollection_Type()) {
                                        holder.setVisibility(R.id.ll_play, View.GONE);
                                        holder.setVisibility(R.id.tv_question_theme, View.VISIBLE);
                                    } else {
                                        // Registers the tap with this row's position so click can
                                        // look the item up in datalist.
                                        holder.setOnClick(R.id.ll_play, position);
                                        holder.setText(R.id.tv2, collect.getVoiceLength() + "“");
                                        holder.setVisibility(R.id.tv_question_theme, View.GONE);
                                        holder.setVisibility(R.id.ll_play, View.VISIBLE);
                                        // play casts the tag of the tapped view to an ImageView
                                        // and reads its background as an AnimationDrawable, so
                                        // ll_play must be linked to iv2 here.
                                        holder.setTagView(R.id.ll_play, R.id.iv2);
                                    }
                                }
                                if ("10".equals(type)) { //通知
                                    holder.setVisibility(R.id.llvideo, View.GONE);
                                    holder.setVisibility(R.id.llinform, View.VISIBLE);
                                    holder.setVisibility(R.id.llarticle, View.GONE);
                                    holder.setVisibility(R.id.llquestionss, View.GONE);
                                    holder.setVisibility(R.id.lloffice, View.GONE);
                                    holder.setText(R.id.tv_inform_title, collect.getArticle_Title());
                                    holder.setText(R.id.tv_inform_time, collect.getArticle_ReleaseTime());
                                }
                                if ("11".equals(type)) { //视频
                                    holder.setVisibility(R.id.llvideo, View.VISIBLE);
                                    holder.setVisibility(R.id.llinform, View.GONE);
                                    holder.setVisibility(R.id.llarticle, View.GONE);
                                    holder.setVisibility(R.id.lloffice, View.GONE);
                                    holder.setVisibility(R.id.llquestionss, View.GONE);
                                    holder.setText(R.id.tv_title, collect.getArticle_Title());
                                    holder.setText(R.id.tv_palyCount, collect.getPlayCount() + "");
                                    holder.setText(R.id.tv_commentCount, collect.getAnswerCount() + "");
                                    holder.setTag(R.id.ivvideopic, imagPath_s);
                                    // Video thumbnails come from the VImg path, not from ImagPath
                                    // as article pictures do.
                                    holder.setVideoImageByUrl(R.id.ivvideopic, CollectActivity.this);
                                }
                                if ("12".equals(type)) { //文件
                                    holder.setVisibility(R.id.llvideo, View.GONE);
                                    holder.setVisibility(R.id.llinform, View.GONE);
                                    holder.setVisibility(R.id.llarticle, View.GONE);
                                    holder.setVisibility(R.id.llquestionss, View.GONE);
                                    holder.setVisibility(R.id.lloffice, View.VISIBLE);
                                    holder.setText(R.id.tvofficetheme, collect.getArticle_Title());
                                    holder.setText(R.id.tvofficename, collect.getArticle_Author());
                                    holder.setText(R.id.tvofficetime, collect.getArticle_ReleaseTime());
                                    // The file icon is chosen from the MIME type derived from the
                                    // path.
                                    holder.setTag(R.id.ivofficepic, StringTools.getMIMEType(imgUrl));
                                    holder.setlocalOfficeImageResource(R.id.ivofficepic);
                                }
                            }
                        };

                    }
                    listView.setAdapter(adapter);
                    myPullToRefreshListView.onRefreshComplete();
                } else {
                    // The adapter was built on this same list object, so appending in place and
                    // notifying is enough to show the new rows.
                    datalist.addAll(data);
                    // 可见更新
                    adapter.notifyDataSetChanged();
                    myPullToRefreshListView.onRefreshComplete();
                }
            }

            // Ends the refresh spinner in every case; the no-more-data toast appears only for
            // pages after the first, so an empty first load is silent.
            @Override
            public void setNullData() {
                myPullToRefreshListView.onRefreshComplete();
                // 没有更多内容
                if (currentPage != 1) {
                    BaseToast
                            .show2(CollectActivity.this, "没有更多数据");
                }
            }
        }.getListsData();

    }

    private void setOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies the first row
                int pos = position - 1;
                // The pos index is passed to detail screens and comes back as the position extra
                // in onActivityResult.
                MyCollect collect = datalist.get(pos);
                String article_Type = collect.getArticle_Type();
                // Types 0, 1 and 2 all open the article web view with request code 37, passing pos
                // so the result can update or remove this row.
                if ("0".equals(article_Type)) {
                    String article_ID = collect.getArticle_ID();
                    String article_Title = collect.getArticle_Title();
                    int answerCount = collect.getAnswerCount();
                    CommonIntent.go2MyArticleWebView(CollectActivity.this,
                            article_Title, article_ID, article_Type, 1,
                            answerCount, pos, 37);
                }
                if ("1".equals(article_Type)) {
                    String article_ID = collect.getArticle_ID();
                    String article_Title = collect.getArticle_Title();
                    int answerCount = collect.getAnswerCount();
                    CommonIntent.go2MyArticleWebView(CollectActivity.this,
                            article_Title, article_ID, article_Type, 1,
                            answerCount, pos, 37);
                }
                if ("2".equals(article_Type)) {
                    String article_ID = collect.getArticle_ID();
                    String article_Title = collect.getArticle_Title();
                    int answerCount = collect.getAnswerCount();
                    CommonIntent.go2MyArticleWebView(CollectActivity.this,
                            article_Title, article_ID, article_Type, 1,
                            answerCount, pos, 37);
                }
                // Questions open QuestionDetailsActivity with request code 37; types 3 and 4
                // differ only in their from and expertId extras.
                if ("3".equals(article_Type)) {
                    InteractionMainEntity myQuestion = new InteractionMainEntity(
                            collect.getArticle_ID(),
                            collect.getArticle_UserID(),
                            collect.getAnswerCount());
                    Intent intent = new Intent(CollectActivity.this,
                            QuestionDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("question", myQuestion);
                    intent.putExtras(bundle);
                    intent.putExtra("position", pos);
                    intent.putExtra("expertId", collect.getArticle_USerType());
                    intent.putExtra("from", "expert");
                    intent.putExtra("from2", "collect");
                    startActivityForResult(intent, 37);
                }
                if ("4".equals(article_Type)) {
                    InteractionMainEntity myQuestion = new InteractionMainEntity(
                            collect.getArticle_ID(),
                            collect.getArticle_UserID(),
                            collect.getAnswerCount());
                    Intent intent = new Intent(CollectActivity.this,
                            QuestionDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("question", myQuestion);
                    intent.putExtras(bundle);
                    intent.putExtra("position", pos);
                    intent.putExtra("expertId", collect.getArticle_Type());
                    intent.putExtra("from", "doctor");
                    intent.putExtra("from2", "collect");
                    startActivityForResult(intent, 37);
                }
                // Notices have no detail screen; only a toast is shown.
                if ("10".equals(article_Type)) {
                    BaseToast.show2(CollectActivity.this, "通知");
                }
                // Videos use request code 38, whose result also carries play and comment counts.
                if ("11".equals(article_Type)) {
                    String imagPath = collect.getImagPath();
                    String article_ID = collect.getArticle_ID();
                    int playCount = collect.getPlayCount();
                    int answerCount = collect.getAnswerCount();
                    VideoInfo mVideoInfo = new VideoInfo(article_ID, imagPath, playCount, answerCount);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mVideoInfo", mVideoInfo);
                    Intent intent = new Intent(CollectActivity.this,
                            EducationVideoActivity.class);
                    intent.putExtra("position", pos);
                    intent.putExtras(bundle);
                    intent.putExtra("from", "VideoListFragment");
                    startActivityForResult(intent, 38);
                }
                if ("12".equals(article_Type)) {
                    Intent it = new Intent(CollectActivity.this,
                            CoursewareInfoActivity.class);
                    String path = collect.getImagPath();
                    String name = collect.getArticle_Title();
                    String articleId = collect.getArticle_ID();
                    String mimeType = StringTools.getMIMEType(path);
                    it.putExtra("type", mimeType);
                    it.putExtra("path", path);
                    it.putExtra("name", name);
                    it.putExtra("id", articleId);
                    it.putExtra("position", pos);
                    // Only .ppt, .pdf and .doc types open the courseware screen; any other type
                    // shows an unknown-file toast.
                    if (".ppt".equals(mimeType) || ".pdf".equals(mimeType) || ".doc".equals(mimeType)) {
                        startActivityForResult(it, 37);
                    } else {
                        BaseToast.show2(CollectActivity.this, "未知文件");
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as the item click.
                int pos = position - 1;
                String articleid = datalist.get(pos).getArticle_ID();
                showDeleteDialog(articleid, pos);
                // Returning true consumes the long press, so the regular item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Builds a confirm dialog: the positive button only dismisses, while the negative button runs
     * delete for this article and row index.
     */
    private void showDeleteDialog(final String articleid, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("确定删除？")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(articleid, position);
                        dialog.dismiss();
                    }
                });
        // With this off, back presses and outside taps cannot close the dialog; only its buttons
        // can.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Sends deleteCollection for the article with the stored user id. On a "True" reply it removes
     * the row at position locally, without reloading the list.
     */
    private void delete(final String articleid, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "deleteCollection");
        params.put("User_ID", sputil.getUserId());
        params.put("Article_ID", articleid);

        new TrueOrFalseTask(CollectActivity.this) {
            @Override
            public void init(String result) {
                // Any reply other than "True" counts as failure and leaves the list unchanged.
                if ("True".equals(result)) {
                    BaseToast.show2(CollectActivity.this, "删除成功");
                    datalist.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    BaseToast.show2(CollectActivity.this, "删除失败");
                }
            }
        }.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll", GsonTools.getMapJson(params));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent there is nothing to apply.
        if (data != null && !"".equals(data)) {
            // Missing extras fall back to defaults: collectInfo -1 and position -1 mean no change,
            // and the counts fall back to 0.
            int collectInfo = data.getIntExtra("collectInfo", -1);
            int pos = data.getIntExtra("position", -1);
            int commentCount = data.getIntExtra("commentCount", 0);
            int playcount = data.getIntExtra("playcount", 0);
            int count = data.getIntExtra("count", 0);
            switch (requestCode) {
                case 37: {
                    // collectInfo 0 means the item is no longer collected, so its row goes; for
                    // example, collectInfo 0 with position 2 removes datalist[2]. Any other
                    // collectInfo with a valid position only refreshes the answer count from the
                    // count extra.
                    if (collectInfo == 0 && -1 != pos) {
                        datalist.remove(pos);
                        adapter.notifyDataSetChanged();
                    } else if (-1 != pos) {
                        datalist.get(pos).setAnswerCount(count);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                case 38: {
                    // For videos, collectInfo 0 again removes the row; otherwise the play count
                    // and comment count are copied from the result.
                    if (collectInfo == 0 && -1 != pos) {
                        datalist.remove(pos);
                        adapter.notifyDataSetChanged();
                    }
                    if (collectInfo != 0 && -1 != pos) {
                        MyCollect myCollect = datalist.get(pos);
                        myCollect.setPlayCount(playcount);
                        myCollect.setAnswerCount(commentCount);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }

    }

    /**
     * Static playback state shared across instances. adList gathers every animation tapped so
     * stopad can reset them all, and the first element of viewList is the last view whose playback
     * was requested.
     */
    private static List<AnimationDrawable> adList = new ArrayList<>();
    private static LinkedList<View> viewList = new LinkedList<>();
    private static MediaPlayer mediaPlayer2;
    private static boolean playState;
    private static AnimationDrawable ad2;
    private static AudioTask audioTask;// 最后一次点的语音，只有它准备好了才播放

    /**
     * Rows call this through ViewHolderCallBack; only ll_play is handled, and the item's title is
     * passed as the voice path.
     */
    @Override
    public void click(int position, int id, View v) {
        switch (id) {
            case R.id.ll_play:
                play(v, datalist.get(position).getArticle_Title());
                break;
        }

    }

    // 停止
    private void stopad() {
        // Stops every gathered animation and rewinds each to frame 0.
        for (AnimationDrawable adl : adList) {
            adl.stop();
            adl.selectDrawable(0);
        }
    }

    /**
     * Toggles playback. Tapping the view that is playing stops it; tapping another view while
     * playing stops the current player first. Then, if the path is non-empty, the view goes to the
     * front of viewList and a new AudioTask prepares the audio.
     */
    private void play(View v, String voicepath) {
        // ad2 always points at the animation of the last tapped row, which onPostExecute starts
        // once the audio is ready.
        ad2 = (AnimationDrawable) ((ImageView) v.getTag()).getBackground();
        adList.add(ad2);
        View lastPlayed = viewList.size() > 0 ? viewList.getFirst() : null;
        // Same view while playing: stop, release, reset the animations and return without
        // restarting.
        if (v.equals(lastPlayed) && playState) {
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
        // playState stays false until AudioTask starts the player, so a second tap during
        // preparation starts another task, and the earlier task's player is released when it
        // finishes.
        if (!playState) {
            MyLogger.i("nanleiting", "未 播放");
            if (voicepath != null && !"".equals(voicepath)) {
                MyLogger.i("nanleiting", "未 播放=voicepath=" + voicepath);
                viewList.addFirst(v);
                postMedia(voicepath);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player that is actually playing is torn down here.
        if (mediaPlayer2 != null) {
            if (mediaPlayer2.isPlaying()) {
                MyLogger.i("nanleiting", "播放mediaPlayer2 != null && mediaPlayer2.isPlaying()");
                mediaPlayer2.pause();
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
                stopad();
                playState = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing audioTask makes any task still preparing release its player in onPostExecute
        // instead of starting it.
        audioTask = null;
        adList.clear();
        viewList.clear();
    }

    private void postMedia(String voicepath) {
        // Replacing audioTask marks any earlier task that is still running as stale.
        audioTask = new AudioTask();
        audioTask.execute(voicepath);
    }

    // 后台只准备，在主线程播放
    private static class AudioTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            MediaPlayer player = new MediaPlayer();
            try {
                // The voice path is passed through HttpGetPost.toServer before it is used as the
                // data source.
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
            // Reached only after an exception: the partly set-up player is released and null is
            // returned, so nothing plays and no animation starts.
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
            // Only the latest task gets here: its player becomes the shared one, and the animation
            // of the last tapped row starts.
            mediaPlayer2 = (MediaPlayer) result;
            mediaPlayer2.start();
            ad2.start();
            playState = true;
            // On completion the animation is reset and the player released, so the next tap on the
            // same row starts playback fresh instead of toggling it off.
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
