package com.vellania.doctor;

import android.app.Activity;
import android.view.View;

/**
 * 界面基类：标题栏返回按钮（android:onClick="back"）
 */
public class BaseActivity extends Activity {

	public void back(View v) {
		finish();
	}
}
