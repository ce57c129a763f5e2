/*
 * Lists a patient's weekly assessments and opens one as a web page when tapped. The initial rows
 * come from the Week array in the JSON string passed by the caller. The date panel defaults to the
 * past month, and its search button runs InitThread, which fetches assessments for archivesCode in
 * the chosen range and swaps in a new adapter. The item-click handler reads rows through the
 * adapter field, so taps resolve against the adapter most recently set.
 */
package com.vellania.doctor.activity.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.MyWebView;
import com.vellania.doctor.activity.patient.entity.WeekAssessEntity;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.DateTimePickDialogUtil;
import com.vellania.doctor.utils.JsonParser;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.httputils.HttpGetPost;
import com.vellania.doctor.view.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekAssessActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout mLayoutDate;
    //开始时间
    private TextView mStartDate;
    //结束时间
    private TextView mEndDate;

    TableRow tableStart;
    TableRow tableEnd;

    Button btnCancel;
    Button btnSearch;

    TextView tvgo2search;

    /**
     * Raw JSON handed over by the previous screen; its Week array supplies the first list.
     */
    String jsonstr;
    /**
     * Sent as the userName parameter of the assessment web page URL.
     */
    String phone;
    /**
     * Appended to the search URL to select this patient's assessments.
     */
    String archivesCode;
    List<WeekAssessEntity> datalist;
    private CommonAdapter<WeekAssessEntity> adapter;
    private ListView lv_week_assess;

   // 记录进度对话框
    private WaitDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_assess);
        //将当前页面添加到活动库中
        ActivityControlUtils.getInstance().addActivity(this);

        mDialog = new WaitDialog(this, "", R.drawable.waiting_gif);

        mLayoutDate = (LinearLayout) findViewById(R.id.layoutDate);
        tvgo2search = (TextView) findViewById(R.id.tvgo2search);
        lv_week_assess = (ListView) findViewById(R.id.lv_week_assess);

        mStartDate = (TextView) findViewById(R.id.startDate);
        mEndDate = (TextView) findViewById(R.id.endDate);

        tableEnd = (TableRow) findViewById(R.id.tableEnd);
        tableStart = (TableRow) findViewById(R.id.tableStart);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSearch = (Button) findViewById(R.id.btnSearch);


        // Fills the list and the default date range before the listeners are attached.
        getData();
        setonclick();
    }

    /**
     * 获取前个页面穿过来的参数
     */
    private void getData() {
        //此处intent获取前一个页面的值
        jsonstr = getIntent().getStringExtra("jsonstr");
        phone = getIntent().getStringExtra("phone");
        archivesCode = getIntent().getStringExtra("archivesCode");

        // If the JSON cannot be parsed, the exception is only printed and the list gets no
        // adapter; the default dates below are still set.
        try {
            JSONObject result = new JSONObject(jsonstr);
            //解析json数据
            datalist = JsonParser.parserArray(result.getJSONArray("Week")
                    .toString(), WeekAssessEntity.class);
            // Each row shows the week as its start date, a fixed "至" separator, then its end date.
            adapter = new CommonAdapter<WeekAssessEntity>(this, datalist, R.layout.report_item, null) {
                @Override
                public void convert(com.vellania.doctor.adapter.ViewHolder holder,
                                    WeekAssessEntity item, int position) {
                    holder.setText(R.id.tv_time, item.getStartDate());
                    holder.setText(R.id.tv_name, "至");
                    holder.setText(R.id.tv_hospital, item.getEndDate());
                }
            };

            lv_week_assess.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The default range ends today and starts one calendar month earlier, both formatted
        // yyyy-MM-dd; Calendar.add clamps the day, so a 31st falls back to the last day of a
        // shorter previous month.
        Calendar endcalendar = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = sdf.format(endcalendar.getTime());
        mEndDate.setText(endDate);

        endcalendar.add(Calendar.MONTH, -1);

        String startDate = sdf.format(endcalendar.getTime());
        mStartDate.setText(startDate);
    }

    private void setonclick() {
        //点击顶部的"日期",设置监听事件
        tvgo2search.setOnClickListener(this);
        tableEnd.setOnClickListener(this);
        tableStart.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        //具体条目的点击
        lv_week_assess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the adapter index.
                WeekAssessEntity assess = adapter.getItem(position);
                // The URL carries the phone number as userName and the tapped assessment's Id.
                String guidurl = "http://203.0.113.10:8089/DynamicHtml/WeekAssessmentHtml.aspx?userName="
                                + phone + "&Id=" + assess.getId() ;
                //WeekAssessActivity - MyWebView
                Intent intent = new Intent(WeekAssessActivity.this, MyWebView.class);
                intent.putExtra("from", "WeekAssess");
                intent.putExtra("Url", guidurl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tvgo2search:
                //处理弹出的日期窗口
                mLayoutDate.setVisibility(View.VISIBLE);
                break;
            case R.id.tableStart:
                DateTimePickDialogUtil mstartdt = new DateTimePickDialogUtil(WeekAssessActivity.this,"");
                // Opens a picker that writes the chosen date into mStartDate, which InitThread
                // later reads for the query.
                mstartdt.dateTimePicKDialog(mStartDate, 1, null);
                break;
            case R.id.tableEnd:
                DateTimePickDialogUtil menddt = new DateTimePickDialogUtil(WeekAssessActivity.this,"");
                menddt.dateTimePicKDialog(mEndDate, 1, null);
                break;
            case R.id.btnSearch:
                // The task receives the base URL and archivesCode separately and appends the date
                // range itself; the panel is hidden right after the request starts, not when it
                // finishes.
                new InitThread()
                        .execute("http://203.0.113.10:8089/doctor/Assessment/SelectWeekAssessment?ArchivesCode=",
                                archivesCode);
                mLayoutDate.setVisibility(View.INVISIBLE);
                break;
            case R.id.btnCancel:
                mLayoutDate.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //自定义异步线程
    class InitThread extends AsyncTask<Object,Object,Object>{

        /**
         * Parsed result, filled in the background and read in onPostExecute; stays null if the
         * response is null or empty.
         */
        List<WeekAssessEntity> list;
        String strResult = "";

        @Override
        protected void onPreExecute() {
            mDialog.show();
        }
         //执行异步任务，相当于Thread的run()方法
        @Override
        protected Object doInBackground(Object... params) {
            HttpGetPost httpGetPost = new HttpGetPost();
            // Produces base URL + archivesCode + "&startDate=…&endDate=…" from the dates currently
            // shown in the two TextViews.
            String url = params[0].toString()+params[1].toString()+"&startDate=" + mStartDate.getText() + "&endDate=" + mEndDate.getText();
            MyLogger.d("WeekAssessActivity",url);
            strResult = httpGetPost.getRequest(url);
            if (strResult != null && !"".equals(strResult)) {
                list = JsonParser.parserArray(strResult, WeekAssessEntity.class);
            }
            return params;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed before the result is checked, so it also closes on empty
            // responses.
            mDialog.dismiss();
            // Only a non-empty result replaces the adapter; otherwise a toast reports that nothing
            // was found and the rows shown before stay on screen.
            if (list != null && list.size() > 0) {
                //解析完成  重新设置adapter
                    adapter = new CommonAdapter<WeekAssessEntity>(WeekAssessActivity.this, list, R.layout.report_item, null) {

                        @Override
                        public void convert(com.vellania.doctor.adapter.ViewHolder holder,
                                            WeekAssessEntity item, int position) {
                            holder.setText(R.id.tv_time, item.getStartDate());
                            holder.setText(R.id.tv_name, "至");
                            holder.setText(R.id.tv_hospital, item.getEndDate());
                        }
                    };
                    lv_week_assess.setAdapter(adapter);
            } else {
                //json数据为空
                Toast.makeText(WeekAssessActivity.this, "未查询到相关数据", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
