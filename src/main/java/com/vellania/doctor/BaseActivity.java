/*
 * Base screen whose layout-bound back(View) handler simply calls onBackPressed, acting like the
 * back key.
 */
package com.vellania.doctor;

import android.app.Activity;
import android.view.View;

/**
 * 界面基类：标题栏返回按钮（android:onClick="back"），与返回键相同
 */
public class BaseActivity extends Activity {

	public void back(View v) {
		onBackPressed();
	}
}
