/*
 * Shows one notice's time and a link to complete information, and returns a result intent that
 * MessageActivity uses to update the list row. For a new notice it posts a read request on
 * creation, and a "True" answer stores result "Already". A "True" result from
 * CompleteInformationActivity stores result "True". On back press the position is added and the
 * intent is returned with RESULT_OK.
 */
package com.vellania.doctor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.CompleteInformationActivity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知窗口
 */
public class NoticeActivity extends BaseActivity {

    private TextView tvtime;
    private TextView tvgo_complete;
    private String time;
    /**
     * Result intent filled by both callbacks and returned in onBackPressed; the local intent in
     * the click handler is a separate object.
     */
    Intent intent;
    private String fromto;
    private String noticeid;
    int position;

    SharedPreferencesUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ActivityControlUtils.getInstance().addActivity(this);

        // Created before turnAlreadyRead so that its callback has an intent to write into.
        intent = new Intent();


        fromto = getIntent().getStringExtra("fromto");
        time = getIntent().getStringExtra("time");
        noticeid = getIntent().getStringExtra("noticeid");
        // -1 when the caller passed no position.
        position = getIntent().getIntExtra("position", -1);

        spUtil = SharedPreferencesUtil.getInstance(this);
        // Runs after spUtil is set, since the request reads the user id from it.
        turnAlreadyRead();

        tvtime = (TextView) findViewById(R.id.tvTime);
        tvtime.setText(time);


        tvgo_complete = (TextView) findViewById(R.id.tvgo_complete);

        tvgo_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NoticeActivity.this, CompleteInformationActivity.class);
                intent.putExtra("from", "notice");
                startActivityForResult(intent, 30);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30) {
            if (data != null && !"".equals(data)) {
                String result = data.getStringExtra("result");
                if ("True".equals(result)) {
                    // Uses the same "result" key as "Already", so whichever write happens last is
                    // the value returned.
                    this.intent.putExtra("result", "True");
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // setResult is called only here in this class.
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    private void turnAlreadyRead() {
        // 新通知标记为已读
        if ("newmessage".equals(fromto)) {

            // Only "newmessage" notices are marked read; for any other value no request is sent,
            // and "result" can be set only by the completion flow.
            Map<String, String> paramsNew = new HashMap<String, String>();
            paramsNew.put("type", "ReadNotice");
            paramsNew.put("User_ID", spUtil.getUserId());
            paramsNew.put("Notice_ID", noticeid);

            // Posts the JSON-encoded params to the notice endpoint, with "Notice" as the task's
            // second argument.
            new TrueOrFalseTask(this){

                @Override
                public void init(String result) {
                    if ("True".equals(result)) {
                        NoticeActivity.this.intent.putExtra("result", "Already");
                    }
                }
            }.execute("http://203.0.113.10:8089/doctor/YHHome/Notice", "Notice", GsonTools.getMapJson(paramsNew));
        }

    }
}
