/*
 * Shows the participation detail screen, choosing its heading from the "from" extra set by the
 * list screen: "远程培训" for "expert" and "医患互动" for "doctor".
 */
package com.vellania.doctor.activity.personalcenter;

import android.os.Bundle;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;

public class ParticipationDetailActivity extends BaseActivity {

	TextView activityTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participationdetail);
		ActivityControlUtils.getInstance().addActivity(this);// 加入activity队列
		activityTitle=(TextView)findViewById(R.id.activityTitle);
		// Any other or missing "from" value leaves the layout's own title text.
		if("expert".equals(getIntent().getStringExtra("from"))){
			activityTitle.setText("远程培训");
		}else if("doctor".equals(getIntent().getStringExtra("from"))){
			activityTitle.setText("医患互动");
		}
	}
}
