/*
 * Static helpers that fill common widgets: select a Spinner item by its text, write counts capped
 * at a maximum, shorten long names, and pick the collect icon.
 */
package com.vellania.doctor.view;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.vellania.doctor.R;

/**
 * 界面上常用的设置方法
 */
public class ViewUtils {

	/**
	 * 根据值选中Spinner中对应的条目
	 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares String.valueOf of each item, so non-string items match by their toString.
			// If nothing matches, the current selection is left unchanged.
			if (String.valueOf(adapter.getItem(i)).equals(value)) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	/**
	 * 标题加数量, 如 "全部问题(12)", 达到max显示(max-1)+
	 */
	public static void setNumText(TextView tv, String title, String num, int max) {
		tv.setText(title + "(" + countText(num, max) + ")");
	}

	/**
	 * 只显示数量, 达到max显示(max-1)+
	 */
	public static void setNumText2(TextView tv, String num, int max) {
		tv.setText(countText(num, max));
	}

	/**
	 * 设置名字 若过长截取字符串
	 */
	public static void setNameText(TextView tv, String name) {
		// Names longer than five characters keep their first five plus "...". A null name is
		// passed to setText unchanged.
		if (name != null && name.length() > 5) {
			name = name.substring(0, 5) + "...";
		}
		tv.setText(name);
	}

	/**
	 * 收藏图标: 1已收藏
	 */
	public static void setCollectImage(int collectInfo, ImageView iv) {
		if (collectInfo == 1) {
			iv.setImageResource(R.drawable.collected);
		} else {
			iv.setImageResource(R.drawable.collect);
		}
	}

	private static String countText(String num, int max) {
		int n;
		try {
			n = Integer.parseInt(num.trim());
		} catch (Exception e) {
			return "0";
		}
		// A null or unparseable num shows "0". Any value at or over max shows max-1 with a plus,
		// so max 100 and "150" gives "99+", while "42" stays "42".
		return n >= max ? (max - 1) + "+" : n + "";
	}
}
