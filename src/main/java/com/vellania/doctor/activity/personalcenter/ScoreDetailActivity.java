/*
 * Shows a read-only list of either score spending records or time usage records, chosen by the
 * "from" intent extra: "time" relabels the header and asks for the time detail type, and anything
 * else, including no extra, asks for score detail. onCreate reads the extra before findView and
 * getInfo because both branch on it. The response is copied into detailList and bound through
 * Myadapter, which fills three text fields per record and highlights the first row.
 */
package com.vellania.doctor.activity.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.ScoreAndTimeDetailEntity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreDetailActivity extends BaseActivity {
	ListView lvDetail;
	List<ScoreAndTimeDetailEntity> detailList;
	Myadapter adapter;
	SharedPreferencesUtil spUtil;
	WaitDialog mDialog;
	TextView tv_score;
	TextView activityTitle;
	String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		ActivityControlUtils.getInstance().addActivity(this);
		mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
		spUtil = SharedPreferencesUtil.getInstance(this);
		from = getIntent().getStringExtra("from");

		findView();
		getInfo();
	}

	public void findView() {
		// Created empty here and filled only in the response callback, so the adapter never sees a
		// null list.
		detailList = new ArrayList<ScoreAndTimeDetailEntity>();
		lvDetail = (ListView) findViewById(R.id.lv_detail);
		tv_score = (TextView) findViewById(R.id.tv_score);
		activityTitle = (TextView) findViewById(R.id.activityTitle);
		// The layout's default labels serve the score case; only "time" changes them.
		if ("time".equals(from)) {
			tv_score.setText("耗用时长");
			activityTitle.setText("时长使用明细");
		}
	}

	private void getInfo() {
		Map<String, String> map = new HashMap<>();
		if ("time".equals(from)) {
			map.put("type", "LeatnUseDetail");
			map.put("User_ID", spUtil.getUserId());
		} else {
			map.put("type", "IntegralUseDetail");
			map.put("User_ID", spUtil.getUserId());
		}

		new CustomInitTask<ScoreAndTimeDetailEntity>(
				ScoreAndTimeDetailEntity.class, mDialog, this) {
			@Override
			public void init(List<ScoreAndTimeDetailEntity> result) {
				// No adapter is set when the result is empty or null, so the list stays blank.
				if (result != null && result.size() > 0) {
					detailList.addAll(result);
					// 把结果传给适配器
					adapter = new Myadapter(detailList);
					lvDetail.setAdapter(adapter);
				}
			}

			@Override
			public void initNull() {

			}
		}.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall", "IntegralMall", GsonTools.getMapJson(map));
	}

	class Myadapter extends BaseAdapter {
		List<ScoreAndTimeDetailEntity> result;

		public Myadapter(List<ScoreAndTimeDetailEntity> result) {
			super();
			this.result = result;
		}

		@Override
		public int getCount() {
			// Counts the list passed in, which is the shared detailList.
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return result.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(ScoreDetailActivity.this).inflate(
						R.layout.deltail_item, null);
				// New views get the light blue background only at position 0.
				if (position == 0) {
					view.setBackgroundResource(R.color.center_top_light_blue);
				}
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				holder.tvScore = (TextView) view.findViewById(R.id.tv_score);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
				// Recycled views are reset to background 0 (none) unless at position 0, so the
				// highlight does not spread to other rows while scrolling.
				view.setBackgroundResource(position == 0 ? R.color.center_top_light_blue : 0);
			}
			ScoreAndTimeDetailEntity entity = result.get(position);
			// The name column shows the entity's PresentInfo_ID value, and the other two columns
			// show its exchange score and time.
			holder.tvName.setText(entity.getPresentInfo_ID());
			holder.tvScore.setText(entity.getIG_ExchangeScore());
			holder.tvTime.setText(entity.getIG_ExchangeTime());
			return view;
		}

		/**
		 * Cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView tvName;
			TextView tvScore;
			TextView tvTime;
		}
	}
}
