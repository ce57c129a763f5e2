/*
 * Adapter that renders each string of a list as one centred black TextView row for spinners; it
 * keeps a reference to the list and reads it on every call.
 */
package com.vellania.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉框适配器: 每项一行文字
 */
public class MySpinnerAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public MySpinnerAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; styling is applied only when a new TextView is
		// created, and only the text is reset.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(10, 15, 10, 15);
		}
		tv.setText(list.get(position));
		return tv;
	}
}
