/*
 * Shows a paged, pull-to-refresh list of experts fetched from a server, and lets a logged-in user
 * open an expert's details, message them, or follow and unfollow them. onCreate reads the user ID
 * and calls findview, which fetches page 1 and wires the pull listeners. Then setonclick opens the
 * detail screen. The shared mExpertsList and adapter are replaced when page 1 arrives and appended
 * on later pages. The row callbacks in click and attention, and the detail result in
 * onActivityResult, all edit entries of that list in place and then refresh the adapter.
 */
package com.vellania.doctor.activity.senior_expert;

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
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.model.ExpertsEndity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.bitmaputils.ListPicassoUtis;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名医专家
 *
 */
public class ExpertActivity extends BaseActivity implements ViewHolder.ViewHolderCallBack {
    /**
     * Source of the stored user ID and the login flag checked in click.
     */
    private SharedPreferencesUtil spUtil;
    /**
     * Built only when a non-empty page 1 arrives, then reused for appended pages.
     */
    private CommonAdapter<ExpertsEndity> adapter = null;
    WaitDialog mDialog;
    /**
     * Read once in onCreate and used in convert to hide the follow button on the user's own entry.
     */
    String mUserId;
    private ListView mListView;
    private PullToRefreshListView my_pull_listView;// 上下刷新
    /**
     * Highest page asked for by pull-up; a pull-down resets it to 1.
     */
    int pageCounter = 1;
    /**
     * Page number passed to the most recent request.
     */
    int intpage = 1;
    /**
     * Indexed by the row positions from both the item click and the row button callback, so it
     * must stay in step with what the adapter shows.
     */
    private List<ExpertsEndity> mExpertsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);
        mUserId = spUtil.getUserId();
        mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
        findview();
        setonclick();
    }

    private void setonclick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan", "isFastDoubleClick");
                    return;
                }
                // The list counts one leading row before the first expert, so the first expert
                // arrives as position 1 and maps to index 0.
                ExpertsEndity mExperts = mExpertsList.get(position - 1);
                Intent intent = new Intent(ExpertActivity.this, ExpertInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mExperts", mExperts);
                intent.putExtras(bundle);
                // The index goes out with the request and is read back in onActivityResult to find
                // the same entry.
                intent.putExtra("position", position - 1);
                ExpertActivity.this.startActivityForResult(intent, 7);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Request code 7 matches the one used when the detail screen was started.
                if (requestCode == 7 && data != null && !"".equals(data)) {
                    String FocusCount = data.getStringExtra("FocusCount");
                    String IsFocus = data.getStringExtra("IsFocus");
                    String ReviewsCount = data.getStringExtra("ReviewsCount");
                    int position = data.getIntExtra("position", -1);
                    // Copies the follow count, follow state and review count from the detail
                    // screen into the cached entry, so the row matches without a new fetch.
                    ExpertsEndity ee = mExpertsList.get(position);
                    ee.setFocusCount(FocusCount);
                    ee.setIsFocus(IsFocus);
                    ee.setReviewsCount(ReviewsCount);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void findview() {
        my_pull_listView = (PullToRefreshListView) findViewById(R.id.my_pull_listView);

        mListView = my_pull_listView.getRefreshableView();
        ListPicassoUtis.quickScrollHandler(this, mListView);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Fetches the first page as soon as the views are found.
        getDataFromInternet(1);
        my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ExpertActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Both counters are reset, so the next pull-up asks for page 2.
                ExpertActivity.this.intpage = 1;
                ExpertActivity.this.pageCounter = 1;
                getDataFromInternet(intpage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: with pageCounter at 1, this requests page 2, and the next pull-up
                // requests page 3.
                ExpertActivity.this.intpage = ++pageCounter;
                getDataFromInternet(intpage);
            }
        });
    }

    /**
     * 联网获取数据
     *
     * @param page
     */
    public void getDataFromInternet(final int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "ExpertsList");
        // User ID is read from preferences at request time, not from mUserId.
        map.put("User_ID", spUtil.getUserId());
        map.put("page", "" + page);

        new CommentHttpUtils<ExpertsEndity>(map, ExpertsEndity.class, this,
                "http://203.0.113.10:8089/doctor/YHExperts/GetExperts", "Experts") {

            @Override
            public void setData2(List<ExpertsEndity> objectList, String page, String count) {
                // Compares the page string handed back to the callback, not this method's int
                // argument.
                if ("1".equals(page)) {
                    if (objectList != null && objectList.size() > 0) {
                        MyLogger.i("length", "长度=" + objectList.size());
                        // The adapter is built on this same list object, so a later addAll shows
                        // up after notifyDataSetChanged.
                        mExpertsList = objectList;
                        adapter = new CommonAdapter<ExpertsEndity>(ExpertActivity.this, mExpertsList,
                                R.layout.expertslist_list_item, ExpertActivity.this) {
                            @Override
                            public void convert(ViewHolder helper, ExpertsEndity item, int position) {
                                helper.setTag(R.id.ivpic, item.getExperts_ImgPath());
                                helper.setNameText(R.id.tvname, item.getExperts_UserName());
                                helper.setText(R.id.tv_unit, item.getExperts_OrganizationNames());
                                helper.setCountText(R.id.tv_popularity_count, item.getFocusCount());
                                helper.setText(R.id.tv_specialty, item.getExperts_Areasexpertise());
                                helper.setCountText(R.id.tv_evaluate_count, item.getReviewsCount());
                                helper.setText(R.id.tv_title_duty, item.getExperts_Title());
                                helper.setOnClick(R.id.tvletter, position);
                                helper.setOnClick(R.id.tv_attention, position);
                                // "0" means not followed, so the button offers follow; any other
                                // value offers unfollow.
                                if ("0".equals(item.getIsFocus())) {
                                    helper.setText(R.id.tv_attention, "关注");
                                } else {
                                    helper.setText(R.id.tv_attention, "取消关注");
                                }
                                // The null check runs before mUserId.equals, so a missing ID never
                                // reaches equals. The button hides only when the user ID equals
                                // the expert's ID.
                                if ("".equals(mUserId) || mUserId == null || !mUserId.equals(item.getExperts_ID())) {
                                    helper.setVisibility(R.id.tv_attention, View.VISIBLE);
                                } else {
                                    helper.setVisibility(R.id.tv_attention, View.GONE);
                                }

                                helper.setImageByUrlResourcesId(R.id.ivpic, ExpertActivity.this,
                                        R.drawable.default_portrait, R.dimen.d70PX, R.dimen.d70PX);

                            }

                        };

                    }
                    // If page 1 came back empty, the adapter keeps its previous value, which is
                    // null on the first load.
                    mListView.setAdapter(adapter);
                    my_pull_listView.onRefreshComplete();
                } else {
                    if (objectList != null && objectList.size() > 0) {
                        mExpertsList.addAll(objectList);
                        adapter.notifyDataSetChanged();
                        my_pull_listView.onRefreshComplete();
                    }
                }

            }

            @Override
            public void setData(List<ExpertsEndity> objectList, ExpertsEndity mutListEntity) {

            }

            @Override
            public void setNullData() {
                // Ends the refresh spinner in every case, but shows the "no more data" toast only
                // for pages after the first, using the method's captured page.
                my_pull_listView.onRefreshComplete();
                if (page != 1) {
                    BaseToast.show2(ExpertActivity.this, "没有更多数据");
                }

            }
        }.getListsData();

    }

    @Override
    public void click(int position, int viewid, View view) {

        ExpertsEndity mExperts = mExpertsList.get(position);
        // A user who is not logged in is sent to the login screen, whichever button was pressed.
        if (spUtil.getIfLogin()) {
            switch (viewid) {
                case R.id.tvletter:

                    if (mExperts != null && !"".equals(mExperts)) {
                        String Experts_ID = mExperts.getExperts_ID();
                        String Experts_UserName = mExperts.getExperts_UserName();
                        String Experts_ImgPath = mExperts.getExperts_ImgPath();
                        // Starts a message only when the expert has a non-empty ID; otherwise it
                        // shows "user does not exist".
                        if (Experts_ID != null && !"".equals(Experts_ID)) {

                            CommonIntent.sendMessage(this, Experts_ID, Experts_UserName, Experts_ImgPath);

                        } else {
                            BaseToast.show2(this, "该用户不存在");
                        }

                    } else {
                        BaseToast.show2(this, "该用户不存在");
                    }

                    break;
                case R.id.tv_attention:
                    // Drops a repeated fast tap so that one press sends one request.
                    if (MyCommonUtils.isFastDoubleClick()) {
                        MyLogger.i("mnannan", "isFastDoubleClick");
                        return;
                    }
                    // The request type follows the current state: an unfollowed entry ("0") is
                    // followed, and any other entry is unfollowed.
                    if ("0".equals(mExperts.getIsFocus())) {
                        attention(position, "followExperts");
                    } else {
                        attention(position, "NoFollowExperts");
                    }

                    break;
            }
        } else {
            Intent intent = new Intent(ExpertActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void attention(final int position, final String type) {
        // The entry is captured here, so the reply updates this object even if the list is
        // replaced before the reply arrives.
        final ExpertsEndity mExperts = mExpertsList.get(position);
        String Experts_ID = mExperts.getExperts_ID();
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);

        map.put("Experts_ID", Experts_ID);
        map.put("User_ID", spUtil.getUserId());
        // The map is sent as JSON along with the same URL and key used for the list fetch.
        new TrueOrFalseTask(this) {

            @Override
            public void init(String s) {
                // Any reply other than "True" leaves the entry unchanged.
                if ("True".equals(s)) {
                    if ("followExperts".equals(type)) {// 关注
                        // FocusCount must be a decimal integer string; for example, "12" becomes
                        // "13" and IsFocus becomes "1".
                        int FocusCount = Integer.parseInt(mExperts.getFocusCount());
                        mExperts.setFocusCount((FocusCount + 1) + "");
                        mExperts.setIsFocus("1");
                        adapter.notifyDataSetChanged();
                    } else if ("NoFollowExperts".equals(type)) {// 取消关注
                        int FocusCount = Integer.parseInt(mExperts.getFocusCount());
                        // Unfollowing reverses the follow: "12" becomes "11" and IsFocus becomes
                        // "0".
                        mExperts.setFocusCount((FocusCount - 1) + "");
                        mExperts.setIsFocus("0");
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }.execute("http://203.0.113.10:8089/doctor/YHExperts/GetExperts", "Experts", GsonTools.getMapJson(map));
    }

}
