/*
 * Shows one patient's archive record. On creation it reads ArchivesCode from the launching intent,
 * posts it to the BaseInfo service, and fills the views from the first record returned. That
 * record is stored in mPatientInfo, which every click handler reads. Until it arrives, the edit
 * and measurement-record taps do nothing and send-letter shows a toast. Editing opens
 * NewFilesActivity with request code 26, and a "True" result runs setData again so the screen
 * reloads from the server.
 */
package com.vellania.doctor.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.patient.entity.PatientInfo;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.IDnumDistinguish;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.view.ViewUtils;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者档案页面
 *
 */
public class PatientInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvsendletter;//发送信件
	private TextView tvname;//用户名字
	private TextView tvage;//用户年龄
	private TextView tv_edit;//用户编辑
	private TextView tvsex;//性别
	private TextView tvphone, tv_id_number, tv_urgency_phone;//联系方式
	private TextView tvstature;//身高
	private TextView tvweight;//体重
	private TextView tv_bmi;//bmi
	private TextView tvdevicenumber;//设备号
	private TextView tvxtdevicenumber;//设备号
	private TextView activityTitle;//用户姓名用于显示醒目标题
	private TextView spinner_title;
	private TextView spinner_xt_title;
	LinearLayout ll_measure_record, ll_report;
	private ArrayAdapter<CharSequence> spinnerAdapter;
	private WaitDialog mDialog;//loading加载
	private String PBI_UserID, ArchivesCode;//从患者列表传过来的数据
	private final String TAG = PatientInfoActivity.class.getSimpleName();
	private CustomInitTask<PatientInfo> task;
	PatientInfo mPatientInfo;
	/**
	 * Index 0 is the placeholder shown when no device is bound; indexes 1 and 2 are the labels
	 * chosen from a device's user code in init.
	 */
	String[] strs = new String[]{"一一一", "用户1", "用户2"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_info);
		ActivityControlUtils.getInstance().addActivity(this);
		mDialog = new WaitDialog(this, "正在加载...", R.drawable.waiting_gif);
		PBI_UserID = getIntent().getStringExtra("PBI_UserID");
		ArchivesCode = getIntent().getStringExtra("ArchivesCode");
		spinnerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, strs);
		// findView must run before setData, because the task callback writes into the views that
		// findView looks up.
		findView();
		setData();
		setOnClick();
	}

	private void findView() {
		ll_measure_record = (LinearLayout) findViewById(R.id.ll_measure_record);
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		activityTitle = (TextView) findViewById(R.id.activityTitle);
		tvsendletter = (TextView) findViewById(R.id.tvsendletter);
		tvname = (TextView) findViewById(R.id.tvname);
		tvage = (TextView) findViewById(R.id.tvage);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tvsex = (TextView) findViewById(R.id.tvsex);
		tvphone = (TextView) findViewById(R.id.tvphone);
		tv_id_number = (TextView) findViewById(R.id.tv_id_number);
		tv_urgency_phone = (TextView) findViewById(R.id.tv_urgency_phone);

		tvstature = (TextView) findViewById(R.id.tvstature);
		tvweight = (TextView) findViewById(R.id.tvweight);
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		tvdevicenumber = (TextView) findViewById(R.id.tvdevicenumber);
		tvxtdevicenumber = (TextView) findViewById(R.id.tvxtdevicenumber);
		spinner_title = (TextView) findViewById(R.id.spinner_title);
		spinner_xt_title = (TextView) findViewById(R.id.spinner_xt_title);
		// Both device titles show the placeholder until the server record arrives.
		spinner_title.setText(strs[0]);
		spinner_xt_title.setText(strs[0]);
	}

	/**
	 * 从后台获取数据并设置到view上面
	 */
	private void setData() {
		// The task is given the class to build each record from, the wait dialog and the string
		// "md5"; init receives the resulting list.
		task = new CustomInitTask<PatientInfo>(PatientInfo.class, mDialog, PatientInfoActivity.this, "md5") {

			@Override
			public void initNull() {
			}

			@Override
			public void init(List<PatientInfo> mInfos) {
				// Only the first record of the list is displayed and kept for the click handlers.
				mPatientInfo = mInfos.get(0);
				if (mPatientInfo != null && !"".equals(mPatientInfo)) {
					MyLogger.i(TAG, mPatientInfo.toString());
					String mmCard = mPatientInfo.getPBI_ICard();//获取身份证号
					// Sex and age are not read from the record; both are derived from the ID card
					// number by IDnumDistinguish.
					String mmsex = IDnumDistinguish.getSex(mmCard);//根据身份证来区分性别
					String mmage = IDnumDistinguish.GetAge(mmCard);//根据身份证来获取年龄
					ViewUtils.setNameText(activityTitle, mPatientInfo.getPBI_UserName());
					ViewUtils.setNameText(tvname, mPatientInfo.getPBI_UserName());
					tvage.setText(mmage);
					tvsex.setText(mmsex);
					tvphone.setText(mPatientInfo.getPBI_PersonPhone());
					tv_id_number.setText(mmCard);
					tv_urgency_phone.setText(mPatientInfo.getPBI_ContactPhone1());

					String PBI_Height = "一一";
					String PBI_Weight = "一一";

					PBI_Height = mPatientInfo.getPBI_Height();
					// Height is kept only if it parses as a whole number from 50 to 250: "170"
					// stays, "300" and "170.5" (NumberFormatException) both become the
					// placeholder, and the placeholder itself fails to parse and so stays as is.
					PBI_Height = StringTools.defaultValue(PBI_Height, "一一");
					try {
						Integer height = Integer.valueOf(PBI_Height);
						if (height < 50 || height > 250) {
							PBI_Height = "一一";
						}
					} catch (NumberFormatException e) {
						PBI_Height = "一一";
					}

					PBI_Weight = mPatientInfo.getPBI_Weight();
					// Same check for weight, with an accepted range of 20 to 200.
					PBI_Weight = StringTools.defaultValue(PBI_Weight, "一一");
					try {
						Integer weight = Integer.valueOf(PBI_Weight);
						if (weight < 20 || weight > 200) {
							PBI_Weight = "一一";
						}
					} catch (NumberFormatException e) {
						PBI_Weight = "一一";
					}
					// The unit is appended even when the placeholder is shown.
					tvstature.setText(PBI_Height + "  cm");
					tvweight.setText(PBI_Weight + "  kg");
					if (mPatientInfo.getPBI_BMI() != null && !"".equals(mPatientInfo.getPBI_BMI())) {
						// Rounds BMI to two decimals: "22.8571" gives 2285.71, which rounds to
						// 2286 and divides back to 22.86. A null or empty BMI leaves tv_bmi
						// unchanged.
						float mbmi = Math.round((Float.parseFloat(mPatientInfo.getPBI_BMI()) * 100)) / (float) 100;
						tv_bmi.setText(mbmi + "  kg/㎡");
					}
					// A null or empty device id shows the placeholder; otherwise the id is shown
					// as is.
					if (!"".equals(mPatientInfo.getPBI_XYMacID()) && mPatientInfo.getPBI_XYMacID() != null) {
						tvdevicenumber.setText(mPatientInfo.getPBI_XYMacID());
					} else {
						tvdevicenumber.setText("一一一");
					}
					if (!"".equals(mPatientInfo.getPBI_XTMacID()) && mPatientInfo.getPBI_XTMacID() != null) {
						tvxtdevicenumber.setText(mPatientInfo.getPBI_XTMacID());
					} else {
						tvxtdevicenumber.setText("一一一");
					}
					// Only a null id selects the placeholder title; an empty but non-null id still
					// goes to the user-code branch, where code 0 or 1 picks strs[1] and any other
					// code picks strs[2].
					if (mPatientInfo.getPBI_XYMacID() == null) {
						spinner_title.setText(strs[0]);
					} else {
						if (mPatientInfo.getPBI_XYUserCode() == 0 || mPatientInfo.getPBI_XYUserCode() == 1) {
							spinner_title.setText(strs[1]);
						} else {
							spinner_title.setText(strs[2]);
						}
					}
					if (mPatientInfo.getPBI_XTMacID() == null) {
						spinner_xt_title.setText(strs[0]);
					} else {
						if (mPatientInfo.getPBI_XTUserCode() == 0 || mPatientInfo.getPBI_XTUserCode() == 1) {
							spinner_xt_title.setText(strs[1]);
						} else {
							spinner_xt_title.setText(strs[2]);
						}
					}
					// Flag "0" hides send-letter while keeping its space, "1" shows it, and any
					// other value leaves its visibility unchanged.
					if ("0".equals(mPatientInfo.getFlag())) {
						tvsendletter.setVisibility(View.INVISIBLE);
					} else if ("1".equals(mPatientInfo.getFlag())) {
						tvsendletter.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		// The request body is this map as JSON; only ArchivesCode is sent, not PBI_UserID.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "baseInfoArchivesCode");
		map.put("ArchivesCode", ArchivesCode);
		System.out.println("ArchivesCode:" + ArchivesCode);
		task.execute("http://203.0.113.10:8089/doctor/PatientManagement/BaseInfo", "BaseInfo", GsonTools.getMapJson(map));
	}

	private void setOnClick() {
		tv_edit.setOnClickListener(this);
		tvsendletter.setOnClickListener(this);
		ll_measure_record.setOnClickListener(this);
		ll_report.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 26 is the request code used when the edit screen is started from onClick.
		switch (requestCode) {

		case 26:
			if (data != null && !"".equals(data)) {
				data.getSerializableExtra("mPatientInfo");
				String result = data.getStringExtra("result");
				// On "True" the record is fetched again from the server instead of taken from the
				// returned intent.
				if ("True".equals(result)) {
					setData();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvsendletter:
			// A message can be sent only after the record has loaded and has a non-empty user id;
			// otherwise a "user does not exist" toast is shown.
			if (mPatientInfo != null && !"".equals(mPatientInfo)) {
				String userId = mPatientInfo.getUserId();
				if (!"".equals(userId) && userId != null)
					CommonIntent.sendMessage(this, mPatientInfo.getUserId(), mPatientInfo.getPBI_UserName(), mPatientInfo.getImagepath());
				else {
					BaseToast.show2(this, "该用户不存在");
					return;
				}
			} else {
				BaseToast.show2(this, "该用户不存在");
				return;
			}
			break;
		case R.id.tv_edit:{
			// Taps before the record loads are ignored; afterwards the whole record goes to the
			// edit screen, marked with from = "info".
			if (mPatientInfo == null) {
				break;
			}
			Intent intent = new Intent(PatientInfoActivity.this, NewFilesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mPatientInfo", mPatientInfo);
			intent.putExtras(bundle);
			intent.putExtra("from", "info");
			startActivityForResult(intent, 26);
			break;
		}
		case R.id.ll_measure_record:
			if (mPatientInfo != null) {
				Intent	intent_measure = new Intent(PatientInfoActivity.this, MeasureRecordActivity.class);
				// The extra keys "archivesCode" and "phone" are the ones PressureListFragment
				// reads from its host activity's intent.
				intent_measure.putExtra("archivesCode", mPatientInfo.getArchivesCode());
				intent_measure.putExtra("phone",mPatientInfo.getPBI_PersonPhone());
				startActivity(intent_measure);
			}
			break;
		case R.id.ll_report:
			Intent intent_report = new Intent(PatientInfoActivity.this, HealthReportActivity.class);
			// The report screen opens only when the loaded record has a non-empty phone number;
			// otherwise the tap does nothing.
			if (mPatientInfo != null && !"".equals(mPatientInfo)) {
				String phone = mPatientInfo.getPBI_PersonPhone();
				if (phone != null && !"".equals(phone)){
					intent_report.putExtra("archivesCode", mPatientInfo.getArchivesCode());
					intent_report.putExtra("phone",phone);
					startActivity(intent_report);
				}

			}
			break;
		default:
			break;

		}
	}
}
