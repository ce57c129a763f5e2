/*
 * Shows the user's point totals and a paged list of redeemable items, and lets the user pick a
 * quantity and exchange an item for points. onCreateView builds the view once and requests the
 * point totals through getdata. onActivityCreated loads page 1 of the item list and wires
 * pull-to-refresh, which calls getDataFromInternet with a page number kept in pageNum and intpage.
 * Rows are bound by a CommonAdapter whose button taps come back through click, which edits the
 * shared datalist in place and refreshes the adapter. A successful exchange calls getdata again so
 * the balances show the spent points.
 */
package com.vellania.doctor.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.Commodity;
import com.vellania.doctor.activity.personalcenter.entity.Score;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreFragment extends Fragment implements ViewHolder.ViewHolderCallBack {

	private View rootView;
	TextView tv_residue_score;
	TextView tv_allscore;
	TextView tv_score_detail;
	ListView lv_commodity;
	PullToRefreshListView myPullToRefreshListView;
	/**
	 * pageNum is the last page requested; pull-down resets it to 1 and pull-up increments it
	 * before each request.
	 */
	int pageNum = 1;// 当前刷新次数
	/**
	 * intpage only carries the page number passed to getDataFromInternet, copied from pageNum.
	 */
	int intpage = 1;
	/**
	 * datalist backs the adapter: page 1 replaces it, later pages are appended, and click mutates
	 * its entries by row position.
	 */
	List<Commodity> datalist;
	CommonAdapter<Commodity> adapter;
	SharedPreferencesUtil spUtil;
	WaitDialog mDialog;
	private Activity currentActivity;
	TextView tv_no_product;// 没有商品

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view lookups and the one-time points request run only the first time; later calls
		// reuse the cached rootView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.score_fragment, null);
			tv_residue_score = (TextView) rootView
					.findViewById(R.id.tv_residue_score);
			tv_allscore = (TextView) rootView.findViewById(R.id.tv_allscore);
			tv_score_detail = (TextView) rootView
					.findViewById(R.id.tv_score_detail);
			tv_no_product = (TextView) rootView
					.findViewById(R.id.tv_no_product);
			myPullToRefreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.myPullToRefreshListView);
			lv_commodity = myPullToRefreshListView.getRefreshableView();
			spUtil = SharedPreferencesUtil.getInstance(getActivity());
			mDialog = new WaitDialog(getActivity(), "正在加载。。。",
					R.drawable.waiting_gif);
			getdata();
		}
		ViewGroup mViewGroup = (ViewGroup) rootView.getParent();

		// A view can have only one parent, so a cached rootView still attached from an earlier
		// creation must be detached before it is returned to be added again.
		if (mViewGroup != null) {
			// 如果是这样的话。说明父容器添加了
			mViewGroup.removeView(rootView);
		}
		// Refreshed on every creation; the adapter built in setData2 uses this activity.
		currentActivity = getActivity();
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs each time the activity is created, so the first page is reloaded even when the
		// cached view is reused.
		getDataFromInternet(1);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						
						intpage = 1;
						pageNum = 1;
						 getDataFromInternet(intpage);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pre-increment: with pageNum at 1, the first pull-up requests page 2.
						intpage = ++pageNum;
						 getDataFromInternet(intpage);
					}
				});

		tv_score_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ScoreDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Asks the server for the user's points. The first record puts total points into tv_allscore
	 * and remaining points into tv_residue_score. A null or empty result leaves both texts as they
	 * were.
	 */
	private void getdata() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "MyPoints");
		map.put("User_ID", spUtil.getUserId());

		CustomInitTask<Score> task = new CustomInitTask<Score>(Score.class,
				mDialog, getActivity()) {

			@Override
			public void init(List<Score> result) {
				if (result != null && !"".equals(result) && result.size() > 0) {
					Score s = result.get(0);
					tv_allscore.setText(s.getPI_Userintegral());
					tv_residue_score.setText(s.getPI_Score());
				}

			}

			@Override
			public void initNull() {

			}
		};
		task.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall",
				"IntegralMall",
				GsonTools.getMapJson(map));

	}

	/**
	 * page decides what setNullData does when the server has nothing: on page 1 the empty-state
	 * text appears, and on later pages a "no more items" toast is shown.
	 */
	private void getDataFromInternet(final int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "productList");
		map.put("page", page + "");
		CommentHttpUtils<Commodity> utils = new CommentHttpUtils<Commodity>(
				map, Commodity.class, getActivity(),
				"http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall",
				"IntegralMall") {

			@Override
			public void setNullData() {
				// The refresh indicator is stopped on every outcome path, so the list does not
				// stay in the loading state.
				myPullToRefreshListView.onRefreshComplete();
				if (page == 1) {
					tv_no_product.setVisibility(View.VISIBLE);
				} else {
					BaseToast.show2(getActivity(), "没有更多商品");
				}
			}

			@Override
			public void setData(List<Commodity> list, Commodity first) {
			}

			@Override
			public void setData2(List<Commodity> datalist, String page,
					String count) {
				// Each item starts at quantity 1, and its unit price is parsed from the integral
				// text into integral; parseInt throws on a non-numeric value. click later
				// multiplies this stored unit price by the quantity.
				for (Commodity entity : datalist) {
					entity.setCount(1);
					int score = Integer.parseInt(entity
							.getPresentInfo_Integral());
					entity.setIntegral(score);
				}
				// A first page, or any page when no adapter exists yet, replaces the list. If that
				// page is empty, the adapter is not rebuilt and the existing one, possibly null,
				// is set again.
				if ("1".equals(page) || adapter == null) {
					if (datalist != null && datalist.size() > 0) {
						tv_no_product.setVisibility(View.GONE);
						ScoreFragment.this.datalist = datalist;
						adapter = new CommonAdapter<Commodity>(currentActivity,
								ScoreFragment.this.datalist,
								R.layout.commodity_item,
								ScoreFragment.this) {

							@Override
							public void convert(ViewHolder holder,
									Commodity item, int position) {
								holder.setTag(R.id.iv_pic,
										item.getPresentInfo_ImgPath());
								holder.setImageByUrlResourcesId(R.id.iv_pic,
										getActivity(),
										R.drawable.default_commodity,
										R.dimen.d60PX, R.dimen.d60PX);
								holder.setText(R.id.tv_name,
										item.getPresentInfo_Name());
								holder.getView(R.id.tv_name).setSelected(true);
								holder.setText(R.id.tv_score,
										item.getPresentInfo_Integral());
								holder.setText(R.id.tv_count,
										item.getCount() + "");
								// Taps on the minus, plus and exchange views are routed to click
								// with the row position.
								holder.setOnClick(R.id.iv_minus,
										position);
								holder.setOnClick(R.id.iv_add,
										position);
								holder.setOnClick(R.id.btn_exchange,
										position);

							}
						};

					}
					lv_commodity.setAdapter(adapter);

					myPullToRefreshListView.onRefreshComplete();

				} else {
					// Later pages go into the list object the adapter already holds, so appending
					// and notifying shows them below the existing rows.
					ScoreFragment.this.datalist.addAll(datalist);
					adapter.notifyDataSetChanged();
					myPullToRefreshListView.onRefreshComplete();
				}
			}
		};
		utils.getListsData();

	}

	@Override
	public void click(int position, int viewId, View view) {
		switch (viewId) {
		case R.id.iv_minus:
			int count=datalist.get(position).getCount();
			int price=datalist.get(position).getIntegral();
			// Quantity cannot drop below 1; a minus tap at 1 changes nothing.
			if (count>1) {
				datalist.get(position).setCount(count-1);
				datalist.get(position).setPresentInfo_Integral((count-1)*price+"");
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_add:
			count =datalist.get(position).getCount();
		    price=datalist.get(position).getIntegral();
			datalist.get(position).setCount(count+1);
			datalist.get(position).setPresentInfo_Integral((count+1)*price+"");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_exchange:
			// Sends the row's current quantity and item id; the integral text, which now holds the
			// total, is not sent.
			exchenge(datalist.get(position).getCount()+"",datalist.get(position).getPresentInfo_ID());
			break;
		}

	}

	/**
	 * Maps each server reply to a toast. On success the point balances are reloaded, and an
	 * incomplete mailing address opens the address screen. Any other reply shows nothing.
	 */
	private void exchenge(String count, String presentInfo_ID) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "ExchangeProducts");
		map.put("User_ID", spUtil.getUserId());
		map.put("Number", count);
		map.put("PresentInfo_ID", presentInfo_ID);
		TrueOrFalseTask task = new TrueOrFalseTask(getActivity()) {

			@Override
			public void init(String s) {
				if ("True".equals(s)) {
					getdata();
					BaseToast.show2(getActivity(), "兑换成功");
				} else if ("False".equals(s)) {
					BaseToast.show2(getActivity(), "兑换失败");
				}
				 else if ("notEnough".equals(s)) {
							BaseToast.show2(getActivity(), "积分不足");
			    }else if ("RegisterNotcomplete".equals(s)) {
			    	BaseToast.show2(getActivity(), "邮寄信息不完整");
			    	Intent intent =new Intent(getActivity(),AddressDetailsActivity.class); 
			    	startActivity(intent);
			    }else if ("ParameterError".equals(s)) {
					BaseToast.show2(getActivity(), "兑换失败");
			    }
			}
		};

		task.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall",
				"IntegralMall",
				GsonTools.getMapJson(map));

	}

}
