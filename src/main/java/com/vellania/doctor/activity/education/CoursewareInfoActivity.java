/*
 * Shows one courseware document and lets the user open it, delete its local copy, and mark or
 * unmark it as collected. At creation it reads the extras `type`, `path`, `name`, `id` and
 * `position` and derives a local file name from `path`. If that file is missing under the
 * external-storage folder `/aihszy/`, it starts a download through `DownOfficeFile`; otherwise it
 * just shows the open control. It then asks the server for the collect status, which fills
 * `collectInfo` and the icon. `collect()` reads and flips that shared field, and the status load
 * and each toggle set a result carrying `position` for the calling screen.
 */
package com.vellania.doctor.activity.education;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.education.entity.CoursewareEntity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CollectUtil;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.DownOfficeFile;
import com.vellania.doctor.view.WaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：文件浏览详情页
 */
public class CoursewareInfoActivity extends BaseActivity {

    private final String TAG = CoursewareInfoActivity.class.getSimpleName();

    private TextView tv_name;
    private ProgressBar my_progressbar;
    ImageView iv_type;
    ImageView ivCollect;
    String type;
    String path;
    String fileName;
    Intent intent;
    String name;
    private LinearLayout ll_open, ll_down;
    private TextView tv_collect, tv_progress;
    String id;
    /**
     * Collect state: 1 means collected and 0 means not. It starts at 0 until the status query
     * answers, so a tap before then takes the "collect" branch.
     */
    int collectInfo;
    DownOfficeFile mDownOfficeFile;
    String fileUrl;
    private WaitDialog mDialog;
    SharedPreferencesUtil spUtil;
    /**
     * Index passed in by the caller, or -1 when the extra is absent. It is echoed back unchanged
     * in every result intent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware_info);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);
        mDialog = new WaitDialog(this, "", R.drawable.waiting_gif);
        // Views must be bound and extras read before `setData()`, which uses both.
        findView();
        getintent();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is assigned on every resume, and each assignment replaces the previous one.
        tv_collect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collect();
                    }
                }
        );
    }

    private void getintent() {
        intent = getIntent();
        type = intent.getStringExtra("type");
        path = intent.getStringExtra("path");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        position = intent.getIntExtra("position", -1);
        // The same `fileName` names the download target and the file that `open` and `delete` look
        // for.
        fileName = StringTools.getfileName(path);
    }


    private void findView() {
        my_progressbar = (ProgressBar) findViewById(R.id.my_progressbar);
        ll_open = (LinearLayout) findViewById(R.id.ll_open);
        ll_down = (LinearLayout) findViewById(R.id.ll_down);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        ivCollect = (ImageView) findViewById(R.id.ivpic_collect);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
    }

    private void setData() {
        // Only these three extensions get an icon; any other type keeps the layout's default
        // image.
        if (".ppt".equals(type)) {
            iv_type.setImageResource(R.drawable.office_ppt_big);
        } else if (".doc".equals(type)) {
            iv_type.setImageResource(R.drawable.office_doc_big);
        } else if (".pdf".equals(type)) {
            iv_type.setImageResource(R.drawable.office_pdf_big);
        }
        tv_name.setText(name);
        MyLogger.i(TAG, "name=" + name + "path=" + path + "fileName=" + fileName);
        // The downloader drives the progress bar, the progress text and the open/download layouts
        // itself; `downFile` runs only when the local copy is absent.
        mDownOfficeFile = new DownOfficeFile(my_progressbar, fileName, ll_open, ll_down, tv_progress);
        // For example, if `fileName` is "a.pdf", this becomes "<external storage
        // root>/aihszy/a.pdf".
        fileUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aihszy/" + fileName;
        File file = new File(fileUrl);
        if (!file.exists()) {
            mDownOfficeFile.downFile(this, path);
        } else {
            ll_open.setVisibility(View.VISIBLE);
        }
        // The collect status is requested whether or not a download was started.
        getCollectInfo();
    }

    /**
     * 打开文件
     */
    public void open(View view) {
        try {
            // The viewer intent is chosen by `type`, and an unmatched type does nothing. If
            // starting the activity throws, for example because no app can handle it, a toast asks
            // the user to install an office app.
            if (".ppt".equals(type)) {
                startActivity(CommonIntent.getPptFileIntent(fileUrl));
            } else if (".doc".equals(type)) {
                startActivity(CommonIntent.getWordFileIntent(fileUrl));
            } else if (".pdf".equals(type)) {
                startActivity(CommonIntent.getPdfFileIntent(fileUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseToast.show2(this, "请先安装Office相关软件");
        }
    }

    /**
     * 删除文件
     */
    public void delete(View view) {
        // The path is rebuilt exactly as in `setData()`, so it names the same file.
        fileUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aihszy/" + fileName;
        File file = new File(fileUrl);
        // If the file does not exist, nothing happens: no toast is shown and the screen stays
        // open.
        if (file.exists()) {
            file.delete();
            BaseToast.show2(this, "删除成功");
            finish();
        }
    }

    /**
     * 是否收藏
     */
    private void getCollectInfo() {
        Map<String, String> requestData = new HashMap<String, String>();
        requestData.put("type", "CoursewareDetails");
        requestData.put("Courseware_ID", id);
        // The map is sent as JSON together with the service name passed to `execute`.
        requestData.put("User_ID", spUtil.getUserId());

        new CustomInitTask<CoursewareEntity>(CoursewareEntity.class, mDialog, this) {
            @Override
            public void init(List<CoursewareEntity> list) {
                if (!"".equals(list) && list != null) {
                    Intent intent = new Intent();
                    // A result is set as soon as the status loads, so the caller gets `position`
                    // even without a toggle; later toggles overwrite it.
                    intent.putExtra("result", "True");
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    CoursewareEntity entity = list.get(0);
                    // Values other than 0 or 1 leave the icon unchanged, and `collect()` ignores
                    // them too.
                    collectInfo = entity.getShouChang();
                    if (collectInfo == 1) {
                        ivCollect.setImageResource(R.drawable.collected);
                    } else if (collectInfo == 0) {
                        ivCollect.setImageResource(R.drawable.collect);
                    }
                }
            }

            @Override
            public void initNull() {

            }
        }.execute("http://203.0.113.1:8089/doctor/YHEducationa/EducationalCourseware", "EducationalCourseware", GsonTools.getMapJson(requestData));
    }

    private void collect() {
        // The same id and "12" arguments are passed to both `collect` and `deleCollect`; only the
        // current state decides which is called.
        if (collectInfo == 0) {
            new CollectUtil() {
                @Override
                public void success() {
                    // State changes only in the success callback, so a failed request leaves
                    // `collectInfo` and the result untouched. The result carries the new value.
                    collectInfo = 1;
                    Intent intent = new Intent();
                    intent.putExtra("result", "True");
                    intent.putExtra("collectInfo", collectInfo);
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                }
            }.collect(id, "12", this, ivCollect);
        } else if (collectInfo == 1) {
            new CollectUtil() {

                @Override
                public void success() {
                    // This mirrors the branch above: a successful removal sets the state to 0 and
                    // reports it with `position`.
                    collectInfo = 0;
                    Intent intent = new Intent();
                    intent.putExtra("result", "True");
                    intent.putExtra("collectInfo", collectInfo);
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                }
            }.deleCollect(id, "12", this, ivCollect);
        }
    }
}
