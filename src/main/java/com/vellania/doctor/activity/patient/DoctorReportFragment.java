/*
 * Shows three lists of a patient's reports, taken from one server response: phone follow-ups,
 * outpatient follow-ups and annual assessments. onActivityCreated reads the archive code and phone
 * from the host activity's intent and starts DoctorsThread. DoctorsThread fetches the JSON in the
 * background, keeps the raw text in strResult and splits it into a map whose "phone", "menzhen"
 * and "year" lists feed three adapters. Tapping a row opens MyWebView on a report page built from
 * the phone and the row's id. Tapping a section header opens FollowUpListActivity with the raw
 * JSON, which is only present once the request has finished.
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
import com.vellania.doctor.activity.patient.entity.ReportInfo;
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
 * 类描述:医生报告
 */
public class DoctorReportFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private MyListView mylistview_phone;
	private MyListView mylistview_menzhen;
	private MyListView mylistview_year;
	private CommonAdapter<ReportInfo> phoneAdapter;
	private CommonAdapter<ReportInfo> menzhenAdapter;
	private CommonAdapter<ReportInfo> yearAdapter;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_menzhen;
	private RelativeLayout rl_year;
	private Activity currentActivity;
	/**
	 * Raw JSON response, written by the background task and read by onClick; null until the
	 * request returns non-empty text.
	 */
	private String strResult;
	private WaitDialog mDialog;
	private String archivesCode;
	private String phone;
	private final String TAG=DoctorReportFragment.class.getSimpleName();


	/**
	 * 创建视图方法
	 *
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Widgets and the dialog are created only once, and the cached view is reused when the
		// fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.doctor_report_fragment, null);
			mylistview_phone = (MyListView) rootView
					.findViewById(R.id.mylistview_phone);
			mylistview_menzhen = (MyListView) rootView
					.findViewById(R.id.mylistview_menzhen);
			mylistview_year = (MyListView) rootView
					.findViewById(R.id.mylistview_year);
			rl_phone = (RelativeLayout) rootView.findViewById(R.id.rl_phone);
			rl_menzhen = (RelativeLayout) rootView.findViewById(R.id.rl_menzhen);
			rl_year = (RelativeLayout) rootView.findViewById(R.id.rl_year);
			// Shown in onPreExecute and dismissed in onPostExecute around the report request.
			mDialog=new WaitDialog(getActivity(), "", R.drawable.waiting_gif);// 加载弹框
		}

		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}

		currentActivity = getActivity();

		return rootView;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both values come from the host activity's intent extras, not from fragment arguments, so
		// the activity must be started with "archivesCode" and "phone".
		archivesCode = getActivity().getIntent().getStringExtra("archivesCode");
		phone=getActivity().getIntent().getStringExtra("phone");
		MyLogger.i(TAG,"archivesCode="+archivesCode);
		MyLogger.i(TAG,"phone="+phone);
		MyLogger.i(TAG,"http://203.0.113.1:8089/doctor/Report/DoctorsReport?ArchivesCode=" + archivesCode);
		// params[0] is the base URL and params[1] the archive code; doInBackground joins them into
		// the full request URL.
		new DoctorsThread().execute("http://203.0.113.1:8089/doctor/Report/DoctorsReport?ArchivesCode=", archivesCode);
		rl_phone.setOnClickListener(this);
		rl_menzhen.setOnClickListener(this);
		rl_year.setOnClickListener(this);
		mylistview_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These lists have no header rows, so the click position is used directly as the
				// adapter index.
				ReportInfo mreport = phoneAdapter.getItem(position);
				String url = "http://203.0.113.1:8089/DynamicHtml/"
						+ "PhoneFollowUpHtml.aspx?userName=" + phone + "&Id="+ mreport.getId();
				Intent intent = new Intent(getActivity(), MyWebView.class);
				intent.putExtra("from", "phone");
				intent.putExtra("Url", url);
				startActivity(intent);
			}
		});
		mylistview_menzhen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportInfo mreport = menzhenAdapter.getItem(position);
				String FollowUpCode = mreport.getId();
				// Default page for outpatient follow-ups; it is replaced just below for
				// first-visit report ids.
				String url = "http://203.0.113.1:8089/DynamicHtml/"
						+ "OutpatientFollowUpHtml.aspx?userName=" + phone + "&Id=" + mreport.getId();
				// 首诊报告的编号含有 "PFD"
				if (FollowUpCode.contains("PFD")) {
					url = "http://203.0.113.1:8089/DynamicHtml/"
							+ "ShouZhenReport.aspx?userName=" + phone + "&Id=" + mreport.getId();
				}
				Intent intent = new Intent(getActivity(), MyWebView.class);
				intent.putExtra("Url", url);
				intent.putExtra("from", "menzhen");
				startActivity(intent);
			}
		});
		mylistview_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportInfo mreport = yearAdapter.getItem(position);
				String url = "http://203.0.113.1:8089/DynamicHtml/"
						+ "AnnualAssessmentHtml.aspx?userName=" + phone + "&Id=" + mreport.getId();
				Intent intent = new Intent(getActivity(), MyWebView.class);
				intent.putExtra("from", "year");
				intent.putExtra("Url", url);
				startActivity(intent);
			}
		});
	}

	/**
	 * 网络获取数据
	 *
	 */
	public class DoctorsThread extends AsyncTask<String, Void, Map<String, List<ReportInfo>>> {
		/**
		 * Starts as an empty map, so onPostExecute receives a non-null map even when the response
		 * is empty.
		 */
		Map<String, List<ReportInfo>> map = new HashMap<String,List<ReportInfo>>();
		@Override
		protected void onPreExecute() {
			mDialog.show();
		}
		// 执行请求函数
		@Override
		protected Map<String, List<ReportInfo>> doInBackground(String... params) {
			HttpGetPost client = new HttpGetPost();
			// Passes the full URL, the archive code and that value's parameter name; the raw
			// result is also kept in strResult for the section click handlers.
			strResult = client.getMd5HeaderRequest(params[0].toString() + params[1].toString(), params[1].toString(), "ArchivesCode");
			if (strResult != null && !"".equals(strResult)) {
				MyLogger.d(TAG,strResult);
				map = FastjsonUtil.getRMap(strResult);
			}
			return map;
		}
		@Override
		protected void onPostExecute(Map<String, List<ReportInfo>> maps) {
			super.onPostExecute(maps);
			// Adapters are built only when parsing produced at least one entry; otherwise the
			// dialog is just closed.
			if (!"".equals(maps)&& maps!=null && !maps.isEmpty()) {
				// These keys match the "from" values passed to MyWebView and FollowUpListActivity,
				// one per report kind.
				List<ReportInfo> phonelist=maps.get("phone");
				List<ReportInfo> menzhenlist=maps.get("menzhen");
				List<ReportInfo> yearlist=maps.get("year");
				phoneAdapter = new CommonAdapter<ReportInfo>(
						currentActivity, phonelist, R.layout.report_item, null) {
					@Override
					public void convert(ViewHolder helper, ReportInfo item,
							int position) {
						helper.setNameText(R.id.tv_name, item.getFollowUp_Person());
						helper.setText(R.id.tv_hospital, item.getPBI_CreateArchivesUnit());
						helper.setText(R.id.tv_time, item.getFollowUp_CreateDate());
					}
				};
				menzhenAdapter=new CommonAdapter<ReportInfo>(
						currentActivity, menzhenlist, R.layout.report_item, null) {
					@Override
					public void convert(ViewHolder helper, ReportInfo item,
							int position) {
						helper.setNameText(R.id.tv_name, item.getFollowUp_Person());
						helper.setText(R.id.tv_hospital, item.getPBI_CreateArchivesUnit());
						helper.setText(R.id.tv_time, item.getFollowUp_CreateDate());
					}
				};
				yearAdapter=new CommonAdapter<ReportInfo>(
						currentActivity, yearlist, R.layout.report_item, null) {
					@Override
					public void convert(ViewHolder helper, ReportInfo item,
							int position) {
						helper.setNameText(R.id.tv_name, item.getFollowUp_Person());
						helper.setText(R.id.tv_hospital, item.getPBI_CreateArchivesUnit());
						helper.setText(R.id.tv_time, item.getFollowUp_CreateDate());
					}
				};
				mylistview_phone.setAdapter(phoneAdapter);
				mylistview_menzhen.setAdapter(menzhenAdapter);
				mylistview_year.setAdapter(yearAdapter);
				mDialog.dismiss(); 
			} else {
				mDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All three sections pass the same raw JSON and phone; only "from" differs, telling
		// FollowUpListActivity which report kind to list.
		Intent intent=new Intent(getActivity(), FollowUpListActivity.class);
		switch (v.getId()) {
		case R.id.rl_menzhen:
			intent.putExtra("from", "menzhen");
			intent.putExtra("jsonstr", strResult);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		case R.id.rl_phone:
			intent.putExtra("from", "phone");
			intent.putExtra("jsonstr", strResult);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		case R.id.rl_year:
			intent.putExtra("from", "year");
			intent.putExtra("jsonstr", strResult);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		}
	}
}
