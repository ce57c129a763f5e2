/*
 * Spinner adapter over a string array, wrapped by Arrays.asList into a fixed-size list backed by
 * that array.
 */
package com.vellania.doctor.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 下拉框适配器: 数据为字符串数组(如 R.array 中的选项)
 */
public class MySpinnerAdapter2 extends MySpinnerAdapter {

	public MySpinnerAdapter2(Context context, String[] items) {
		super(Arrays.asList(items), context);
	}
}
