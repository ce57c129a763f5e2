/*
 * Collects a patient's record on one form and posts it to the server as JSON. The form starts
 * blank for a new record, or is prefilled from a PatientInfo in the launching intent when editing.
 * onCreate binds the views, builds the spinner lists and the ID-number watcher, then reads the
 * intent, in that order because prefilling selects spinner entries by value. Two scan buttons open
 * CaptureActivity, and onActivityResult writes the scanned code into the matching device field.
 * save checks the inputs locally, sends them through TrueOrFalseTask and turns the server's reply
 * into a toast; on success it returns RESULT_OK to the caller and finishes.
 */
package com.vellania.doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.patient.entity.PatientInfo;
import com.vellania.doctor.adapter.MySpinnerAdapter;
import com.vellania.doctor.scan.activity.CaptureActivity;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.IDnumDistinguish;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.ViewUtils;
import com.vellania.doctor.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the form views plus the spinner lists that getData fills and that getintent and save read
 * back by value or position.
 */
public class NewFilesActivity extends BaseActivity {
    private EditText et_name, et_phone, et_id_num, et_urgent_phone, et_device, et_device_sugar;// 姓名，个人电话，身份证，紧急联系人，血压设备，血糖设备编号
    private TextView activitytitle, tv_sex, tv_age, tv_hospital, tv_scan, tv_scan2;// 标题，性别，年龄，建档单位，扫描，扫描2
    private Spinner spinner_height, spinner_weight, spinner_device, spinner_device_sugar;// 身高，体重，血压设备，血糖设备
    private Intent intent;
    /**
     * Created once in onCreate and handed to every TrueOrFalseTask that save starts.
     */
    private WaitDialog mDialog;
    private String from;// 来源，"info"表示修改已有档案
    private MySpinnerAdapter heightAdapter, weightAdapter, deviceAdapter;
    /**
     * Backing lists for the spinners; index 0 of the height and weight lists is the placeholder
     * entry meaning no value.
     */
    private List<String> heightList, weightList, deviceList;
    /**
     * Assigned only in edit mode; stays null when the screen creates a new record.
     */
    private PatientInfo mPatientInfo;
    private SharedPreferencesUtil spUtil;
    /**
     * Server-side user id of the record being edited; stays null for a new record, so save then
     * sends no PBI_UserID.
     */
    private String PBI_UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_files);
        ActivityControlUtils.getInstance().addActivity(this);
        spUtil = SharedPreferencesUtil.getInstance(this);
        mDialog = new WaitDialog(this, "", R.drawable.waiting_gif);
        // Order matters: findView must run before getData, which attaches adapters to the
        // spinners, and getData before getintent, which selects spinner items by value and checks
        // values against heightList and weightList.
        findView();
        getData();
        getintent();
    }

    private void findView() {
        tv_scan2 = (TextView) findViewById(R.id.tv_scan2);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        activitytitle = (TextView) findViewById(R.id.activityTitle);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_id_num = (EditText) findViewById(R.id.et_id_num);
        et_urgent_phone = (EditText) findViewById(R.id.et_urgent_phone);
        et_device = (EditText) findViewById(R.id.et_device);
        et_device_sugar = (EditText) findViewById(R.id.et_device_sugar);
        tv_hospital = (TextView) findViewById(R.id.et_hospital);

        spinner_device = (Spinner) findViewById(R.id.spinner_device);
        spinner_height = (Spinner) findViewById(R.id.spinner_height);
        spinner_weight = (Spinner) findViewById(R.id.spinner_weight);
        spinner_device_sugar = (Spinner) findViewById(R.id.spinner_device_sugar);
        // Both scan buttons launch the same CaptureActivity and differ only in request code: 41
        // for the blood pressure device field, 42 for the blood sugar one. onActivityResult routes
        // the result by that code.
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(NewFilesActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 41);
            }
        });
        tv_scan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(NewFilesActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 42);
            }
        });
    }

    /**
     * Builds the option lists, attaches adapters, preselects defaults, installs the ID-number
     * watcher and shows the logged-in user's unit from SharedPreferences.
     */
    private void getData() {
        deviceList = new ArrayList<String>();

        // Two user slots; save sends the selected position plus one, so the first entry is user
        // code 1 and the second is code 2.
        deviceList.add("用户1");
        deviceList.add("用户2");

        heightList = new ArrayList<String>();
        weightList = new ArrayList<String>();
        heightList.add("一一cm");
        // Yields 50cm to 250cm, 201 values after the placeholder; the weight loop below yields
        // 20kg to 200kg, 181 values.
        for (int i = 0; i <= 200; i++) {
            heightList.add((i + 50) + "cm");
        }
        weightList.add("一一kg");
        for (int i = 0; i <= 180; i++) {
            weightList.add((i + 20) + "kg");
        }
        deviceAdapter = new MySpinnerAdapter(deviceList, this);
        heightAdapter = new MySpinnerAdapter(heightList, this);
        weightAdapter = new MySpinnerAdapter(weightList, this);
        spinner_device.setAdapter(deviceAdapter);
        // One adapter and list back both device spinners, so the two always offer identical
        // options.
        spinner_device_sugar.setAdapter(deviceAdapter);
        spinner_height.setAdapter(heightAdapter);
        // Default selections for a new record; getintent replaces them when editing.
        ViewUtils.setSpinnerItemSelectedByValue(spinner_height, "165cm");
        spinner_weight.setAdapter(weightAdapter);
        ViewUtils.setSpinnerItemSelectedByValue(spinner_weight, "60kg");

        // Fills sex and age once the ID number has exactly 18 characters and passes
        // IDnumDistinguish.isId. temp holds the text from the latest onTextChanged, which fires
        // before afterTextChanged.
        TextWatcher idNumWatcher = new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() == 18 && IDnumDistinguish.isId("" + temp)) {
                    String sex = IDnumDistinguish.getSex("" + temp);
                    String age = IDnumDistinguish.GetAge("" + temp);
                    tv_sex.setText(sex);
                    tv_age.setText(age);
                } else if (temp.length() == 18 && !IDnumDistinguish.isId("" + temp)) {
                    BaseToast.show2(NewFilesActivity.this, "请输入正确的身份证号");
                    tv_sex.setText("");
                    tv_age.setText("");
                } else {
                    tv_sex.setText("");
                    tv_age.setText("");
                }
            }
        };
        et_id_num.addTextChangedListener(idNumWatcher);
        // Default unit for a new record; the record's own unit replaces it in edit mode.
        tv_hospital.setText(spUtil.getUnit());
    }

    /**
     * Only a from extra equal to info switches to edit mode, which retitles the screen and
     * prefills the fields from the serialized PatientInfo. Otherwise the form keeps the defaults
     * from getData.
     */
    private void getintent() {
        // 初始化数据
        intent = getIntent();
        from = intent.getStringExtra("from");
        if ("info".equals(from)) {
            activitytitle.setText("修改档案");
            mPatientInfo = (PatientInfo) intent.getSerializableExtra("mPatientInfo");
            if (mPatientInfo != null && !"".equals(mPatientInfo)) {
                // 性别，年龄，姓名，个人电话，身份证号，紧急联系电话，
                // 血压设备号，血压设备用户号，血糖设备号，血糖设备用户号
                // 身高，体重，建档单位
                String idCard = mPatientInfo.getPBI_ICard().trim();
                // Sex and age are recomputed from the stored ID number instead of being read from
                // the record.
                String sex = IDnumDistinguish.getSex(idCard).trim();
                String age = IDnumDistinguish.GetAge(idCard).trim();
                PBI_UserID = mPatientInfo.getPBI_UserID();
                tv_sex.setText(sex);
                tv_age.setText(age);
                et_name.setText(mPatientInfo.getPBI_UserName());
                et_phone.setText(mPatientInfo.getPBI_PersonPhone());
                // Setting the ID text also fires the watcher. It recomputes sex and age for an
                // 18-character valid number and clears them otherwise.
                et_id_num.setText(idCard);
                et_urgent_phone.setText(mPatientInfo.getPBI_ContactPhone1());

                et_device.setText(mPatientInfo.getPBI_XYMacID());
                // Stored user codes 0 and 1 both select the first slot, and any other code selects
                // the second. For example, code 2 selects index 1, which save sends back as 2.
                if (mPatientInfo.getPBI_XYUserCode() == 1 || mPatientInfo.getPBI_XYUserCode() == 0) {
                    spinner_device.setSelection(0);
                } else {
                    spinner_device.setSelection(1);
                }
                if (mPatientInfo.getPBI_XTUserCode() == 1 || mPatientInfo.getPBI_XTUserCode() == 0) {
                    spinner_device_sugar.setSelection(0);
                } else {
                    spinner_device_sugar.setSelection(1);
                }
                et_device_sugar.setText(mPatientInfo.getPBI_XTMacID());
                // Rebuilds the spinner label from the stored value, e.g. 170 gives 170cm. A label
                // not in the list, such as 300cm, falls back to the placeholder entry.
                String h = StringTools.defaultValue(mPatientInfo.getPBI_Height(), "一一") + "cm";
                if(!heightList.contains(h)){
                    h = "一一cm";
                }
                String w = StringTools.defaultValue(mPatientInfo.getPBI_Weight(), "一一") + "kg";
                if(!weightList.contains(w)){
                    w = "一一kg";
                }
                ViewUtils.setSpinnerItemSelectedByValue(spinner_height, h);
                ViewUtils.setSpinnerItemSelectedByValue(spinner_weight, w);
                tv_hospital.setText(mPatientInfo.getPBI_CreateArchivesUnit());
            }
        }
    }

    /**
     * Reads the form and runs the local checks in order, stopping at the first failure with a
     * toast. Only when every check passes does it build and send the request.
     */
    public void save(View view) {
        String name = et_name.getText().toString().trim();// 姓名
        String phone = et_phone.getText().toString().trim();// 个人电话
        // Lowercased, so an uppercase X in the number is sent as x.
        String idNum = et_id_num.getText().toString().trim().toLowerCase();// 身份证
        String urgentPhone = et_urgent_phone.getText().toString().trim();// 紧急联系人
        String sex = tv_sex.getText().toString();
        String h = spinner_height.getSelectedItem().toString();
        // Splitting on the unit's first letter leaves the number in element 0, e.g. 165cm gives
        // 165; weight is split on k the same way. The placeholder yields its dash text, which is
        // blanked so an empty value is sent.
        String[] hs = h.split("c");
        if ("一一".equals(hs[0]))
            hs[0] = "";
        String w = spinner_weight.getSelectedItem().toString();
        String[] ws = w.split("k");
        if ("一一".equals(ws[0]))
            ws[0] = "";
        String device = et_device.getText().toString().trim();// 血压
        String deviceSugar = et_device_sugar.getText().toString().trim();// 血糖
        // Spinner position 0 or 1 becomes user code 1 or 2.
        int deviceCode = spinner_device.getSelectedItemPosition() + 1;
        int deviceSugarCode = spinner_device_sugar.getSelectedItemPosition() + 1;
        // The urgent phone is optional, but it must differ from the personal phone and be a valid
        // mobile number when given. The device numbers are not checked here.
        if (TextUtils.isEmpty(name)) {
            BaseToast.show2(this, "名字必填");
        } else if (TextUtils.isEmpty(phone)) {
            BaseToast.show2(this, "个人电话必填");
        } else if (!StringTools.isMobileNO(phone)) {
            BaseToast.show2(this, "手机号码格式不正确");
        } else if (TextUtils.isEmpty(idNum)) {
            BaseToast.show2(this, "身份证号必填");
        } else if (!IDnumDistinguish.isId(idNum)) {
            BaseToast.show2(this, "身份证号格式不正确");
        } else if (phone.equals(urgentPhone)) {
            BaseToast.show2(this, "个人电话和紧急联系电话不能相同");
        } else if (!"".equals(urgentPhone) && !StringTools.isMobileNO(urgentPhone)) {
            BaseToast.show2(this, "紧急联系电话号码格式不正确");
        } else {
            // init receives the reply string from TrueOrFalseTask; codes 1 to 17 each map to a
            // specific rejection message.
            TrueOrFalseTask task = new TrueOrFalseTask(NewFilesActivity.this, mDialog, "md5") {
                @Override
                public void init(String result) {
                    if ("1".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "手机号已绑定");
                    } else if ("2".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "手机号不合法");
                    } else if ("3".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "身份证号已存在");
                    } else if ("4".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "身份证号码不正确");
                    } else if ("5".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "性别计算有误");
                    } else if ("6".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "紧急联系电话不合法");
                    } else if ("7".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "常用医院查询结果不同");
                    } else if ("8".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "血压计设备编号已绑定");
                    } else if ("9".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "血压计设备编号不存在");
                    } else if ("10".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "参数转换失败(身高体重)");
                    } else if ("11".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "血压设备用户号错误");
                    } else if ("12".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "血糖设备编号已绑定");
                    } else if ("13".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "该血糖设备编号不存在");
                    } else if ("14".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "血糖设备用户号错误");
                    } else if ("15".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "设备解绑失败");
                    } else if ("16".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "没有新建权限");
                    } else if ("17".equals(result)) {
                        BaseToast.show2(NewFilesActivity.this, "一天不能修改多次");
                    } else if ("True".equals(result)) {
                        // On success the toast wording depends on edit versus new mode. The result
                        // extra and RESULT_OK tell the caller before this screen finishes.
                        if ("info".equals(from)) {
                            BaseToast.show2(NewFilesActivity.this, "保存成功");
                        } else {
                            BaseToast.show2(NewFilesActivity.this, "新建成功");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("result", "True");
                        NewFilesActivity.this.setResult(RESULT_OK, intent);
                        NewFilesActivity.this.finish();
                    } else if ("False".equals(result) || null == result) {
                        BaseToast.show2(NewFilesActivity.this, "绑定失败");
                    }
                }
            };
            // Keys follow the server's PBI_ field names. Height and weight go as bare numbers or
            // empty strings, and the user codes as 1 or 2.
            Map<String, String> param = new HashMap<String, String>();
            param.put("type", "NewFile");
            // 姓名：PBI_UserName 个人电话：PBI_PersonPhone 身份证：PBI_ICard
            // 性别：PBI_Gender 紧急联系电话：PBI_ContactPhone1
            // 身高：PBI_Height 体重：PBI_Weight 血压计设备编号：PBI_XYMacID 血压设备用户号：PBI_XYUserCode
            param.put("PBI_UserName", name);
            param.put("PBI_PersonPhone", phone);
            param.put("PBI_ICard", idNum);
            param.put("PBI_Gender", sex);
            param.put("PBI_ContactPhone1", urgentPhone);
            param.put("PBI_Height", hs[0]);
            param.put("PBI_Weight", ws[0]);
            param.put("PBI_XYMacID", device);
            param.put("PBI_XYUserCode", String.valueOf(deviceCode));
            param.put("PBI_XTMacID", deviceSugar);
            param.put("PBI_XTUserCode", String.valueOf(deviceSugarCode));
            // 建档单位
            if ("info".equals(from)) {
                // Editing keeps the record's original unit, while a new record takes the logged-in
                // user's unit.
                param.put("PBI_CreateArchivesUnit", mPatientInfo.getPBI_CreateArchivesUnit());
            } else {
                param.put("PBI_CreateArchivesUnit", spUtil.getUnit());
            }
            // Id of the logged-in user from SharedPreferences, sent with every request.
            param.put("User_ID", spUtil.getUserId());
            // Only edit mode sets PBI_UserID, so a new record is sent without it.
            if (!"".equals(PBI_UserID) && null != PBI_UserID) {
                param.put("PBI_UserID", PBI_UserID);
            }
            // GsonTools serializes the whole map into one JSON string, which is sent together with
            // the label BaseInfo.
            task.execute("http://203.0.113.10:8089/doctor/PatientManagement/BaseInfo", "BaseInfo",
                    GsonTools.getMapJson(param));
        }
    }

    /**
     * 扫描返回后的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is not checked: any returned intent with a resultString extra fills the
        // field. A missing extra makes trim throw, and the catch only logs it.
        if (41 == requestCode) {
            if (null != intent && !"".equals(intent)) {
                try {
                    // 处理扫描结果（在界面上显示）
                    String sn = intent.getStringExtra("resultString").trim();
                    // Text containing a space is reduced by StringTools.getSetNum before it is
                    // shown.
                    if (sn.contains(" ")) {
                        sn = StringTools.getSetNum(sn);
                    }
                    et_device.setText(sn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Same handling as above, for the blood sugar device field.
        if (42 == requestCode) {
            if (null != intent && !"".equals(intent)) {
                try {
                    // 处理扫描结果（在界面上显示）
                    String sn = intent.getStringExtra("resultString").trim();
                    if (sn.contains(" ")) {
                        sn = StringTools.getSetNum(sn);
                    }
                    et_device_sugar.setText(sn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
