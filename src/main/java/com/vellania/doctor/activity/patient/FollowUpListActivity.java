/*
 * Lists one kind of a patient's follow-up records and opens the selected record as a web page. The
 * "from" extra picks both the JSON array read out of the passed "jsonstr" text and the page type
 * used on click. The three values "phone", "menzhen" and "year" must therefore be handled in both
 * places. Rows are bound from ReportInfo objects parsed once in onCreate, and no network request
 * happens here.
 */
package com.vellania.doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.patient.entity.ReportInfo;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpListActivity extends BaseActivity {
	private TextView activityTitle;
	
	private ListView lv_follow_up;
	private String from;
	private String phone;
	private String jsonstr;
	/**
	 * Starts empty and is replaced only by a parsed list. A "from" value matching no branch, or a
	 * JSONException, leaves it empty.
	 */
	private List<ReportInfo> datalist = new ArrayList<ReportInfo>();
	private CommonAdapter<ReportInfo> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up_list);
		ActivityControlUtils.getInstance().addActivity(this);

		activityTitle = (TextView) findViewById(R.id.activityTitle);
		lv_follow_up = (ListView) findViewById(R.id.lv_follow_up);

		from = getIntent().getStringExtra("from");
		phone = getIntent().getStringExtra("phone");
		jsonstr = getIntent().getStringExtra("jsonstr");

		// Each branch reads a different top-level array from the same object. A missing key or
		// malformed text throws JSONException, which is printed; the title stays set and datalist
		// keeps its earlier value.
		if ("phone".equals(from)) {
			activityTitle.setText("电话随访");
			try {
				JSONObject objRes = new JSONObject(jsonstr);
				String followUps = objRes.getJSONArray("PhoneFollowUp").toString();
				datalist = JsonParser.parserArray(followUps, ReportInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("menzhen".equals(from)) {
			activityTitle.setText("门诊随访");
			try {
				JSONObject objRes = new JSONObject(jsonstr);
				String followUps = objRes.getJSONArray("OutpatientFollowUp").toString();
				datalist = JsonParser.parserArray(followUps, ReportInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("year".equals(from)) {
			activityTitle.setText("年度随访");
			try {
				JSONObject objRes = new JSONObject(jsonstr);
				String followUps = objRes.getJSONArray("AnnualAssessment").toString();
				datalist = JsonParser.parserArray(followUps, ReportInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The row layout is shared with the other report lists: the person goes in the name slot,
		// the archive-creating unit in the hospital slot and the creation date in the time slot.
		adapter = new CommonAdapter<ReportInfo>(FollowUpListActivity.this, datalist, R.layout.report_item, null) {
			
			@Override
			public void convert(ViewHolder helper, ReportInfo item,int position) {
				helper.setNameText(R.id.tv_name, item.getFollowUp_Person());
				helper.setText(R.id.tv_hospital, item.getPBI_CreateArchivesUnit());
				helper.setText(R.id.tv_time, item.getFollowUp_CreateDate());
			}
		};
		lv_follow_up.setAdapter(adapter);
		
		lv_follow_up.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportInfo r = adapter.getItem(position);
				String followUpId = r.getId();
				// url stays empty when from matches no branch, and the web view is still started
				// with it.
				String url = "";
				
				if ("phone".equals(from)) {
					url = "http://203.0.113.10:8089/DynamicHtml/PhoneFollowUpHtml.aspx?userName=" +
										phone + "&Id=" + r.getId();
				} else if ("menzhen".equals(from)) {
					url = "http://203.0.113.10:8089/DynamicHtml/OutpatientFollowUpHtml.aspx?userName=" +
								phone + "&Id=" + r.getId();
					// Outpatient records whose Id contains "PFD" open a separate report page
					// instead of the ordinary outpatient page.
					if (followUpId.contains("PFD")) {
						url = "http://203.0.113.10:8089/DynamicHtml/ShouZhenReport.aspx?userName=" +
								phone + "&Id=" + r.getId();
					}
				} else if ("year".equals(from)) {
					url = "http://203.0.113.10:8089/DynamicHtml/AnnualAssessmentHtml.aspx?userName=" +
											phone + "&Id=" + r.getId();
				}
				Intent intent = new Intent(FollowUpListActivity.this, MyWebView.class);
				// The source type is forwarded along with the URL, so the web view knows which
				// list opened it.
				intent.putExtra("from", from);
				intent.putExtra("Url", url);
				startActivity(intent);
			}
		});
		
	}
	
}
