/*
 * Shows the user's learning-time balance and a list of items that can be exchanged for learning
 * time, with a quantity control on each row. onCreateView builds the views once, creates the
 * shared preferences helper and wait dialog, and loads the balance through a "MyLearnlegth"
 * request. onActivityCreated loads the item list through a "LearnList" request and links the
 * detail text to ScoreDetailActivity. Each item keeps its per-unit time as a long, so the click
 * callback can rescale the shown time when the count changes or submit an exchange. A successful
 * exchange reloads the balance.
 */
package com.vellania.doctor.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.Score;
import com.vellania.doctor.activity.personalcenter.entity.TimeCommodity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GetLongTime;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing the ViewHolder callback routes row button taps, with their position and view id, to
 * click.
 */
public class TimeFragment extends Fragment implements  ViewHolder.ViewHolderCallBack{
	/**
	 * Captured on every onCreateView and used as the adapter's context.
	 */
	private Activity currentActivity;

	TextView tv_residue_score;
	TextView tv_allscore;
	TextView tv_time_detail;
	ListView lv_commodity;
	SharedPreferencesUtil spUtil;
	private View rootView;
	TextView tv_no_product;
	WaitDialog mDialog;
	CommonAdapter<TimeCommodity> adapter;
	/**
	 * datalist is the same list the adapter shows, so edits made in click appear after
	 * notifyDataSetChanged; both fields stay null until a non-empty list arrives.
	 */
	List<TimeCommodity> datalist;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.time_fragment,
					null);
			tv_residue_score = (TextView) rootView.findViewById(R.id.tv_residue_score);
			tv_allscore = (TextView) rootView.findViewById(R.id.tv_allscore);
			 tv_time_detail = (TextView) rootView.findViewById(R.id.tv_score_detail);
			 tv_no_product = (TextView) rootView.findViewById(R.id.tv_no_product);
			   lv_commodity = (ListView) rootView.findViewById(R.id.lv_commodity);
			   // spUtil and mDialog are created before getdata, which needs both.
			   spUtil = SharedPreferencesUtil.getInstance(getActivity());
			   mDialog =  new WaitDialog(
						getActivity(), "正在加载。。。", R.drawable.waiting_gif);
				getdata();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		 currentActivity = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The item list is fetched each time this runs, while the balance is fetched only when the
		// view is first built.
		getDataFromInternet();
		 tv_time_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ScoreDetailActivity.class);
			    	intent.putExtra("from", "time");
			    	startActivity(intent);
				}
			});
	}
	private void getdata() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", "MyLearnlegth");
		params.put("User_ID", spUtil.getUserId());
	CustomInitTask<Score> search = new CustomInitTask<Score>(Score.class, mDialog, getActivity()) {
		
		@Override
		public void init(List<Score> data) {
		  // Only the first Score is used: the total field gets PI_Userintegral and the remaining
		  // field gets PI_Score.
		  if (data!=null&&!"".equals(data)&&data.size()>0) {
			  Score score = data.get(0);
			  tv_allscore.setText(score.getPI_Userintegral());
			  tv_residue_score.setText(score.getPI_Score());   
		   }
		}
		@Override
		public void initNull() {
			
		}

	};
	 
	search.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall","IntegralMall", GsonTools.getMapJson(params));	
	}
	private void getDataFromInternet() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("type", "LearnList");
		// The list request carries only the type, no user id.
		new CommentHttpUtils<TimeCommodity>(map, TimeCommodity.class, getActivity(), "http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall", "IntegralMall") {

			@Override
			public void setNullData() {
				tv_no_product.setVisibility(View.VISIBLE);
			}

			@Override
			public void setData(List<TimeCommodity> data,
					TimeCommodity first) {
				for (TimeCommodity timeCommodity : data) {
					// Every item starts at count 1, so the parsed online time is the time for a
					// single unit.
					timeCommodity.setCount(1);
					// keep the duration of a single unit so the shown time can be rescaled by the count
					long l = GetLongTime.DateToLong(":", timeCommodity.getLearnOnlineTime());
					timeCommodity.setTime(l);
				}
				// Only a non-empty list replaces datalist and the adapter; otherwise the earlier
				// list stays.
				if (data!=null&&data.size()>0) {
					tv_no_product.setVisibility(View.GONE);
					datalist=data;
					adapter=new CommonAdapter<TimeCommodity>(currentActivity, data, R.layout.time_commodity_item, TimeFragment.this) {
						
						@Override
						public void convert(ViewHolder helper, TimeCommodity item,
								int position) {
								helper.setTag(R.id.iv_pic, item.getPresentInfo_ImgPath());
								helper.setImageByUrlResourcesId(R.id.iv_pic, getActivity(),
										R.drawable.default_commodity, R.dimen.d60PX, R.dimen.d60PX);
								helper.setText(R.id.tv_name, item.getLearnName());
								helper.getView(R.id.tv_name).setSelected(true);
								helper.setText(R.id.tv_score, item.getLearnOnlineTime());
								helper.setText(R.id.tv_count, item.getCount()+"");
								// Each clickable view is registered with its row position so click
								// can index datalist.
								helper.setOnClick(R.id.iv_minus, position);
								helper.setOnClick(R.id.iv_add, position);
								helper.setOnClick(R.id.btn_exchange, position);
							
						}
					};
					lv_commodity.setAdapter(adapter);
				}
				
			}

			@Override
			public void setData2(List<TimeCommodity> data,
					String page, String count) {
				
			}
		}.getData();
	}

	@Override
	public void click(int position, int id, View v) {
		switch (id) {
		case R.id.btn_exchange:
			// Sends the row's current count, as a string, together with its LearnID.
			exchenge(datalist.get(position).getCount()+"",datalist.get(position).getLearnID());
			break;
		case R.id.iv_minus:
			int minuscount = datalist.get(position).getCount();
			long time = datalist.get(position).getTime();
			// Count never drops below 1. With per-unit time t and count 3, a tap sets count 2 and
			// shows LongToDate of 2t; at count 1 nothing changes.
			if (minuscount>1) {
				datalist.get(position).setCount(minuscount-1);
				String date = GetLongTime.LongToDate(":", (minuscount-1)*time);
				datalist.get(position).setLearnOnlineTime(date);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_add:
			int addcount = datalist.get(position).getCount();
			 // Reuses the time variable declared in the minus case, since both cases share the
			 // switch block's scope.
			 time = datalist.get(position).getTime();
			datalist.get(position).setCount(addcount+1);
			// Adding has no upper limit; with per-unit time t, going from count 2 to 3 shows
			// LongToDate of 3t.
			String date = GetLongTime.LongToDate(":", (addcount+1)*time);
			datalist.get(position).setLearnOnlineTime(date);
			adapter.notifyDataSetChanged();
			break;

		}
		
	}
	
	/**
	 * Posts an "ExchangeStudyLength" request with the user id, user type, quantity and item id.
	 */
	private void exchenge(String count,String id) {
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", "ExchangeStudyLength");
		params.put("User_ID", spUtil.getUserId());
		params.put("User_Type", spUtil.getType());
		params.put("Number", count);
		params.put("PresentInfo_ID", id);
		TrueOrFalseTask check = new TrueOrFalseTask(getActivity())  {
			
			@Override
			public void init(String data) {
				if ("True".equals(data)) {
					// On success only the balance is reloaded; the list keeps its current counts
					// and shown times.
					getdata();
					BaseToast.show2(getActivity(), "兑换成功");
					
				} else if("False".equals(data)){
					BaseToast.show2(getActivity(), "兑换失败");
				}else if("notEnough".equals(data)){
					BaseToast.show2(getActivity(), "时长不足");
				}else if("RegisterNotcomplete".equals(data)){
					BaseToast.show2(getActivity(), "邮寄信息不完整");
				}else if("ParameterError".equals(data)){
					BaseToast.show2(getActivity(), "兑换失败");
				}
			}
		};
		check.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall", "IntegralMall",GsonTools.getMapJson(params));
	}


}
