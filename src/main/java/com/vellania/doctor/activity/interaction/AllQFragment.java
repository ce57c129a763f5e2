/*
 * Shows the paged list of all questions in a pull-to-refresh list and keeps answer counts in step
 * with the detail screen. getDataFromInternet posts the list request; a page-1 response replaces
 * mDataList and builds a new adapter, while later pages append to it, so page 1 must load before
 * any pull-up. Tapping a row opens QuestionDetailsActivity for result with code 9, and
 * onActivityResult writes the returned count back into that row and forwards it through the host
 * callback. The host activity must implement AllAnswerLenthCallBack, and callbackId lets other
 * code update a row by question id.
 */
package com.vellania.doctor.activity.interaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部问题
 *
 */
public class AllQFragment extends Fragment implements IdCallBack {

    private ListView mListView;
    private List<InteractionMainEntity> mDataList;
    private CommonAdapter<InteractionMainEntity> adapter = null;
    private PullToRefreshListView my_pull_listView;
    private Activity currentActivity;
    private View rootView;
    /**
     * Both callbacks point at the same host activity; this one receives list totals, the next one
     * per-question counts.
     */
    AllAnswerLenthCallBack myLenthcallBack;
    AllAnswerLenthCallBack myNotRefushcallBack;
    SharedPreferencesUtil sputil;
    /**
     * lastPage is the highest page requested so far and intpage the page of the current request: a
     * pull-up from lastPage 2 asks for page 3, a pull-down resets both to 1.
     */
    int lastPage = 1;
    int intpage = 1;
    private final String TAG = AllQFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // AllAnswerLenthCallBack.
        myLenthcallBack = (AllAnswerLenthCallBack) activity;
        myNotRefushcallBack = (AllAnswerLenthCallBack) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once and reused when the view is recreated, so the list, adapter
        // and paging state survive and page 1 is loaded only on the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.information_fragment, null);

            //拿到pull_listView对象
            my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_information);
            //设置更新模式(hear:只能下拉刷新,footer:只能上拉刷新,both:两者都可以上拉和下拉刷新)
            my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
            //获取内部ListView
            mListView = my_pull_listView.getRefreshableView();

            //处理数据
            getDataFromInternet(1);

            //设置监听事件
            my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    //初始化更新信息(上次更新时间)
                    String lastUpdateTime = DateUtils.formatDateTime(getActivity()
                            , System.currentTimeMillis()
                            , DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
                    //刷新数据
                    intpage = 1;
                    // Resetting lastPage makes the next pull-up request page 2 again.
                    lastPage = intpage;
                    getDataFromInternet(intpage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pre-increment stores the new page in lastPage before the request goes out,
                    // e.g. 1 becomes 2 and page 2 is requested.
                    intpage = ++lastPage;
                    getDataFromInternet(intpage);
                }
            });
        }


        // A reused rootView may still be attached to its earlier container; detaching it avoids
        // the IllegalStateException Android raises when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Kept so the response handler can build the adapter with this activity.
        currentActivity = getActivity();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps arriving too quickly after the previous one are ignored, so the detail
                // screen is not opened twice.
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan", "isFastDoubleClick");
                    return;
                }

                //position是从1 开始的
                int allPosition = position - 1;
                // The pull-to-refresh header occupies list position 0, so position 1 maps to index
                // 0 of mDataList.
                InteractionMainEntity entity = mDataList.get(allPosition);
                Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("question", entity);
                intent.putExtras(bundle);
                // The index goes to the detail screen and back, so onActivityResult knows which
                // row to update.
                intent.putExtra("allPosition", allPosition);

                // The "flag" extra carries the row's current answer count.
                intent.putExtra("flag", entity.getQAnswerCount());
                intent.putExtra("from", "doctor");

                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * 设置页面回调
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param intent      the intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        getActivity();
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 9) {

                    // Returns early when no result intent came back.
                    if (intent == null || "".equals(intent)) {
                        return;
                    }

                    //getIntExtra()第二个参数是默认值，当找不到对应的key值时使用它
                    int allPosition = intent.getIntExtra("allPosition", -1);
                    String answerCount = intent.getStringExtra("answerCount");

                    int flag = intent.getIntExtra("flag", -1);
                    boolean isdeletetozero = intent.getBooleanExtra("isdeletetozero", false);

                    // -1 marks no usable count; it is replaced only when answerCount is an integer
                    // string, e.g. "12" becomes "012" after the prefix and parses to 12.
                    int answerCountint = -1;
                    if (StringTools.isInteger(answerCount)) {
                        answerCountint = Integer.parseInt("0" + answerCount);
                    }
                    MyLogger.i(TAG, "---allPosition=" + allPosition + "---answerCount=" + answerCount);

                    // -1 means the position extra was missing, so no row is touched.
                    if (allPosition != -1) {

                        String qid = mDataList.get(allPosition).getQID();
                        if (answerCountint != -1) {
                            mDataList.get(allPosition).setQAnswerCount(answerCountint);
                        }
                        // The list is refreshed even when the count was unusable and left
                        // unchanged.
                        adapter.notifyDataSetChanged();
                        // When isdeletetozero is set the host first gets a count of "0"; the check
                        // below can then send a second update carrying answerCount.
                        if (isdeletetozero) {
                            myNotRefushcallBack.fromallCallBackid(qid, "0", flag);
                        }
                        if (!"".equals(answerCount) && !"0".equals(answerCount)) {
                            myNotRefushcallBack.fromallCallBackid(qid, answerCount, flag);
                        }
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    public void getDataFromInternet(final int nowpage) {
        Map map1 = new HashMap();
        sputil = SharedPreferencesUtil.getInstance(getActivity());
        map1.put("type", "questionList");
        map1.put("User_ID", sputil.getUserId());
        map1.put("page", nowpage + "");
        map1.put("Ntype", "1");//1代表所有问题，0代表我的问题


        // Results come back through the overridden setData2 and setNullData; setData has no body.
        new CommentHttpUtils<InteractionMainEntity>(map1, InteractionMainEntity.class, getActivity(), "http://203.0.113.10:8089/doctor/YHCharacteristic/GetCharacteristic", "Characteristic") {

            @Override
            public void setData2(List<InteractionMainEntity> mlist, String page, String count) {


                // Branches on the page number returned with the response, not on nowpage.
                if ("1".equals(page)) {
                    // An empty page-1 list skips building a new adapter, so the previous adapter,
                    // or null on the first load, is set again below.
                    if (mlist != null && mlist.size() > 0) {
                        myLenthcallBack.allcallBack(count);
                        mDataList = mlist;
                        adapter = new CommonAdapter<InteractionMainEntity>(currentActivity, mDataList, R.layout.interaction_list_item, null) {
                            @Override
                            public void convert(ViewHolder holder, InteractionMainEntity item, int pos) {

                                holder.setTag(R.id.ivpic, item.getImgl());
                                holder.setText(R.id.tvname, item.getQaskpeople());
                                holder.setText(R.id.tvtheme, item.getQProblem());
                                holder.setText(R.id.tvtime, item.getQTime());
                                holder.setCountText(R.id.tvCount, item.getQAnswerCount() + "");
                                holder.setheadImageByUrl(R.id.ivpic, getActivity());

                            }
                        };
                    }

                    mListView.setAdapter(adapter);
                    my_pull_listView.onRefreshComplete();
                } else {
                    //刷新更多
                    mDataList.addAll(mlist);

                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }

            }

            @Override
            public void setData(List<InteractionMainEntity> list, InteractionMainEntity interactionMainEntity) {

            }

            @Override
            public void setNullData() {
                // Here the request's own nowpage decides: an empty first page clears the list and
                // reports a total of "0", an empty later page only shows a toast.
                if (nowpage == 1) {
                    mListView.setAdapter(null);
                    myLenthcallBack.allcallBack("0");
                } else {
                    BaseToast.show2(getActivity(), "没有更多数据");
                }

                // Called in both branches so the refresh indicator stops.
                my_pull_listView.onRefreshComplete();
            }
        }.getListsData();

    }

    /**
     * 根据id 刷新页面数据
     */
    @Override
    public void callbackId(String id, String answerlen, int flag) {
        // Ignores empty ids and calls made before the first page has loaded.
        if (null == id || "".equals(id) || mDataList == null) {
            return;
        }

        // Linear scan that updates only the first row whose QID matches, then stops.
        for (InteractionMainEntity mainEntity : mDataList) {
            if (id.equals(mainEntity.getQID())) {
                int len = mainEntity.getQAnswerCount();
                // The current count is kept unless answerlen is an integer string: "7" sets 7,
                // "abc" leaves it unchanged.
                if (StringTools.isInteger(answerlen)) len = Integer.parseInt(answerlen);
                mainEntity.setQAnswerCount(len);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }



}
