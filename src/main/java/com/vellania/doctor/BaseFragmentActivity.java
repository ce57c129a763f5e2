/*
 * Fragment-capable base screen whose layout-bound back(View) handler just calls onBackPressed, so
 * it acts like the back key.
 */
package com.vellania.doctor;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带Fragment界面的基类：标题栏返回按钮（android:onClick="back"），与返回键相同
 */
public class BaseFragmentActivity extends FragmentActivity {

	public void back(View v) {
		onBackPressed();
	}
}
