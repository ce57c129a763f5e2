/*
 * Lets the user view and edit a mailing name, phone number and address. onActivityCreated loads
 * the saved address into the three fields, then wires the save button, which validates the trimmed
 * input before posting it; both requests go to the same endpoint with a different type value.
 * onCreateView must run first, since it finds the views that the load callback and the click
 * handler use.
 */
package com.vellania.doctor.activity.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.Address;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreAddressFragment extends Fragment {
	/**
	 * Inflated once and reused when the fragment's view is recreated, so the same field views come
	 * back.
	 */
	private View rootView;
	SharedPreferencesUtil spUtil;
	EditText ed_name;
	EditText ed_phone;
	EditText ed_address;
	Button btn_save;
	WaitDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.score_address_fragment, null);
			ed_name = (EditText) rootView.findViewById(R.id.ed_name);
			ed_phone = (EditText) rootView.findViewById(R.id.ed_phone);
			ed_address = (EditText) rootView.findViewById(R.id.ed_address);
			btn_save = (Button) rootView.findViewById(R.id.btn_save);

		}

		// A reused rootView may still be attached to a previous container; it is detached first
		// because a view that already has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before getData runs, since the request reads the user id from it.
		spUtil = SharedPreferencesUtil.getInstance(getActivity());
		mDialog = new WaitDialog(getActivity(), "正在加载。。。",
				R.drawable.waiting_gif);

		getData();
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = ed_name.getText().toString().trim();
				String phone = ed_phone.getText().toString().trim();
				String address = ed_address.getText().toString().trim();
				// Checks run in order and stop at the first failure, so an empty phone is reported
				// as empty rather than as badly formatted.
				if (TextUtils.isEmpty(name)) {
					BaseToast.show2(getActivity(), "名字不能为空");
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					BaseToast.show2(getActivity(), "手机号不能为空");
					return;
				}
				if (TextUtils.isEmpty(address)) {
					BaseToast.show2(getActivity(), "地址不能为空");
					return;
				}
				// Format is checked only after the phone is known to be non-empty.
				if (!StringTools.isMobileNO(phone)) {
					BaseToast.show2(getActivity(), "手机号格式不正确");
					return;
				}
				save(name, phone, address);
			}
		});
	}

	private void save(String name, String phone, String address) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "updateMailingInfo");
		map.put("User_ID", spUtil.getUserId());
		map.put("name", name);
		map.put("cellnumber", phone);
		map.put("address", address);

		// Success is an exact "True" reply; the fields keep the entered values either way.
		new TrueOrFalseTask(getActivity()) {
			@Override
			public void init(String result) {
				if ("True".equals(result)) {
					BaseToast.show2(getActivity(), "修改成功");
				} else {
					BaseToast.show2(getActivity(), "修改失败");
				}

			}
		}.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall", "IntegralMall", GsonTools.getMapJson(map));
	}

	private void getData() {
		Map<String, String> map = new HashMap<>();
		map.put("type", "MailingInfo");
		map.put("User_ID", spUtil.getUserId());
		new CustomInitTask<Address>(Address.class, mDialog, getActivity()) {

			@Override
			public void init(List<Address> result) {
				// Only the first record fills the fields; a null or empty list leaves them as they
				// are, as does initNull.
				if (result != null && !"".equals(result) && result.size() > 0) {
					Address address = result.get(0);
					ed_name.setText(address.getUsername());
					ed_phone.setText(address.getPhone());
					ed_address.setText(address.getAddress());

				}

			}

			@Override
			public void initNull() {

			}

		}.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall", "IntegralMall", GsonTools.getMapJson(map));
	}

}
