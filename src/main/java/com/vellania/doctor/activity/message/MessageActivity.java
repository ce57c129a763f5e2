/*
 * Shows the user's notices in a pull-to-refresh list that loads page 1 on creation and on
 * pull-down, and the next page on pull-up. getDataFromInternet posts the page number with the
 * user's id and type. Its callback either replaces mDataList and builds a new adapter when the
 * response reports page "1", or appends to the existing list. A tap opens a detail screen chosen
 * by the item's notice type and passes the item's index. onActivityResult uses the returned index
 * to remove that item or change its type, which redraws the row in another layout.
 */
package com.vellania.doctor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.personalcenter.ParticipationDetailActivity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息窗口
 */
public class MessageActivity extends BaseActivity {
    /**
     * Pull-to-refresh wrapper; its inner ListView carries a loading header, so list positions run
     * one ahead of mDataList indexes.
     */
    PullToRefreshListView my_pull_inform;
    ListView listView;
    SharedPreferencesUtil spUtil;
    CommonAdapter<NoticeEntity> adapter;
    /**
     * Shared by the load callback, the click handler and the result handler; stays null until a
     * first page with at least one item arrives, and the adapter is built over this same list
     * object.
     */
    List<NoticeEntity> mDataList;

    /**
     * pageCount is the highest page requested so far and intpage is the page passed to the next
     * request; pull-down returns both to 1. Example: starting at 1, two pull-ups request pages 2
     * and 3 and leave both at 3.
     */
    int pageCount = 1;
    int intpage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ActivityControlUtils.getInstance().addActivity(this);

        // Set before the first request, which reads the user id and type from it.
        spUtil = SharedPreferencesUtil.getInstance(this);
        my_pull_inform = (PullToRefreshListView) findViewById(R.id.my_pull_inform);
        listView = my_pull_inform.getRefreshableView();
        getDataFromInternet(intpage);

        setOnclick();
    }

    private void setOnclick() {
        //ListView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // 列表带有下拉头，数据下标为 position - 1
                if (mDataList.get(position - 1).getNotice_Type() == 11) {
                    if (mDataList.get(position - 1).getArticleType() == 3) {
                        Intent intent = new Intent(MessageActivity.this, ParticipationDetailActivity.class);
                        intent.putExtra("position", position - 1);
                        intent.putExtra("questionid", mDataList.get(position - 1).getArticle_ID());
                        intent.putExtra("noticeid", mDataList.get(position - 1).getNotice_ID());
                        intent.putExtra("from", "expert");
                        intent.putExtra("fromto", "message");
                        startActivityForResult(intent, 20);
                    } else {
                        Intent intent = new Intent(MessageActivity.this, ParticipationDetailActivity.class);
                        intent.putExtra("position", position - 1);
                        intent.putExtra("questionid", mDataList.get(position - 1).getArticle_ID());
                        intent.putExtra("noticeid", mDataList.get(position - 1).getNotice_ID());
                        intent.putExtra("from", "doctor");
                        intent.putExtra("fromto", "message");
                        startActivityForResult(intent, 20);
                    }
                    //招募令新消息
                } else if (mDataList.get(position - 1).getNotice_Type() == 0) {
                    Intent intent = new Intent(MessageActivity.this, MyWebView.class);
                    intent.putExtra("from", "message");
                    intent.putExtra("fromto", "newmessage");
                    intent.putExtra("position", position - 1);
                    intent.putExtra("noticetype", "0");
                    intent.putExtra("noticeid", mDataList.get(position - 1).getNotice_ID());
                    startActivityForResult(intent, 21);
                } else if (mDataList.get(position - 1).getNotice_Type() == 4) {

                    //招募令旧消息
                    Intent intent = new Intent(MessageActivity.this, MyWebView.class);
                    // Type 4 passes no position and starts without a result, so returning from it
                    // leaves the list unchanged.
                    intent.putExtra("from", "message");
                    intent.putExtra("fromto", "oldmessage");
                    intent.putExtra("noticetype", "4");
                    intent.putExtra("noticeid", mDataList.get(position - 1).getNotice_ID());
                    startActivity(intent);

                } else if (mDataList.get(position - 1).getNotice_Type() == 15) {
                    // Type 15 opens NoticeActivity as "newmessage" with code 31, which makes it
                    // post a read request; type 16 below uses "oldmessage" and code 32. Types not
                    // matched here do nothing on tap.
                    Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
                    intent.putExtra("from", "message");
                    intent.putExtra("fromto", "newmessage");
                    intent.putExtra("position", position - 1);
                    intent.putExtra("noticeid", mDataList.get(position - 1).getNotice_ID());
                    intent.putExtra("time", mDataList.get(position - 1).getNotice_Time());
                    startActivityForResult(intent, 31);
                } else if (mDataList.get(position - 1).getNotice_Type() == 16) {
                    Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
                    intent.putExtra("from", "message");
                    intent.putExtra("fromto", "oldmessage");
                    intent.putExtra("position", position - 1);
                    intent.putExtra("noticeid", mDataList.get(position - 1).getNotice_ID());
                    intent.putExtra("time", mDataList.get(position - 1).getNotice_Time());
                    startActivityForResult(intent, 32);
                }


            }


        });
        //设置上拉，下拉事件
        my_pull_inform.setMode(PullToRefreshBase.Mode.BOTH);

        //下拉刷新
        my_pull_inform.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Mode BOTH, set just above, enables both gestures: pull-down reloads page 1 and
            // pull-up loads the next page.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time as the last-updated label in the pull-down
                // header.
                String label = DateUtils.formatDateTime(MessageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下拉，参数重置
                intpage = 1;
                // Resetting both counters makes the next response report page "1", so it replaces
                // the list instead of appending to it.
                pageCount = 1;
                // 网络请求
                getDataFromInternet(intpage);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pre-increment advances pageCount and uses the new value, and it advances on
                // every pull-up whether or not the previous page returned data. Example: pageCount
                // 2 becomes 3 and page 3 is requested.
                intpage = ++pageCount;
                getDataFromInternet(intpage);
            }
        });
    }

    /**
     * 从网络获取数据
     */
    public void getDataFromInternet(final int page) {

        // The request carries type "notice", the stored user id and user type, and the page number
        // as a string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "notice");
        params.put("User_ID", spUtil.getUserId());
        params.put("page", page + "");
        params.put("User_Type", spUtil.getType());

        // The anonymous subclass supplies the callbacks, and getListsData at the end sends the
        // request. page is final so that setNullData can read the requested page.
        new CommentHttpUtils<NoticeEntity>(params,
                NoticeEntity.class, this,
                "http://203.0.113.10:8089/doctor/YHHome/Notice", "Notice") {


            /**
             * 返回结果成功后调用该方法
             * */
            @Override
            public void setData2(List<NoticeEntity> mDataList, String page, String count) {
                // 重置数据
                if ("1".equals(page)) {

                    // The page string the callback receives decides between replacing and
                    // appending. When page 1 is empty, the previous list and adapter are kept and
                    // the existing adapter is set again.
                    if (mDataList != null && mDataList.size() > 0) {

                        // The adapter wraps this same list, so later remove, setNotice_Type and
                        // addAll calls on mDataList show up after notifyDataSetChanged.
                        MessageActivity.this.mDataList = mDataList;

                        MyLogger.i("mDataList", MessageActivity.this.mDataList.toString());

                        adapter = new CommonAdapter<NoticeEntity>(MessageActivity.this,
                                MessageActivity.this.mDataList, R.layout.message_list_item, null) {

                            @Override
                            public void convert(ViewHolder helper, NoticeEntity item, int posititon) {

                                // Rows are recycled, so each handled type shows one of three
                                // layouts and hides the other two: 0 and 15 use llmessage0, 11
                                // uses llmessage11, and 4 and 16 use llmessage4. A type outside
                                // these leaves the recycled row's visibility and text as they
                                // were.
                                if (item.getNotice_Type() == 0 || item.getNotice_Type() == 15) {
                                    helper.setVisibility(R.id.llmessage0, View.VISIBLE);
                                    helper.setVisibility(R.id.llmessage11, View.GONE);
                                    helper.setVisibility(R.id.llmessage4, View.GONE);
                                    helper.setText(R.id.tvTime0, item.getNotice_Time());
                                    helper.setText(R.id.tvTitle0, item.getNotice_Title());
                                }
                                if (item.getNotice_Type() == 11) {
                                    helper.setVisibility(R.id.llmessage0, View.GONE);
                                    helper.setVisibility(R.id.llmessage11, View.VISIBLE);
                                    helper.setVisibility(R.id.llmessage4, View.GONE);
                                    helper.setText(R.id.tvTime11, item.getNotice_Time());
                                    helper.setText(R.id.tvTitle11, item.getNotice_Title());
                                }
                                if (item.getNotice_Type() == 4 || item.getNotice_Type() == 16) {
                                    helper.setVisibility(R.id.llmessage0, View.GONE);
                                    helper.setVisibility(R.id.llmessage11, View.GONE);
                                    helper.setVisibility(R.id.llmessage4, View.VISIBLE);
                                    helper.setText(R.id.tvTime4, item.getNotice_Time());
                                    helper.setText(R.id.tvTitle4, item.getNotice_Title());
                                }
                            }
                        };
                    }

                    /*
                     * 得到数据后刷新界面
                     * */
                    listView.setAdapter(adapter);
                    // Stops the pull animation once the new adapter is attached.
                    my_pull_inform.onRefreshComplete();
                }
                // 追加数据
                else {
                    /*
                     * 更新数据
                     * */
                    MessageActivity.this.mDataList.addAll(mDataList);
                    // Appended items go into the list the adapter already holds, so a notify is
                    // enough and no new adapter is needed.
                    adapter.notifyDataSetChanged();
                    my_pull_inform.onRefreshComplete();
                }
            }

            /**
             * data为空时调用该方法
             * */
            @Override
            public void setNullData() {
                // Stops the pull animation in every case; the toast shows only when the requested
                // page is not 1, so an empty first load stays silent.
                my_pull_inform.onRefreshComplete();
                // 提示没有后面的数据啦

                if (page != 1)
                    BaseToast.show2(MessageActivity.this, "没有更多数据");
            }

            // Not used by this list request; results arrive through setData2.
            @Override
            public void setData(List<NoticeEntity> list, NoticeEntity date) {
            }
        }.getListsData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screens echo back the "position" they were given, which indexes mDataList.
        // For request 20 the participation detail has returned, so the item is removed.
        if (requestCode == 20) {
            if (data != null && !"".equals(data)) {
                //招募令详细信息
                int position = data.getIntExtra("position", -1);
                mDataList.remove(position);
                adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == 21) {
            if (data != null && !"".equals(data)) {
                //招募令新信息
                int position = data.getIntExtra("position", -1);
                // Switching to type 4 moves the row to the llmessage4 layout and sends later taps
                // down the type 4 branch.
                mDataList.get(position).setNotice_Type(4);
                adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == 31) {
            if (data != null && !"".equals(data)) {
                //小通知新信息
                String result = data.getStringExtra("result");
                // From NoticeActivity for a new notice: "True" removes the item, and "Already"
                // turns it into type 16 so it renders and opens as an old notice. Any other result
                // leaves it unchanged.
                if ("True".equals(result)) {
                    int position = data.getIntExtra("position", -1);
                    mDataList.remove(position);
                    adapter.notifyDataSetChanged();
                } else if ("Already".equals(result)) {
                    int position = data.getIntExtra("position", -1);
                    mDataList.get(position).setNotice_Type(16);
                    adapter.notifyDataSetChanged();
                }

            }

        }

        if (requestCode == 32) {
            if (data != null && !"".equals(data)) {
                //小通知旧信息
                String result = data.getStringExtra("result");
                // For an old notice, only "True" removes the item.
                if ("True".equals(result)) {
                    int position = data.getIntExtra("position", -1);
                    mDataList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }
}
