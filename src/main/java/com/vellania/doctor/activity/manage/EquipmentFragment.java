/*
 * Shows a pull-to-refresh list of equipment fetched page by page from a remote server, and opens a
 * web view with an item's URL when its row button is tapped. onCreateView builds the view once,
 * starts the page-1 fetch and wires the pull listeners. Each fetch goes through
 * getDataFromInternet, whose CommentHttpUtils callbacks replace the list for page 1, append to it
 * for later pages, or handle an empty reply. The pull listeners and the callbacks share
 * pageCounter and currentPage, and mDataList must hold page 1 before a later page or a click can
 * use it.
 */
package com.vellania.doctor.activity.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentFragment extends Fragment implements ViewHolder.ViewHolderCallBack {
    private View rootView;
    private Activity currentActivity;
    private PullToRefreshListView my_pull_listView;
    private ListView mListView;
    private	List<Equipment> mDataList;
    private CommonAdapter<Equipment> adapter =null;
    /**
     * pageCounter is the highest page asked for so far; currentPage is the page of the latest
     * request. Both start at 1 for the first load.
     */
    int pageCounter =1;
    int currentPage =1;//当前请求的页码


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built only once; later calls reuse the cached rootView,
        // so the first fetch is not repeated.
        if (rootView == null) {


            rootView = inflater.inflate(R.layout.equipment_fragment, null);
            my_pull_listView = (PullToRefreshListView) rootView.findViewById(R.id.my_pull_knowledge);
            my_pull_listView.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式同时有下拉刷新和加载更多
            mListView = my_pull_listView.getRefreshableView();
            getDataFromInternet(pageCounter);//加载数据

            //设置下拉加载更多监听
            my_pull_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override//下拉响应事件
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);


                            // Update the LastUpdatedLabel
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    currentPage = 1;
                    pageCounter = 1;
                    getDataFromInternet(currentPage);

                    }

                @Override//上拉响应事件
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    // Pre-increment moves the counter before the request: after page 1, a pull up
                    // asks for page 2, and the next asks for page 3.
                    currentPage = ++pageCounter;
                    getDataFromInternet(currentPage);//获取数据
                }

            });


        }
        // 检查该rootView是否有父视图，有的话删除rootView，防止有重复添加的问题
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached rootView may still be attached to the container from a previous onCreateView;
        // it is detached so it can be returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        currentActivity = this.getActivity();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void getDataFromInternet(int currentPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "EquipmentList");
        params.put("attribution", "0");
        params.put("page", String.valueOf(currentPage));
        CommentHttpUtils<Equipment> httpUtils = new CommentHttpUtils<Equipment>(
                params, Equipment.class,
                getActivity(),
                "http://203.0.113.10:8089/doctor/RemoteManage/RemoteManagement", "RemoteManagement") {
            @Override
            public void setData2(List<Equipment> listInfos, String page,
                                 String msg) {
                // The page echoed back by the server, not the one requested, decides whether the
                // reply replaces the list or is appended to it.
                if ("1".equals(page)) {
                    if (listInfos != null && listInfos.size() > 0) {
                        MyLogger.i("length", "长度="+listInfos.size());
                        mDataList = listInfos;
                        // The fragment is passed as the callback, so row button clicks land in
                        // click() with the row's position.
                        adapter = new CommonAdapter<Equipment>(currentActivity, mDataList,R.layout.equipment_list_item,EquipmentFragment.this) {
                            @Override
                            public void convert(ViewHolder viewHolder,
                                                Equipment t, int position) {
                                viewHolder.setText(R.id.tv_introduction,t.getEI_profile());
                                viewHolder.setText(R.id.tvName,t.getEI_Name());
                                // The image path is attached to the image view as its tag; the
                                // image call that follows takes no path argument.
                                viewHolder.setTag(R.id.ivpic,t.getEI_ImagePath());
                                viewHolder.setImageByUrlResourcesId(R.id.ivpic,getActivity(), R.drawable.default_commodity,R.dimen.d90PX, R.dimen.d120PX);
                                viewHolder.setOnClick(R.id.tv_go2_look,position);
                            }
                        };
                        mListView.setAdapter(adapter);//设置适配器
                        my_pull_listView.onRefreshComplete();//动作完成时调用.

                    }
                }else{//加载更多
                    // Appending relies on mDataList and adapter having been set by an earlier
                    // page-1 reply.
                    mDataList.addAll(listInfos);
                    adapter.notifyDataSetChanged();
                    my_pull_listView.onRefreshComplete();
                }

            }

            @Override
            public void setData(List<Equipment> lists, Equipment t) {

            }
            @Override
            public void setNullData() {
                my_pull_listView.onRefreshComplete();
                // currentPage here is the method parameter, the page just requested. An empty
                // reply for a later page only shows a no-more-data toast, while an empty first
                // page removes the adapter so the list shows nothing.
                if(currentPage>1){
                    BaseToast.show2(getActivity(), "没有更多数据");
                }else{
                    adapter= null;

                    mListView.setAdapter(adapter);
                }
            }



        };
        httpUtils.getListsData();
    }



    @Override
    public void click(int position, int id, View view) {
        // position comes from setOnClick in convert, so it indexes mDataList directly with no
        // offset.
        String Url= mDataList.get(position).getEI_Url();
        Intent intent = new Intent(getActivity(), MyWebView.class);
        intent.putExtra("from","equipment");
        intent.putExtra("url", Url);
        startActivity(intent);

    }
}
