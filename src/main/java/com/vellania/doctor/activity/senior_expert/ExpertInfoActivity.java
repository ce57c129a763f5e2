/*
 * Shows one expert's profile and a paged list of comments on that expert, and lets the user follow
 * or unfollow, send a message, post a comment and long-press to delete a comment. The expert
 * record comes in through the intent in onCreate, and findview fills the views and wires every
 * listener, including the comment box. getDataFromInternet(1) then loads the first page. Pull-down
 * reloads page 1 and replaces the adapter, while pull-up asks for the next page and appends it.
 * Successful follow, comment and delete calls change the counters on mExperts in place, and
 * onBackPressed returns them to the caller together with the row position it was given.
 */
package com.vellania.doctor.activity.senior_expert;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.model.ExpertComment;
import com.vellania.doctor.model.ExpertsEndity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.DeleteUtils;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MyOnKeyListener;
import com.vellania.doctor.utils.MySetImageUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.ViewUtils;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvOrganization;
    private TextView tvmajor;
    private TextView tvevaluate;
    private TextView tvpopularityIndex;
    private TextView tvSendMessage;
    private TextView activityTitle;
    private ImageView ivPic;
    private TextView tvAttention;
    /**
     * Expert record from the intent; its focus and review counters are edited locally after each
     * server success instead of being fetched again.
     */
    ExpertsEndity mExperts;
    /**
     * Copies returned by onBackPressed, refreshed only inside a successful follow or unfollow
     * response.
     */
    String FocusCount, IsFocus;
    Intent intent;
    /**
     * Last page requested by pull-up; intpage mirrors it for the request, so after two pull-ups
     * both are 3.
     */
    int pageCounter = 1;
    int intpage = 1;
    CommonAdapter<ExpertComment> adapter;
    List<ExpertComment> datalist;
    private PullToRefreshListView my_pull_listView;
    private ListView mListView;
    WaitDialog mDialog;
    SharedPreferencesUtil spUtil;
    EditText etComment;
    MyOnKeyListener myOnKeyListener;
    /**
     * Caller's row index, -1 when the intent has none, passed back unchanged so the caller can
     * update that row.
     */
    int position;
    String mUserId;
    PullToRefreshBase.OnRefreshListener2<ListView> onrefreshListener2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_info);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);
        mUserId = spUtil.getUserId();
        intent = getIntent();
        mExperts = (ExpertsEndity) intent.getSerializableExtra("mExperts");

        position = intent.getIntExtra("position", -1);// 从上一个activity中获取位置信息，返回时带回
        FocusCount = mExperts.getFocusCount();
        IsFocus = mExperts.getIsFocus();

        // Must exist before findview runs, because comment() hands this dialog to MyOnKeyListener.
        mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
        findview();
        getDataFromInternet(1);
    }

    private void findview() {
        activityTitle = (TextView) findViewById(R.id.activityTitle);

        tvName = (TextView) findViewById(R.id.tvname);
        tvTitle = (TextView) findViewById(R.id.tv_title_duty);
        tvOrganization = (TextView) findViewById(R.id.tvorganization);
        tvmajor = (TextView) findViewById(R.id.tvmajor);
        tvevaluate = (TextView) findViewById(R.id.tvevaluate);
        tvpopularityIndex = (TextView) findViewById(R.id.tvpopularity_index);
        tvSendMessage = (TextView) findViewById(R.id.tvSendMessage);
        ivPic = (ImageView) findViewById(R.id.ivpic);
        tvAttention = (TextView) findViewById(R.id.tvAttention);

        my_pull_listView = (PullToRefreshListView) findViewById(R.id.my_pull_listView);
        mListView = my_pull_listView.getRefreshableView();


        etComment = (EditText) findViewById(R.id.etComment);

        // Runs only after etComment is bound, since comment() attaches its key listener to that
        // view.
        comment();
        ViewUtils.setNameText(activityTitle, mExperts.getExperts_UserName());
        ViewUtils.setNameText(tvName, mExperts.getExperts_UserName());
        tvTitle.setText(mExperts.getExperts_Title());
        tvOrganization.setText(mExperts.getExperts_OrganizationNames());
        tvmajor.setText(mExperts.getExperts_Areasexpertise());
        ViewUtils.setNumText2(tvevaluate, mExperts.getReviewsCount(), 1000);
        ViewUtils.setNumText2(tvpopularityIndex, mExperts.getFocusCount(),
                1000);
        // Only the exact string "0" counts as not following; any other value, including null,
        // shows the unfollow label.
        if ("0".equals(mExperts.getIsFocus())) {
            tvAttention.setText("关注");
        } else {
            tvAttention.setText("取消关注");
        }

        // 设置图片
        if (mExperts.getExperts_ImgPath() != null
                && (!"".equals(mExperts.getExperts_ImgPath()))) {
            MySetImageUtils.setimagebyResourcesId(ExpertInfoActivity.this,
                    ivPic, mExperts.getExperts_ImgPath(),
                    R.drawable.default_portrait, R.dimen.d70PX, R.dimen.d90PX);


        }

        tvSendMessage.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        onrefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Current date and time in abbreviated form, shown as the last-updated label of
                // the pull-down header.
                String label = DateUtils.formatDateTime(
                        ExpertInfoActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);


                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);

                // Both counters go back to 1 so the next pull-up asks for page 2 again.
                intpage = 1;
                pageCounter = 1;
                getDataFromInternet(1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: with pageCounter at 1 this requests page 2 and remembers it for
                // the following pull-up.
                intpage = ++pageCounter;
                getDataFromInternet(intpage);
            }
        };
        my_pull_listView.setOnRefreshListener(onrefreshListener2);
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 长按item事件
        mListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        // 删除评论
                        if (position > 1) {// 第一条不可删除
                            // The listener position is one ahead of the datalist index, so
                            // position 2 is datalist index 1. Position 1 maps to index 0, which is
                            // the expert's own entry, and the check above excludes it.
                            ExpertComment comment = datalist
                                    .get(position - 1);
                            String answerId = comment.getAnswerId();
                            String User_ID = comment.getUserID();
                            new DeleteUtils(ExpertInfoActivity.this, "comment",
                                    answerId, User_ID) {

                                @Override
                                public void deleted() {
                                    // Uses the captured final position, so the same offset of one
                                    // applies when the delete succeeds.
                                    datalist.remove(position - 1);// 这里需要-1
                                    adapter.notifyDataSetChanged();
                                    // The review count must be a decimal string for parseInt. For
                                    // example, "8" becomes "7" and is shown again.
                                    int ReviewsCount = Integer
                                            .parseInt(mExperts
                                                    .getReviewsCount());
                                    mExperts.setReviewsCount(""
                                            + (ReviewsCount - 1));
                                    ViewUtils.setNumText2(tvevaluate, mExperts
                                            .getReviewsCount(), 1000);

                                }
                            }.delete();
                        }

                        // Reports the long press as unhandled to the list, and the delete dialog
                        // runs on its own.
                        return false;
                    }
                });
        // Buttons are hidden only when a logged-in user id equals the expert id; with no stored
        // user id the layout's visibility stays.
        if (mUserId != null && (!"".equals(mUserId))) {
            String Experts_ID = mExperts.getExperts_ID();
            // 当为自己时 隐藏按钮
            if (mUserId.equals(Experts_ID)) {
                tvAttention.setVisibility(View.GONE);
                tvSendMessage.setVisibility(View.GONE);
            } else {
                tvAttention.setVisibility(View.VISIBLE);
                tvSendMessage.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAttention:
                // Follow and message both need a login; without one the login screen opens
                // instead.
                if (spUtil.getIfLogin() == true) {
                    if ("0".equals(mExperts.getIsFocus())) {
                        attention("followExperts");// 关注
                    } else {
                        attention("NoFollowExperts");// 取消关注
                    }

                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.tvSendMessage:
                if (spUtil.getIfLogin() == true) {
                    if (!("".equals(mExperts)) && mExperts != null) {
                        // The message screen opens only when the expert id is non-empty; otherwise
                        // a user-not-found toast is shown.
                        if (!("".equals(mExperts.getExperts_ID())) && mExperts.getExperts_ID() != null) {

                            CommonIntent.sendMessage(this,
                                    mExperts.getExperts_ID(), mExperts
                                            .getExperts_UserName(), mExperts
                                            .getExperts_ImgPath());


                        } else {
                            BaseToast.show2(this, "该用户不存在");
                        }
                    } else {
                        BaseToast.show2(this, "该用户不存在");
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    // 关注或取消关注专家
    private void attention(final String type) {
        // Experts_ID string 专家id
        // type string 提交按钮类型

        Map<String, String> params = new HashMap<String, String>();
        // The same endpoint serves follow and unfollow, chosen by the type value followExperts or
        // NoFollowExperts.
        String Experts_ID = mExperts.getExperts_ID();
        params.put("type", type);
        params.put("Experts_ID", Experts_ID);
        params.put("User_ID", spUtil.getUserId());
        // The response string reaches init, and only "True" changes state; any other reply leaves
        // the counts and label as they were.
        new TrueOrFalseTask(this) {

            @Override
            public void init(String backs) {
                // On success the focus count moves by one and the label flips. For example,
                // following changes "12" to "13" and sets IsFocus to "1".
                if ("True".equals(backs)) {
                    if ("followExperts".equals(type)) {

                        int FocusCount = Integer
                                .parseInt(mExperts.getFocusCount());
                        mExperts.setFocusCount("" + (FocusCount + 1));
                        mExperts.setIsFocus("1");
                        ViewUtils.setNumText2(tvpopularityIndex, mExperts
                                .getFocusCount(), 1000);
                        tvAttention.setText("取消关注");

                    } else if ("NoFollowExperts".equals(type)) {
                        int FocusCount = Integer
                                .parseInt(mExperts.getFocusCount());
                        mExperts.setFocusCount("" + (FocusCount - 1));
                        mExperts.setIsFocus("0");
                        ViewUtils.setNumText2(tvpopularityIndex, mExperts
                                .getFocusCount(), 1000);
                        tvAttention.setText("关注");

                    }
                    // Keeps the fields in sync with mExperts so onBackPressed reports the new
                    // state.
                    FocusCount = mExperts.getFocusCount();
                    IsFocus = mExperts.getIsFocus();

                }
            }
        }.execute("http://203.0.113.10:8089/doctor/YHExperts/GetExperts",
                "Experts", GsonTools.getMapJson(params));
    }

    /**
     * Posts type expertsComments with the expert id and page number to the endpoint, and the
     * comments come back through setData2 or setNullData.
     */
    private void getDataFromInternet(final int page) {
        String url = "http://203.0.113.10:8089/doctor/YHExperts/GetExperts";
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "expertsComments");
        map.put("Experts_ID", mExperts.getExperts_ID());
        map.put("page", "" + page);
        new CommentHttpUtils<ExpertComment>(map, ExpertComment.class,
                ExpertInfoActivity.this, url, "Experts") {

            @Override
            public void setData2(List<ExpertComment> list, String page, String count) {
                // The page string from the response decides the path. "1" builds a fresh adapter
                // over the returned list, and any other page appends.
                if ("1".equals(page)) {
                    // 表明是刷新
                    if (list != null) {
                        if (list.size() > 0) {
                            MyLogger.i("length", "长度=" + list.size());
                            // datalist is replaced by the returned list. A null or empty first
                            // page keeps the previous list and adapter, and that adapter is set
                            // again.
                            datalist = list;

                            adapter = new CommonAdapter<ExpertComment>(ExpertInfoActivity.this, datalist, R.layout.question_list_item, null) {

                                @Override
                                public void convert(ViewHolder holder, ExpertComment t, int position) {
                                    // 第一条为专家内容，不显示头像、姓名和时间
                                    if (position == 0) {
                                        holder.setText(R.id.tvcontent, t.getContent());

                                        holder.setVisibility(R.id.rlnameandtime, View.GONE);
                                        holder.setVisibility(R.id.ivhead, View.GONE);
                                    } else {
                                        holder.setTag(R.id.ivhead, t.getImageUrl());
                                        holder.setVisibility(R.id.rlnameandtime, View.VISIBLE);
                                        holder.setVisibility(R.id.ivhead, View.VISIBLE);
                                        holder.setTextContentEmoji(R.id.tvcontent, t.getContent(), ExpertInfoActivity.this);
                                        holder.setNameText(R.id.tvname, t.getPeople());
                                        holder.setText(R.id.tvtime, t.getTime());
                                        holder.setheadImageByUrl(R.id.ivhead, ExpertInfoActivity.this);
                                    }

                                }
                            };
                        }
                    }
                    mListView.setAdapter(adapter);
                    my_pull_listView.onRefreshComplete();
                } else {
                    // 表明加载更多
                    datalist.addAll(list);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setNullData() {
                my_pull_listView.onRefreshComplete();
                // page here is the int argument of the call, not the response string, so the
                // no-more-data toast appears only for pages after the first.
                if (page != 1) {
                    BaseToast.show2(ExpertInfoActivity.this, "没有更多数据");
                }
            }

            @Override
            public void setData(List<ExpertComment> list,ExpertComment item) {

            }


        }.getListsData();
    }

    @Override
    public void onBackPressed() {
        // Returns the possibly changed counts and the original position with RESULT_OK before the
        // activity closes.
        Intent it = new Intent();
        it.putExtra("FocusCount", FocusCount);
        it.putExtra("IsFocus", IsFocus);
        it.putExtra("ReviewsCount", mExperts.getReviewsCount());
        it.putExtra("position", position);
        setResult(RESULT_OK, it);
        super.onBackPressed();
    }

    /**
     * Builds the sendExperts request with the expert id, user id and user type. MyOnKeyListener
     * sends the text of etComment with these params and reports back through onresult.
     */
    private void comment() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Experts_ID", mExperts.getExperts_ID());
        params.put("type", "sendExperts");
        params.put("User_ID", spUtil.getUserId());
        params.put("User_Type", spUtil.getType());
        myOnKeyListener = new MyOnKeyListener(this, mDialog, params, "Experts",
                "http://203.0.113.10:8089/doctor/YHExperts/GetExperts", etComment) {

            @Override
            public void onresult(String result, String neirong) {
                if ("True".equals(result)) {
                    // 评论成功
                    BaseToast.show2(ExpertInfoActivity.this, "评论成功");
                    // A successful comment raises the review count by one, for example "4" becomes
                    // "5", and then reloads page 1 so the new comment appears.
                    int ReviewsCount = Integer.parseInt(mExperts
                            .getReviewsCount());
                    mExperts.setReviewsCount("" + (ReviewsCount + 1));
                    ViewUtils.setNumText2(tvevaluate, mExperts
                            .getReviewsCount(), 1000);
                    // Resets pageCounter so the next pull-up asks for page 2 after this reload.
                    pageCounter = 1;
                    getDataFromInternet(1);
                } else {
                    // 评论失败
                    BaseToast.show2(ExpertInfoActivity.this, "评论失败");
                }
                // 清空里面的内容
                etComment.setText("");
            }
        };
        // Only logged-in users get the key listener; for others the box is disabled and its text
        // drawn with a strike-through.
        if (spUtil.getIfLogin() == true) {
            etComment.setOnKeyListener(myOnKeyListener);
        } else {
            etComment.setEnabled(false);
            // 删除线
            etComment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
