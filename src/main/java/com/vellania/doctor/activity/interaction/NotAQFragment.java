/*
 * Shows a pull-to-refresh list of the current user's unanswered questions, loaded from the server
 * one page at a time. Pulling down reloads page 1 and replaces the list and its adapter, while
 * pulling up requests the next page and appends it. Tapping a row opens QuestionDetailsActivity
 * with request code 8. When that screen returns a nonzero answer count, the row is removed, the
 * cached total mlen drops by one, and the host activity receives both the new count and the
 * question id. The host also calls callbackId to remove questions answered from the all list, and
 * onAttach requires the host to implement NotAnswerLenthCallBack.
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

public class NotAQFragment extends Fragment implements IdCallBack {

    private final String TAG = NotAQFragment.class.getSimpleName();
    private View rootView;
    private Activity currentActivity;
    private PullToRefreshListView my_pull_listView;
    private ListView mListView;
    /**
     * Stays null until a non-empty page 1 arrives, after which later pages are appended to this
     * same list.
     */
    private List<InteractionMainEntity> mDataList;
    private CommonAdapter<InteractionMainEntity> adapter = null;
    /**
     * pageCount is the last page requested, and intpage is the page passed to the current request.
     * mlen is the server's total from page 1, lowered locally each time a row is removed.
     */
    int pageCount=1,mlen;
    int intpage=1;
	SharedPreferencesUtil sputil;
    NotAnswerLenthCallBack  myLenthcallBack,myRefushAllCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both callback fields point at the host activity. The cast throws ClassCastException if
        // the host does not implement the interface.
        myRefushAllCallBack = myLenthcallBack = (NotAnswerLenthCallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached across view recreation, so the list setup, the listener and the first
        // load happen only once.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.information_fragment, null);
            my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_information);
            my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView = my_pull_listView.getRefreshableView();
            // Loads page 1 as soon as the view is first built.
            getDataFromInternet(1);
            my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    String label = DateUtils.formatDateTime(
                            getActivity(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    listViewPullToRefreshBase.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(label);

                    // Resets both counters, so the next pull-up asks for page 2.
                    intpage = 1;
                    pageCount = 1;
                    getDataFromInternet(intpage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // Pre-increment: after page 1 the first pull-up requests page 2, the next page
                    // 3, and so on.
                    intpage = ++pageCount;
                    getDataFromInternet(intpage);

                }
            });


        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Kept for the adapter that setData2 builds later.
        currentActivity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyCommonUtils.isFastDoubleClick()) {
                    MyLogger.i("mnannan","isFastDoubleClick");
                    return;
                }
                // The adapter position minus one gives the data index, for example tapped position
                // 3 reads mDataList index 2. The same index is sent as "notposition" so that the
                // result can remove that row.
                InteractionMainEntity entity = mDataList.get(position-1);
                Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("question", entity);
                intent.putExtras(bundle);
                intent.putExtra("notposition",position-1);
                intent.putExtra("from","doctor");
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only RESULT_OK goes on. Any other result code returns without changing the list.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;


            default:
                return;
        }
        if(requestCode == 8){
            MyLogger.i(TAG, "requestCode==NotAQrequestCode");
            if(data!=null&&!"".equals(data)){
                MyLogger.i(TAG, "requestCode==NotAQrequestCode and result =");
                int notposition = data.getIntExtra("notposition", -1);// 前一个界面问题的位置
                String answerCount = data.getStringExtra("answerCount");// 回答人次
                // Example: notposition 2 and answerCount "1" with mlen 5. Row 2 is removed, the
                // label gets "4", mlen becomes 4, and the row's QID is sent on toward the all
                // list. A count of "0" or "" leaves the list as it is.
                if (notposition !=-1 && !"".equals(answerCount) && !"0".equals(answerCount)) {
                    // The id is read before the removal, because afterwards that index refers to
                    // another row.
                    String QID = mDataList.get(notposition).getQID();
                    mDataList.remove(notposition);
                    adapter.notifyDataSetChanged();
                    myLenthcallBack.callBack((mlen-1)+"");
                    mlen-=1;
                   myRefushAllCallBack.fromnotcallBackid(QID, answerCount);
                }
            }

        }


    }

    /**
     * Sends the user id from shared preferences, the page number and Ntype "0". The reply arrives
     * in setData2 when there are rows, or in setNullData when there are none.
     */
    public void getDataFromInternet(int nowpage) {
        Map<String, String> map = new HashMap<>();
		sputil = SharedPreferencesUtil.getInstance(getActivity());
        map.put("type", "questionList");
        map.put("User_ID", sputil.getUserId());
        map.put("page", nowpage+"");
        map.put("Ntype", "0");
        new CommentHttpUtils<InteractionMainEntity>(map, InteractionMainEntity.class, getActivity(),
                "http://203.0.113.10:8089/doctor/YHCharacteristic/GetCharacteristic","Characteristic") {

            @Override
            public void setData(List<InteractionMainEntity> lists, InteractionMainEntity lentB) {

            }

            @Override
            public void setData2(List<InteractionMainEntity> lists, String page,String total) {
                // Page "1" replaces the whole list and creates a new adapter, and any other page
                // is appended to the existing list.
                if("1".equals(page)){
                    if(lists!=null&&lists.size()>0){
                        // mlen is taken from the server total only on page 1, so later pages never
                        // reset it.
                        mlen = Integer.parseInt(total);
                        myLenthcallBack.callBack(total);
                    mDataList = lists;
                    adapter = new CommonAdapter<InteractionMainEntity>(currentActivity, mDataList,
                            R.layout.interaction_list_item, null) {

                        @Override
                        public void convert(ViewHolder helper, final InteractionMainEntity item, int position) {
                            helper.setText(R.id.tvname, item.getQaskpeople());
                            helper.setText(R.id.tvtheme, item.getQProblem());
                            helper.setText(R.id.tvtime, item.getQTime());
                            helper.setText(R.id.tvCount,item.getQAnswerCount()+"");
                            helper.setTag(R.id.ivpic,item.getImgl());
                            helper.setheadImageByUrl(R.id.ivpic,getActivity());
                        }

                    };
                    mListView.setAdapter(adapter);
                }

                my_pull_listView.onRefreshComplete();

                }else {
                    // Appends to the list the adapter already holds, so notifyDataSetChanged is
                    // enough to show the new rows.
                    mDataList.addAll(lists);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }
            }

            @Override
            public void setNullData() {
                // An empty page 1 clears the list and sets the label to "0". An empty later page
                // only shows a toast and keeps the rows already loaded.
                if(nowpage==1){
                    mListView.setAdapter(null);
                myLenthcallBack.callBack("0");
                BaseToast.show2(getActivity(),"暂无未回答问题");
                }else {
                    BaseToast.show2(getActivity(),"没有更多数据");
                }
                // The refresh indicator is stopped in both branches.
                my_pull_listView.onRefreshComplete();
            }
        }.getListsData();

    }

    /**
     * 得到详情返回的数据 来匹配删除列表item
     * @param qid
     * @param answerCount
     * @param flag
     */
    @Override
    public void callbackId(String qid, String answerCount,int flag) {
        //1、从fragment回来的列表 去除相关问题item

        if(qid!=null&&!"".equals(qid)) {
            if (mDataList != null && mDataList.size() > 0) {
                // The loop stops right after the remove. Going on with the for-each after changing
                // the list would throw ConcurrentModificationException.
                for (InteractionMainEntity notint : mDataList) {
                    if (qid.equals(notint.getQID())) {
                        mDataList.remove(notint);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        // 2、判断主列表回答人次 未回答问题--1，回复全部问题+1
        if (!"0".equals(answerCount) && !"".equals(answerCount)&& StringTools.isInteger(answerCount)) {
            if(flag == 0) {// 来自全部问题的回答
                myLenthcallBack.callBack((mlen-1)+"");
                mlen-=1;//未回答数量-1
            }
        }else {
            pageCount = 1;
            getDataFromInternet(1);
        }
    }

    /**
     * The host's side of the contract. callBack receives the unanswered count as a string for the
     * tab label, and fromnotcallBackid receives the id and answer count of a question answered
     * from this list.
     */
    public interface NotAnswerLenthCallBack {
        void callBack(String len);
        void fromnotcallBackid(String qid, String answerCount);
    }
}
