package com.vellania.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.adapter.CommonAdapter;
import com.vellania.doctor.adapter.ViewHolder;
import com.vellania.doctor.db.UserInfo;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class AccountActivity extends BaseActivity implements ViewHolder.ViewHolderCallBack{
	ListView userlistview;
	SharedPreferencesUtil sputils;
	CommonAdapter<UserInfo> adapter;
	DbUtils dbUtils;
	List<UserInfo> userList;
	LoginUtil mLoginUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		findview();

	}

	private void findview() {
		ActivityControlUtils.getInstance().addActivity(this);
		mLoginUtil =new LoginUtil(this);
		sputils = SharedPreferencesUtil.getInstance(this);
		userlistview = (ListView) findViewById(R.id.userlistview);
		View view = LayoutInflater.from(this).inflate(R.layout.account_list_item_add, null);
        Button btn_add = (Button) view.findViewById(R.id.account_btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,LoginActivity.class);
				intent.putExtra("from","AccountActivity");
				startActivityForResult(intent, 6);
			}
		});
		dbUtils = DbUtils.create(this, "ihszyuser.db");
		try {
			userList = dbUtils.findAll(UserInfo.class);
			adapter = new CommonAdapter<UserInfo>(this, userList, R.layout.account_list_item, this) {
				@Override
				public void convert(ViewHolder helper, UserInfo item, int pos) {
					helper.setText(R.id.account_tv_phone, item.getPhone());
					helper.setText(R.id.account_tv_name, item.getName());
					if(sputils.getPhone().equals(item.getPhone())){
						helper.setImageResource(R.id.account_iv_select, R.drawable.account_item_check);
					}else{
						helper.setImageResource(R.id.account_iv_select, R.drawable.account_item_uncheck);
					}
					helper.setOnClick(R.id.account_iv_delete, pos);
				}
			};
			userlistview.addFooterView(view, null, false);
			userlistview.setAdapter(adapter);
		} catch (DbException e) {
			e.printStackTrace();
		}

		userlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String phone = userList.get(position).getPhone();
				String password = userList.get(position).getPassword();
				userList.get(position).getType();
				if(phone.equals(sputils.getPhone())){
					finish();
				}else{
					mLoginUtil.login(phone,password,"account");
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void click(int position, int viewId, View view) {
		String phone = userList.get(position).getPhone();
		if(phone.equals(sputils.getPhone())){
			mLoginUtil.logOut(phone);
		}else{
			mLoginUtil.deleUserByPhone(phone);
			userList.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
