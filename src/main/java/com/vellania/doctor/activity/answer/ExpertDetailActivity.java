/*
 * Shows one expert's profile and a paged list of comments on that expert. It also lets a logged-in
 * user follow or unfollow the expert, send them a message, post a comment, and long-press to
 * delete a comment. onCreate reads the expert id and the caller's list positions from the Intent.
 * findview then requests the profile while getDataFromInternet(1) requests the first comment page,
 * and both answers arrive through callbacks on anonymous CommentHttpUtils subclasses. The profile
 * callback stores mDoctorInfo, which the follow, message, comment-count and delete handlers read
 * and update locally. Paging state lives in pageIndex and intpage: they are reset to 1 on
 * pull-down and rolled back when a later page comes back empty.
 */
package com.vellania.doctor.activity.answer;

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

/**
 * 专家详情
 * Follow 0是已关注，1是未关注
 */
public class ExpertDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView activityTitle;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvOrganization;
    private TextView tvmajor;
    private TextView tvevaluate;
    private TextView tvpopularityIndex;
    private TextView tvSendMessage;//发送消息
    private ImageView ivPic;
    private TextView tvAttention;//关注按钮
    private PullToRefreshListView my_pull_listView;
    private ListView mListView;
    /**
     * Replaced by the list from page 1 and appended to for later pages; a long-press delete
     * removes from it by list position minus one.
     */
    List<ExpertComment> datalist;//评论列表
    CommonAdapter<ExpertComment> adapter;
    SharedPreferencesUtil spUtil;
    String mUserId;
    String expertId;
    EditText etComment;
    /**
     * Last page asked for by pull-up. setNullData steps it back by one when a page after the first
     * returns nothing, so the same page is asked for again next time.
     */
    int pageIndex = 1;
    int intpage = 1;
    /**
     * Stays null until the profile callback runs. Its answer and follower counts are strings that
     * are parsed, changed and written back as strings.
     */
    DoctorDetail mDoctorInfo;//医生的个人信息
    MyOnKeyListener myOnKeyListener;
    Intent intent;//获得从上一个activity传进来的数据
    /**
     * When this equals "mycontact", a successful follow or unfollow sets an activity result
     * carrying groupPosition and childPosition.
     */
    String from;//来源页面
    int groupPosition;//上一个页面传过来的位置
    int childPosition;//上一个页面传过来的位置
    PullToRefreshBase.OnRefreshListener2<ListView> onrefreshListener2;

    WaitDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        ActivityControlUtils.getInstance().addActivity(this);//方便利用kill整个程序
        spUtil = SharedPreferencesUtil.getInstance(this);
        mUserId = spUtil.getUserId();
        intent = this.getIntent();
        expertId = intent.getStringExtra("expertId");
        // Both positions default to -1 when the caller passes none; they are only echoed back in
        // the result Intent.
        groupPosition = intent.getIntExtra("groupPosition", -1);
        childPosition = intent.getIntExtra("childPosition", -1);
        from = intent.getStringExtra("from");
        mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
        findview();
        // Runs alongside the profile request started in findview, and neither waits for the other.
        getDataFromInternet(1);
    }


    private void findview() {
        activityTitle = (TextView) this.findViewById(R.id.activityTitle);
        tvName = (TextView) this.findViewById(R.id.tvname);
        tvTitle = (TextView) this.findViewById(R.id.tv_title_duty);
        tvOrganization = (TextView) this.findViewById(R.id.tvorganization);
        tvmajor = (TextView) this.findViewById(R.id.tvmajor);
        tvevaluate = (TextView) this.findViewById(R.id.tvevaluate);
        tvpopularityIndex = (TextView) this.findViewById(R.id.tvpopularity_index);
        tvSendMessage = (TextView) this.findViewById(R.id.tvSendMessage);
        ivPic = (ImageView) this.findViewById(R.id.ivpic);
        tvAttention = (TextView) this.findViewById(R.id.tvAttention);
        my_pull_listView = (PullToRefreshListView) this.findViewById(R.id.my_pull_listView);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);//设置下啦上啦加载方式
        mListView = my_pull_listView.getRefreshableView();
        etComment = (EditText) findViewById(R.id.etComment);
        // Visibility is only set when a user id is stored: the buttons are hidden on the user's
        // own profile and shown otherwise. Guests keep the layout's default.
        if (mUserId != null && !"".equals(mUserId)) {
            if (mUserId.equals(expertId)) {
                tvAttention.setVisibility(View.GONE);
                tvSendMessage.setVisibility(View.GONE);
            } else {
                tvAttention.setVisibility(View.VISIBLE);
                tvSendMessage.setVisibility(View.VISIBLE);
            }
        }
        // Called only after every view is found, because the profile callback writes into these
        // views.
        getExpertInfo();
        setOnclick();
    }

    private void setOnclick() {
        tvSendMessage.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        //下拉刷新  上拉加载更多
        onrefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新操作
                String label = DateUtils.formatDateTime(ExpertDetailActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Both counters go back to 1 so that a later pull-up continues from page 2.
                intpage = 1;
                pageIndex = 1;//将页数变成1
                getDataFromInternet(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多操作
                intpage = ++pageIndex;
                getDataFromInternet(intpage);

            }
        };

        my_pull_listView.setOnRefreshListener(onrefreshListener2);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //第2个item后面的才需要处理长按事件
                if (position > 1) {
                    // The list position minus one is used as the datalist index, so long-pressing
                    // position 2 removes datalist[1]. Because position must exceed 1, datalist[0]
                    // is never offered for deletion.
                    final ExpertComment answer = datalist.get(position - 1);
                    final String answerId = answer.getAnswerId();
                    final String userID = answer.getUserID();
                    DeleteUtils deleteUtils = new DeleteUtils(ExpertDetailActivity.this, "comment", answerId, userID) {
                        @Override
                        public void deleted() {
                            // Removes by the position captured at long-press time, so it assumes
                            // the list has not been reloaded before the delete completes.
                            datalist.remove(position - 1);
                            adapter.notifyDataSetChanged();
                            //改变文字中的回答数目
                            if (!"".equals(mDoctorInfo) && !(mDoctorInfo == null)) {
                                // parseInt throws if the stored count is not a plain integer.
                                int amount = Integer.parseInt(mDoctorInfo.getDoctor_AnswerCount());
                                amount--;
                                mDoctorInfo.setDoctor_AnswerCount(amount + "");
                                //更新
                                ViewUtils.setNumText2(tvevaluate, mDoctorInfo.getDoctor_AnswerCount(), 1000);
                            }

                        }
                    };
                    deleteUtils.delete();
                }
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
    }


    /**
     * 得到专家的基本信息
     */
    private void getExpertInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "expertsDetails");
        // For a guest this may be an empty id; the server reply still fills in the Follow field.
        map.put("User_ID", spUtil.getUserId());
        map.put("Experts_ID", expertId);
        CommentHttpUtils<DoctorDetail> commentHttpUtils = new CommentHttpUtils<DoctorDetail>(map, DoctorDetail.class, this,
                "http://203.0.113.10:8089/doctor/YHExperts/GetExperts", "Experts") {
            @Override
            public void setData(List<DoctorDetail> list, DoctorDetail person) {
                mDoctorInfo = person;
                // comment() only attaches the key listener when mDoctorInfo is non-null, so it
                // must run after the assignment above. Called earlier, the box would get no
                // listener.
                comment();//必须写在这里，不然会出错
                //设置名字 职位 大学等信息
                ViewUtils.setNameText(activityTitle, person.getDoctor_UserName());
                ViewUtils.setNameText(tvName, person.getDoctor_UserName());
                tvTitle.setText(person.getDoctor_Title());
                tvOrganization.setText(person.getDoctor_WorkUnits());
                tvmajor.setText(person.getDoctor_Areasexpertise());
                ViewUtils.setNumText2(tvevaluate, person.getDoctor_AnswerCount(), 1000);
                ViewUtils.setNumText2(tvpopularityIndex, person.getDoctor_Focus(), 1000);
                // Follow "0" means already followed, so the button offers to unfollow; any other
                // value, including null, offers to follow.
                if ("0".equals(person.getFollow())) {
                    tvAttention.setText("取消关注");
                } else {
                    tvAttention.setText("关注");
                }
                MySetImageUtils.setimagebyResourcesId(ExpertDetailActivity.this, ivPic, person.getDoctor_ImgPath(), R.drawable.default_portrait, R.dimen.d70PX, R.dimen.d90PX);
            }

            @Override
            public void setData2(List<DoctorDetail> list, String page, String sum) {
            }

            @Override
            public void setNullData() {

            }
        };
        commentHttpUtils.getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAttention:
                //看看是否登录
                if (spUtil.getIfLogin()) {
                    // Nothing happens until the profile has loaded, because the follow state comes
                    // from it.
                    if (!"".equals(mDoctorInfo) && mDoctorInfo != null) {
                        //Follow  0已关注,1未关注
                        if ("1".equals(mDoctorInfo.getFollow())) {
                            //没关注过，则开始关注
                            attention("followExperts");
                        } else {
                            //关注过了，则取消关注
                            attention("NoFollowExperts");
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tvSendMessage:
                //看看是否登录
                if (spUtil.getIfLogin()) {
                    // Needs both an expert id and a loaded profile, since the name and image path
                    // for the message come from mDoctorInfo.
                    if (!(expertId == null || "".equals(expertId)) && !(mDoctorInfo == null || "".equals(mDoctorInfo))) {
                        CommonIntent.sendMessage(this,expertId,mDoctorInfo.getDoctor_UserName(),mDoctorInfo.getDoctor_ImgPath());
                    } else {
                        // Shows a "this user does not exist" toast.
                        BaseToast.show2(this, "该用户不存在");
                    }
                } else {
                    //跳转
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 关注相关操作   followExperts 关注  NoFollowExperts 取消关注
     *
     * @param type 操作类型
     */
    private void attention(final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("Experts_ID", expertId);
        map.put("User_ID", spUtil.getUserId());
        TrueOrFalseTask task = new TrueOrFalseTask(this) {
            @Override
            public void init(String result) {
                // Only the reply "True" changes anything; on any other reply the counts, label and
                // activity result stay as they were.
                if ("True".equals(result)) {
                    if ("followExperts".equals(type)) {
                        // The follower count is kept in step locally instead of reloading the
                        // profile: for example "12" becomes 13 and is stored as "13".
                        int amount = Integer.parseInt(mDoctorInfo.getDoctor_Focus());
                        amount++;
                        mDoctorInfo.setDoctor_Focus(amount + "");
                        mDoctorInfo.setFollow("0");//改变字段的关注情况
                        ViewUtils.setNumText2(tvpopularityIndex, mDoctorInfo.getDoctor_Focus(), 1000);
                        tvAttention.setText("取消关注");
                        // The caller gets "True" for now-followed, plus its own positions, so it
                        // can update the matching row.
                        if ("mycontact".equals(from)) {
                            Intent ret = new Intent();
                            ret.putExtra("result", "True");
                            ret.putExtra("groupPosition", groupPosition);
                            ret.putExtra("childPosition", childPosition);
                            setResult(RESULT_OK, ret);
                        }
                    } else if ("NoFollowExperts".equals(type)) {
                        if (!"".equals(mDoctorInfo) && mDoctorInfo != null) {
                            int amount = Integer.parseInt(mDoctorInfo.getDoctor_Focus());
                            amount--;
                            mDoctorInfo.setDoctor_Focus(amount + "");
                            mDoctorInfo.setFollow("1");//改变字段的关注情况
                            ViewUtils.setNumText2(tvpopularityIndex, mDoctorInfo.getDoctor_Focus(), 1000);
                            tvAttention.setText("关注");
                            if ("mycontact".equals(from)) {
                                Intent ret = new Intent();
                                // "False" tells the caller the expert is no longer followed.
                                ret.putExtra("result", "False");
                                ret.putExtra("groupPosition", groupPosition);
                                ret.putExtra("childPosition", childPosition);
                                setResult(RESULT_OK, ret);
                            }
                        }
                    }
                }
            }
        };
        // The request body is the map above serialised to JSON.
        task.execute("http://203.0.113.10:8089/doctor/YHExperts/GetExperts",
                "Experts", GsonTools.getMapJson(map));
    }


    /**
     * 从网络上获取评论
     *
     * @param page 页码
     */
    private void getDataFromInternet(final int page) {
        // No User_ID is sent, so the comment list does not depend on who is logged in.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "expertsComments");
        map.put("Experts_ID", expertId);
        map.put("page", page + "");
        CommentHttpUtils<ExpertComment> commentHttpUtils = new CommentHttpUtils<ExpertComment>(map,
                ExpertComment.class, this, "http://203.0.113.10:8089/doctor/YHExperts/GetExperts", "Experts") {
            @Override
            public void setData(List<ExpertComment> list, ExpertComment person) {
            }

            @Override
            public void setData2(List<ExpertComment> list, String page, String sum) {
                // Page "1" replaces the data and builds a new adapter; any other page is appended
                // to the existing list.
                if ("1".equals(page)) {
                    // An empty first page skips the rebuild, so whatever adapter already existed
                    // (or null) is set again.
                    if (list != null && list.size() > 0) {
                        MyLogger.i("length", "长度=" + list.size());
                        datalist = list;
                        adapter = new CommonAdapter<ExpertComment>(ExpertDetailActivity.this, datalist, R.layout.question_list_item, null) {
                            @Override
                            public void convert(ViewHolder holder, ExpertComment answer, int position) {
                                // The first comment is drawn as plain content with no name, time
                                // or head image.
                                if (position == 0) {
                                    //第一个数据稍微处理一下
                                    holder.setText(R.id.tvcontent, answer.getContent());
                                    holder.setVisibility(R.id.rlnameandtime, View.GONE);
                                    holder.setVisibility(R.id.ivhead, View.GONE);
                                } else {
                                    holder.setTag(R.id.ivhead, answer.getImageUrl());
                                    holder.setVisibility(R.id.rlnameandtime, View.VISIBLE);
                                    holder.setVisibility(R.id.ivhead, View.VISIBLE);
                                    // Other rows render their content through the emoji-aware
                                    // setter and show the author's name, time and head image.
                                    holder.setTextContentEmoji(R.id.tvcontent, answer.getContent(), ExpertDetailActivity.this);
                                    holder.setNameText(R.id.tvname, answer.getPeople());
                                    holder.setText(R.id.tvtime, answer.getTime());
                                    holder.setheadImageByUrl(R.id.ivhead, ExpertDetailActivity.this);
                                }
                            }
                        };
                    }
                    mListView.setAdapter(adapter);
                    // Every branch calls onRefreshComplete so the pull indicator stops.
                    my_pull_listView.onRefreshComplete();
                } else {
                    // Later pages are added to the end and the same adapter is refreshed in place.
                    datalist.addAll(list);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setNullData() {
                //没有更多评论或者存在一些其他问题，我们都把加载状态置回原来
                my_pull_listView.onRefreshComplete();
                // page is the captured argument. For example, if page 3 comes back empty,
                // pageIndex becomes 2, so the next pull-up asks for page 3 again.
                if (page != 1) {
                    pageIndex = page - 1;//这一页没取到，下次上拉再取
                    BaseToast.show2(ExpertDetailActivity.this, "没有更多数据");
                }
            }
        };
        commentHttpUtils.getListsData();
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    @Override
    public void onBackPressed() {
        // finish() ends the screen directly, so any result set by attention() is what the caller
        // receives.
        finish();
    }

    /**
     * 设置评论输入
     */
    private void comment() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Experts_ID", expertId);
        // These fixed fields go with every comment sent; onresult reports the outcome and the sent
        // content.
        map.put("type", "sendExperts");//问题回复
        map.put("User_Type", spUtil.getType());
        map.put("User_ID", spUtil.getUserId());
        myOnKeyListener = new MyOnKeyListener(this, mDialog, map, "Experts","http://203.0.113.10:8089/doctor/YHExperts/GetExperts", etComment) {
            @Override
            public void onresult(String result, String content) {
                if ("True".equals(result)) {
                    //评论有改变的话，将数据取回
                    if (!"".equals(mDoctorInfo) && !(mDoctorInfo == null)) {
                        BaseToast.show2(ExpertDetailActivity.this, "评论成功");
                        // After a successful post the answer count is incremented locally, for
                        // example "7" to "8", and then page 1 is reloaded to show the new comment.
                        int amount = Integer.parseInt(mDoctorInfo.getDoctor_AnswerCount());
                        amount++;
                        mDoctorInfo.setDoctor_AnswerCount("" + amount);
                        //更新
                        ViewUtils.setNumText2(tvevaluate, "" + mDoctorInfo.getDoctor_AnswerCount(), 1000);
                        //刷新评论
                        pageIndex = 1;
                        getDataFromInternet(1);
                    }
                } else {
                    BaseToast.show2(ExpertDetailActivity.this, "评论失败");
                }
                // The input is cleared whether the post succeeded or failed.
                etComment.setText("");
            }
        };
        //看看是否登录
        if (spUtil.getIfLogin()) {
            if (!"".equals(mDoctorInfo) && mDoctorInfo != null) {
                // The listener is attached only for a logged-in user with a loaded profile.
                etComment.setOnKeyListener(myOnKeyListener);
            } else {
                // If the user is logged in but the profile is missing, the state is only logged
                // and the box is left without a listener.
                MyLogger.d("ExpertDetail", String.valueOf(mDoctorInfo));
            }
        } else {
            //游客，不允许操作
            etComment.setEnabled(false);
            // Guests get a disabled box. setFlags replaces all paint flags with strike-through
            // alone.
            etComment.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }


}
