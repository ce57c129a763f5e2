/*
 * Loads the signed-in user's mailing profile from the IntegralMall endpoint and lets the user
 * correct the ID number and work unit. onCreateView inflates the layout once and calls getdata,
 * which posts a "LearnMailingInfo" request keyed by the user id from SharedPreferencesUtil and
 * fills the text fields from the reply. onActivityCreated wires the save button, which checks the
 * ID and unit before save posts "updateLearnMailingInfo". On a "True" reply the new unit is stored
 * in preferences and echoed into its field.
 */
package com.vellania.doctor.activity.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.TimeAddress;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.IDnumDistinguish;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAddressFragment extends Fragment{
	private TextView et_unit;
	private TextView et_id;
	private View rootView;
	SharedPreferencesUtil spUtil;
	Button btn_save;
	TextView tv_area;
	TextView tv_name;
	TextView tv_division;
	TextView tv_duty;
	TextView tv_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// rootView is cached on the fragment, so inflating, view lookup and the profile request
		// happen only on the first onCreateView; later calls return the already filled layout.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.time_address_fragment,
					null);
			et_id = (TextView) rootView.findViewById(R.id.et_id);
			et_unit = (TextView) rootView.findViewById(R.id.et_unit);
			 tv_name = (TextView) rootView.findViewById(R.id.et_name);
			 tv_area = (TextView) rootView.findViewById(R.id.et_area);
			 tv_division = (TextView) rootView.findViewById(R.id.et_division);
			 tv_duty = (TextView) rootView.findViewById(R.id.et_duty);
			 tv_title = (TextView) rootView.findViewById(R.id.et_title);
			btn_save = (Button) rootView.findViewById(R.id.btn_save);
			getdata();
		}
		// A cached view can still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		 // btn_save and the text fields are looked up in onCreateView, which runs before
		 // onActivityCreated, so they are set here.
		 btn_save.setOnClickListener(new View.OnClickListener() {

			          @Override
			        	 public void onClick(View v) {
			        	      String id = et_id.getText().toString().trim();
			        	      String units = et_unit.getText().toString().trim();
			        	      // The length test runs before IDnumDistinguish.isId, so a
			        	      // 15-character number is rejected without calling it; both failing
			        	      // branches show the same not-an-ID message.
			        	      if (id.length()==18) {
			        	    	   if (IDnumDistinguish.isId(id)) {
			        	    		   if (TextUtils.isEmpty(units)) {
			        	    			   BaseToast.show2(getActivity(), "所在机构不能为空");
			        	    		    }else {
			        	    		    	save(id,units);
			        				}
			        				
			        			} else {
			        				BaseToast.show2(getActivity(), "您输入的不是身份证");
			        			}
			        		} else {
			        			BaseToast.show2(getActivity(), "您输入的不是身份证");
			        		}
			        	}
			});
	}
	private void getdata() {
		// spUtil is assigned here and reused later by save, so save relies on getdata having run
		// first.
		spUtil = SharedPreferencesUtil.getInstance(getActivity());
		WaitDialog mDialog =  new WaitDialog(
				getActivity(), "正在加载。。。", R.drawable.waiting_gif);
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", "LearnMailingInfo");
		params.put("User_ID", spUtil.getUserId());
	CustomInitTask<TimeAddress> search = new CustomInitTask<TimeAddress>(
			TimeAddress.class, mDialog, getActivity()) {

		@Override
		public void init(List<TimeAddress> data) {
           // Only the first record of the reply is shown; an empty list leaves the fields as
           // inflated.
           if (data!=null&&!"".equals(data)&&data.size()>0) {
        	   TimeAddress address=data.get(0);
        	   tv_title.setText(address.getTitle());
        	   tv_duty.setText(address.getPosition());
        	   tv_division.setText(address.getDepartment());
        	   tv_area.setText(address.getLocalArea());
        	   et_unit.setText(address.getWorkUnits());
        	   et_id.setText(address.getIcard());
        	   tv_name.setText(address.getUsername());
			}
		}
		@Override
		public void initNull() {
		}
	};
	search.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall","IntegralMall", GsonTools.getMapJson(params));	
	}
	/**
	 * units is final because the anonymous task reads it in its callback.
	 */
	private void save(String id, final String units) {
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", "updateLearnMailingInfo");
		params.put("User_ID", spUtil.getUserId());
		params.put("Icard", id);
		params.put("WorkUnits", units);
		TrueOrFalseTask check = new TrueOrFalseTask(getActivity()) {
			
			@Override
			public void init(String data) {
				// Only the exact string "True" counts as success; any other reply, including null,
				// shows the failure message and leaves preferences unchanged.
				if ("True".equals(data)) {
					 spUtil.setUnit(units);
					et_unit.setText(units);
					BaseToast.show2(getActivity(), "修改成功");
				} else {
					BaseToast.show2(getActivity(), "修改失败");
				}			
			}
		};
		check.execute("http://203.0.113.10:8089/doctor/YHPersonCenter/IntegralMall", "IntegralMall",GsonTools.getMapJson(params));
	}

}
