/*
 * Shows a patient's weekly assessment periods in a list inside a pager page. onCreateView inflates
 * the layout once and reuses it. onActivityCreated reads the archive code and phone from the host
 * activity's intent, starts IntentThread to fetch and parse the report, and wires two click
 * handlers. The background task stores the raw response in strResult, which the header click
 * forwards to WeekAssessActivity. It also builds adapter, which the row click reads to open one
 * week in a web view.
 */
package com.vellania.doctor.activity.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.patient.entity.WeekAssessEntity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.FastjsonUtil;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.view.MyListView;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日评估Fragment
 */
public class EverydayAssessFragment extends Fragment{
	private final String TAG = EverydayAssessFragment.class.getSimpleName();
	private WaitDialog mDialog; //等待对话框
	private View rootView;
	private String phone;
	private String archivesCode;
	private RelativeLayout rl_week;
	/**
	 * Raw response text from the last fetch. It is written on the worker thread in doInBackground
	 * and read on the UI thread when the header row is tapped, so it is null until a request has
	 * returned.
	 */
	private String strResult;
	private CommonAdapter<WeekAssessEntity> adapter;
	private MyListView mylistview_week;
	/**
	 * Activity captured when the view is created; onPostExecute uses it as the adapter context.
	 */
	private Activity currentActivity;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call and then cached, so the widgets and the wait
		// dialog are created once per fragment instance even when the pager destroys and recreates
		// the view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.everyday_assess_fragment, null);
			rl_week = (RelativeLayout) rootView.findViewById(R.id.rl_week);
			mylistview_week = (MyListView) rootView.findViewById(R.id.mylistview_week);
			mDialog = new WaitDialog(getActivity(), "", R.drawable.waiting_gif);
		}
		// A cached view may still be attached to the container from an earlier pass. Detaching it
		// first avoids the "child already has a parent" error when it is returned again.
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
		Intent intent = getActivity().getIntent();
		archivesCode = intent.getStringExtra("archivesCode");
		phone = intent.getStringExtra("phone");
		// The task joins its two arguments into the request address, so the archive code lands
		// right after the query key.
		new IntentThread().execute("http://203.0.113.10:8089/doctor/Report/DailyAssessment?ArchivesCode=",archivesCode);
		rl_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the raw JSON on so the next screen can build from it without fetching
				// again. If the row is tapped before the request finishes, strResult is still
				// null.
				Intent intent = new Intent(getActivity(), WeekAssessActivity.class);
				intent.putExtra("jsonstr", strResult);
				intent.putExtra("archivesCode", archivesCode);
				intent.putExtra("phone", phone);
				
				startActivity(intent);
			}
		});
		
		mylistview_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter is set only after a successful parse, so rows exist only once it is
				// non-null, and position indexes the same list it holds. The detail page is
				// addressed by the patient's phone and the entry's Id.
				WeekAssessEntity w = adapter.getItem(position);
				String weekUrl = "http://203.0.113.10:8089/DynamicHtml/WeekAssessmentHtml.aspx?userName=" + phone + "&Id=" + w.getId();
				Intent intent = new Intent(getActivity(), MyWebView.class);
				intent.putExtra("from", "WeekAssess");
				intent.putExtra("Url", weekUrl);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches the daily assessment report on a worker thread and binds the "week" list from the
	 * parsed map. The wait dialog is shown before the request and dismissed after it.
	 */
	public class IntentThread extends AsyncTask<String, Void, Map<String, List<WeekAssessEntity>>>{
		/**
		 * Default result is an empty map, returned unchanged when the response is null or empty.
		 * onPostExecute then finds no "week" key and leaves the list untouched.
		 */
		Map<String, List<WeekAssessEntity>> map = new HashMap<String, List<WeekAssessEntity>>();
		
		@Override
		protected void onPreExecute() {
			mDialog.show();
		}
		
		@Override
		protected Map<String, List<WeekAssessEntity>> doInBackground(String... param) {
			HttpGetPost hgp = new HttpGetPost();
			strResult = hgp.getRequest(param[0].toString() + param[1].toString());
			if (null != strResult && !"".equals(strResult)) {
				MyLogger.d(TAG, strResult);
				map = FastjsonUtil.getWeekMap(strResult);
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<WeekAssessEntity>> map) {
			super.onPostExecute(map);
			// Only a present "week" list replaces the adapter; otherwise the list keeps its
			// previous content, which is empty on first load.
			if (!"".equals(map) && null != map && null != map.get("week")) {
				List<WeekAssessEntity> list = map.get("week");
				adapter = new CommonAdapter<WeekAssessEntity>(currentActivity, list, R.layout.report_item, null) {
					
					@Override
					public void convert(ViewHolder helper, WeekAssessEntity item,int position) {
						helper.setText(R.id.tv_time, item.getStartDate());
						// Each row shows the start date, a fixed separator and the end date in the
						// three text slots of the shared report row layout.
						helper.setText(R.id.tv_name, "至");
						helper.setText(R.id.tv_hospital, item.getEndDate()); 
					}
				};
				mylistview_week.setAdapter(adapter);
			}
			// Called outside the if, so the dialog closes even when nothing was parsed.
			mDialog.dismiss();
		}
	}
	
}
