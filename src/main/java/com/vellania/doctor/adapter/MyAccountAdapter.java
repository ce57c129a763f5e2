/*
 * Adapter that lists stored accounts, showing each account's phone and name and marking the one
 * whose phone equals the phone saved in shared preferences. Delete clicks go to the abstract
 * onclickdelete. Each getView call reads the current phone and inflates a fresh row without
 * reusing convertView, so the check mark never needs resetting on rows that are not current.
 */
package com.vellania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.db.UserInfo;
import com.vellania.doctor.utils.SharedPreferencesUtil;

import java.util.List;

public abstract class MyAccountAdapter extends BaseAdapter{

    List<UserInfo> userList;
    Context context;
    public MyAccountAdapter(List<UserInfo> userList, Context context){
        this.userList = userList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(context);
        String currentPhone =  util.getPhone();

        UserInfo info = userList.get(position);
        convertView =  LayoutInflater.from(context).inflate(R.layout.account_list_item, null);
        TextView tvPhone = (TextView) convertView.findViewById(R.id.account_tv_phone);
        TextView tvName = (TextView) convertView.findViewById(R.id.account_tv_name);
        ImageView ivSelect = (ImageView) convertView.findViewById(R.id.account_iv_select);
        ImageView ivDelete = (ImageView) convertView.findViewById(R.id.account_iv_delete);
        tvPhone.setText(info.getPhone());
        tvName.setText(info.getName());
        // Only the matching row gets the checked background; all other rows keep the layout's
        // default.
        if (currentPhone.equals(info.getPhone())) {
            ivSelect.setBackgroundResource(R.drawable.account_item_check);
        }
        ivSelect.setTag(position);
        ivDelete.setTag(position);
        ivDelete.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is looked up through the index stored in the tag, while position comes
                // from the captured argument; both hold the same row index, e.g. row 2 reports the
                // phone at index 2 and position 2.
                int index = Integer.parseInt(v.getTag().toString());
                String phone = userList.get(index).getPhone();
                onclickdelete(phone,position);
            }
        });
        return convertView;
    }

    public abstract void onclickdelete (String Phone, final int position);
}
