/*
 * Dialog-style screen for changing the user's gender. It reads the current value from the "sex"
 * extra, checks the matching radio button and keeps the field sex in step with the selection. ok
 * sends ModifyGender with the chosen value. On "True" it returns that value under "sex" with
 * RESULT_OK. Any other reply shows a toast and closes without setting a result.
 */
package com.vellania.doctor.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public class ChengeSexAlertDialog extends BaseActivity {
    SharedPreferencesUtil sputils;
    TextView title;
    RadioGroup rgSex;
    RadioButton rdo_Boy, rdo_Girl;
    Intent intent;
    /**
     * The default stays in place when the extra is missing or holds any other value, so in those
     * cases the boy button is checked.
     */
    String sex = "男";
    WaitDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chenge_sex_alert_dialog);
        ActivityControlUtils.getInstance().addActivity(this);
        sputils = SharedPreferencesUtil.getInstance(this);
        mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
        rgSex = (RadioGroup) findViewById(R.id.rg_Sex);
        rdo_Boy = (RadioButton) findViewById(R.id.rdo_Boy);
        rdo_Girl = (RadioButton) findViewById(R.id.rdo_Girl);
        title = (TextView) findViewById(R.id.title);

        intent = getIntent();
        String sexInfo = intent.getStringExtra("sex");
        if ("男".equals(sexInfo)) {
            sex = "男";
        } else if ("女".equals(sexInfo)) {
            sex = "女";
        }
        // The button is checked before the listener is attached, so the listener does not run for
        // the initial state; sex is already correct.
        if ("男".equals(sex)) {
            rdo_Boy.setChecked(true);
        } else if ("女".equals(sex)) {
            rdo_Girl.setChecked(true);
        }
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons leave sex unchanged.
                switch (checkedId) {
                    case R.id.rdo_Boy:
                        sex = "男";
                        break;
                    case R.id.rdo_Girl:
                        sex = "女";
                        break;

                }
            }
        });

    }

    public void ok(View view) {
        if (!NetworkInfoUtils.getInfo(this)) {
            Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is sent even if the selection was never changed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "ModifyGender");

        params.put("User_ID", sputils.getUserId());
        params.put("User_Type", sputils.getType());
        params.put("Gender", sex);
        new TrueOrFalseTask(this, "md5") {
            @Override
            public void init(String json) {
                if ("True".equals(json)) {
                    Intent intent = new Intent();
                    intent.putExtra("sex", sex);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // finish runs without setResult, so the caller receives RESULT_CANCELED.
                    Toast.makeText(ChengeSexAlertDialog.this, "修改失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation", "BasicOperation", GsonTools.getMapJson(params));

    }

    public void cancel(View view) {
        // Closes without a result, so the caller sees RESULT_CANCELED.
        finish();
    }

    // Any touch that reaches the activity closes the dialog
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        // Returning true marks the touch as consumed; touches handled by the buttons are not
        // passed to this method.
        return true;

    }
}
