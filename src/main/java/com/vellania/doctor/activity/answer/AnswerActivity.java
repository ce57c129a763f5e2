/*
 * Shows a pull-to-refresh list of answer sessions that are loaded page by page from a server, and
 * opens a detail screen when an entry is tapped. onCreate measures the screen width and a margin,
 * then findView either rebuilds the adapter from a list saved in the instance state or requests
 * page 1. Pulling down reloads page 1, and pulling up requests the next page. The HTTP callback
 * setData2 replaces the list and adapter for page 1 and appends to the list for later pages.
 * onActivityResult writes updated people and question counts back into the tapped entry, and the
 * mylist field is shared by the adapter, the click handler, the result handler and state saving.
 */
package com.vellania.doctor.activity.answer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerActivity extends BaseActivity{
	PullToRefreshListView myPullToRefreshListView;
	ListView listViewActivity;
	List<ActivityEntity> mylist;
	/**
	 * Highest page requested so far; pulling down resets it to 1 and pulling up increments it
	 * before each request.
	 */
	int currentPage = 1;
	/**
	 * Page passed to the latest request, set equal to currentPage each time before it is used.
	 */
	int intpage = 1;
	CommonAdapter<ActivityEntity> adapter ;
	SharedPreferencesUtil spUtil;
	/**
	 * Screen width in pixels and a fixed margin from resources; their difference is the width each
	 * entry image is requested at in convert.
	 */
	int totalwidth;
	int otherWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		totalwidth = getWindowManager().getDefaultDisplay().getWidth();
		otherWidth = (int) getResources().getDimension(R.dimen.d40PX);
		findView(savedInstanceState);
		setOnclick();
	}

	private void findView(Bundle savedInstanceState) {
		myPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myPullToRefreshListView);

		// BOTH turns on pull-down and pull-up, so the same list handles both reloading and loading
		// more.
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listViewActivity = myPullToRefreshListView.getRefreshableView();
		// After the activity is recreated, the saved list is shown again without a network
		// request; otherwise page 1 is fetched.
		if (savedInstanceState != null) {
			MyLogger.e("nanleiting", "savedInstanceState != null");
			mylist = savedInstanceState.getParcelableArrayList("mylist");
			adapter = new CommonAdapter<ActivityEntity>(AnswerActivity.this,mylist,R.layout.answer_main_item,null) {
				@Override
				public void convert(ViewHolder helper, ActivityEntity aentity, int position) {
					helper.setTag(R.id.iv_pic, aentity.getImgPath());
					helper.setText(R.id.tv_time, aentity.getStartTime()+"~"+aentity.getEndtime());
					helper.setText(R.id.tv_name,aentity.getExpertsName());
					helper.setCountText(R.id.tv_people_count, ""+aentity.getPopleCount());
					helper.setCountText(R.id.tv_question_count, ""+aentity.getQuestionCount());
					// The image is requested at width totalwidth-otherWidth and at 8/15 of that as
					// height, e.g. a difference of 600 px gives 320 px. The ImageView height is
					// then forced to the same value, so the placeholder and the loaded picture
					// keep that ratio.
					helper.setImageByUrl(R.id.iv_pic, AnswerActivity.this, R.drawable.default_answer_main_item, totalwidth-otherWidth, (totalwidth-otherWidth)*8/15);
					ViewGroup.LayoutParams  params = helper.getView(R.id.iv_pic).getLayoutParams();
					params.height = (totalwidth-otherWidth)*8/15;
					helper.getView(R.id.iv_pic).setLayoutParams(params);
					// Flags 0, 1 and 2 pick the not-started, underway and finished badge; any
					// other value sets no badge here.
					if(aentity.getFlag() == 0){
						helper.setImageResource(R.id.ivpic_tag, R.drawable.notstarted);
					}else if(aentity.getFlag() == 1){
						helper.setImageResource(R.id.ivpic_tag, R.drawable.underway);
					}else if(aentity.getFlag() == 2){
						helper.setImageResource(R.id.ivpic_tag, R.drawable.already_over);
					}

				}

			};
			listViewActivity.setAdapter(adapter);
		}else{
			getDataFromInternet(1);
		}

		myPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(AnswerActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Both counters are reset so that the next pull-up continues from page 2.
				intpage = 1;
				currentPage = 1;
				getDataFromInternet(intpage);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pre-increment leaves currentPage and intpage holding the new page, e.g. after
				// page 1 this requests page 2.
				intpage = ++currentPage;
				getDataFromInternet(intpage);
			}
		});
	}
	private void setOnclick() {
		//设置条目的点击事件
		listViewActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 防止连续点击
				if(MyCommonUtils.isFastDoubleClick()){
					MyLogger.i("mnannan", "isFastDoubleClick");
					return;
				};

				//因为加了头，条目的位置向下跑了
				ActivityEntity aentity = mylist.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putParcelable("ActivityEntity", aentity);

				Intent intent = new Intent(AnswerActivity.this,
						ExAnswerDetailActivity.class);
				intent.putExtras(bundle);// 记得put进去，不然没传递过去
				// The adjusted position is sent along so the detail screen can return it and
				// onActivityResult can update the same entry.
				intent.putExtra("position", position-1);
				intent.putExtra("number", aentity.getClassNumber());
				intent.putExtra("zStartTime",aentity.getAQ_ClassStarttime());
				intent.putExtra("zEndtime", aentity.getAQ_ClassEndtime());
				// Request code 10 is the one onActivityResult checks before it applies the
				// returned counts.
				startActivityForResult(intent, 10);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 10 && !"".equals(data) && data!= null){
				// -1 is the default when no position was returned, and such results are ignored.
				int position = data.getIntExtra("position",-1);
				String peopleCount = data.getStringExtra("peopleCount");
				String questionCount = data.getStringExtra("questionCount");
				if(position != -1){
					// Any exception here, such as a position outside mylist, is printed, and the
					// list is not refreshed.
					try {
						ActivityEntity aentity = mylist.get(position);
						aentity.setPopleCount(StringTools.turn2Integer(peopleCount));
						aentity.setQuestionCount(StringTools.turn2Integer(questionCount));
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 当页面刷新时用于获得后台数据
	 * @param page
	 */
	private void getDataFromInternet(final int page) {
		// The request names the themeList action, the user type from preferences and the page as a
		// string.
		Map<String, String> acount = new HashMap<String, String>();
		acount.put("type", "themeList");
		acount.put("User_Type", spUtil.getType());
		acount.put("page", ""+page);
		new CommentHttpUtils<ActivityEntity>(acount, ActivityEntity.class, this, "http://203.0.113.10:8089/doctor/YHRemoteTraining/AnswerTheme", "AnswerTheme") {
			@Override
			public void setData2(List<ActivityEntity> list,String page,String count) {
				// The callback receives the page as a string. "1" means a fresh load that replaces
				// mylist and builds a new adapter, while any other page is appended to the
				// existing list.
				if("1".equals(page)){
					// An empty first page keeps the previous adapter, which is set on the list
					// again below.
					if(list != null && list.size() > 0){
						mylist = list;
						adapter = new CommonAdapter<ActivityEntity>(AnswerActivity.this,mylist,R.layout.answer_main_item,null) {
							@Override
							public void convert(ViewHolder helper, ActivityEntity aentity, int position) {
								helper.setTag(R.id.iv_pic, aentity.getImgPath());
								helper.setText(R.id.tv_time, aentity.getStartTime()+"~"+aentity.getEndtime());
								helper.setText(R.id.tv_name,aentity.getExpertsName());
								helper.setCountText(R.id.tv_people_count, ""+aentity.getPopleCount());
								helper.setCountText(R.id.tv_question_count, ""+aentity.getQuestionCount());
								helper.setImageByUrl(R.id.iv_pic, AnswerActivity.this, R.drawable.default_answer_main_item, totalwidth-otherWidth, (totalwidth-otherWidth)*8/15);
								ViewGroup.LayoutParams  params = helper.getView(R.id.iv_pic).getLayoutParams();
								params.height = (totalwidth-otherWidth)*8/15;
								helper.getView(R.id.iv_pic).setLayoutParams(params);
								//用于判别活动页面上是否有已 结束或者未开始的标志
								if(aentity.getFlag() == 0){
									helper.setImageResource(R.id.ivpic_tag, R.drawable.notstarted);
								}else if(aentity.getFlag() == 1){
									helper.setImageResource(R.id.ivpic_tag, R.drawable.underway);
								}else if(aentity.getFlag() == 2){
									helper.setImageResource(R.id.ivpic_tag, R.drawable.already_over);
								}

							}

						};
					}
					listViewActivity.setAdapter(adapter);
					// onRefreshComplete is called in each branch and in setNullData so the pull
					// indicator closes.
					myPullToRefreshListView.onRefreshComplete();
				}else{
					mylist.addAll(list);
					adapter.notifyDataSetChanged();
					myPullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void setNullData() {
				myPullToRefreshListView.onRefreshComplete();
				// This page is the int the request was made with. An empty later page shows a
				// no-more-data toast, while an empty first page clears the list.
				if(page != 1){
					BaseToast.show2(AnswerActivity.this, "没有更多数据");
				}else{
					listViewActivity.setAdapter(null);
				}
			}

			@Override
			public void setData(List<ActivityEntity> mlist, ActivityEntity aentity) {
			}

		}.getListsData();


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		MyLogger.e("nanleiting", "onSaveInstanceState");
		// The cast needs mylist to be an ArrayList at runtime; the list is read back under the
		// same key in findView and onRestoreInstanceState.
		outState.putParcelableArrayList("mylist", (ArrayList<? extends Parcelable>) mylist);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		MyLogger.e("nanleiting", "onRestoreInstanceState");
		mylist = savedInstanceState.getParcelableArrayList("mylist");
	}
}
