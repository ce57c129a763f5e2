/*
 * Shows a paged list of articles for one subject, with an image taken from the launching intent
 * above it. Pulling down reloads page 1 and pulling up fetches the next page. The paging state
 * lives in initPage and nowPage. Every fetch goes through getDataFromNet, which shows the wait
 * dialog and hands the query to a MyHttpUtils whose callbacks replace the list, extend it or stop
 * paging. Tapping a row passes that article's data and index to CommonIntent with request code 44.
 * onActivityResult then uses the returned index to update that row's counts in place.
 */
package com.vellania.doctor.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.article.data.MAdapter;
import com.vellania.doctor.activity.article.data.MyArticleData;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.bitmaputils.ListPicassoUtis;
import com.vellania.doctor.utils.bitmaputils.MyHttpUtils;
import com.vellania.doctor.utils.bitmaputils.PicassoUtils;
import com.vellania.doctor.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题列表界面
 */
public class SubjectListActivity extends Activity {

	/**
	 * Created in firstPage around the same myList object, so otherPage can append to myList and
	 * only needs to notify it.
	 */
	private MAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag makes the screen reload from page 1 when it comes back to the front. It
		// is cleared right away so later resumes do not refetch.
		if (isrefush) {
			initPage = 1;
			nowPage = initPage;
			getDataFromNet(1);
			isrefush = false;
		}
	}

	// 下拉listview
	private PullToRefreshListView mPullRefreshListView;
	private ListView lvArticle;
	SharedPreferencesUtil spUtil;
	/**
	 * initPage is the last page a pull-up asked for, and nowPage is the page of the request in
	 * flight.
	 */
	private int initPage = 1;
	private int nowPage = 1;
	/**
	 * Read from the launching intent and passed unchanged to CommonIntent on each row tap.
	 */
	private String from;
	String mark;
	/** 工具类 */
	MyHttpUtils<MyArticleData> myHttpUtils;
	/** 列表 */
	List<MyArticleData> myList;
	/** 请求路径 */
	String url;

	Map<String, String> map;

	/** 返回时是否需要重新加载第一页 */
	public static boolean isrefush = false;
	WaitDialog mDialog;
	ImageView ivpic;
	String imageUrl;
	/** 专题ID */
	String subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subject_list);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		InitView();
		onclick();
	}

	private void onclick() {
		ListPicassoUtis.quickScrollHandler(SubjectListActivity.this, lvArticle);
		lvArticle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view position is one ahead of the myList index, so row 1 maps to
				// myList.get(0). The same shifted index is passed on and comes back as "position"
				// in onActivityResult.
				MyArticleData myArticleData = myList.get(position - 1);
				MyLogger.i("POsition", myArticleData.getArticle_Title() + "--" + position);
				String Article_ID = myArticleData.getArticle_ID();
				String Article_Title = myArticleData.getArticle_Title();
				int Article_AnswerCount = myArticleData.getArticle_AnswerCount();
				int collectInfo = myArticleData.getCollectInfo();
				// 44 is the request code that onActivityResult checks before it applies the
				// returned counts.
				CommonIntent.go2MyArticleWebView(SubjectListActivity.this, Article_Title, Article_ID, from, collectInfo,
						Article_AnswerCount, position - 1, 44);
			}
		});
	}

	private void InitView() {
		from = getIntent().getStringExtra("from");
		imageUrl = getIntent().getStringExtra("imageUrl");
		subjectId = getIntent().getStringExtra("subjectId");

		ivpic = (ImageView) findViewById(R.id.ivpic);

		PicassoUtils picassoUtils2 = PicassoUtils.newInstance(this, R.drawable.default_answer_main_item,
				R.drawable.loaderror);
		picassoUtils2.loadImage(imageUrl, ivpic);

		mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lvArticle);
		// BOTH enables both pull-down and pull-up, which drive the two refresh callbacks below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		lvArticle = mPullRefreshListView.getRefreshableView();

		myList = new ArrayList<MyArticleData>();

		url = "http://203.0.113.10:8089/doctor/YHArticle/Article";
		mark = "Article";

		myHttpUtils = new MyHttpUtils<MyArticleData>(MyArticleData.class, url, mark, mPullRefreshListView) {

			@Override
			public void firstPage(List<MyArticleData> result) {

				// The first page replaces the list and gets a new adapter, so a pull-down drops
				// any rows loaded earlier.
				myList = result;
				adapter = new MAdapter(myList, SubjectListActivity.this);
				lvArticle.setAdapter(adapter);
				mDialog.dismiss();

			}

			@Override
			public void otherPage(List<MyArticleData> result) {
				// 其它页数
				myList.addAll(result);
				adapter.notifyDataSetChanged();
				mDialog.dismiss();

			}

			@Override
			public void noData() {
				// Steps initPage back so the next pull-up asks for the same page again. For
				// example, an empty page 3 leaves initPage at 2, and the next pull-up requests
				// page 3 again.
				initPage = nowPage - 1;// 这一页没有取到，下次上拉再取它
				mDialog.dismiss();
				BaseToast.show2(SubjectListActivity.this, "没有更多数据");
			}
		};

		getDataFromNet(1);

		// 下拉/上拉刷新监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取标签
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 把页数改成1
				initPage = 1;
				nowPage = initPage;

				getDataFromNet(nowPage);

			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pre-increment moves to the next page before the request, so initPage 1
				// becomes 2 and page 2 is fetched.
				nowPage = ++initPage;
				getDataFromNet(nowPage);
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 *            第几页
	 */
	private void getDataFromNet(int page) {
		// A new map is built on each call so no key from an earlier request carries over. The page
		// number is sent as a decimal string.
		map = new HashMap<String, String>();
		map.put("User_ID", spUtil.getUserId()); // 我的ID
		map.put("themeid", subjectId); // 专题ID
		map.put("page", page + "");
		map.put("type", "GetInformationBythemeID");
		myHttpUtils.getDataFromNet(page, map);
		// The dialog is closed only by the firstPage, otherPage and noData callbacks.
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null&&!"".equals(data)) {
				// Only results for the request started in onItemClick are applied. Any missing
				// extra reads as -1.
				if (requestCode == 44) {
					int count = data.getIntExtra("count", -1);
					int collectInfo = data.getIntExtra("collectInfo", -1);
					int position = data.getIntExtra("position", -1);

					MyArticleData answerData = myList.get(position);
					answerData.setArticle_AnswerCount(count);
					answerData.setCollectInfo(collectInfo);
					MyLogger.d("TAG", "=====");
					// Each return from the article adds one read locally, without fetching the
					// list again.
					answerData.setArticle_ReadCount(answerData.getArticle_ReadCount() + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		this.finish();
	}

}
