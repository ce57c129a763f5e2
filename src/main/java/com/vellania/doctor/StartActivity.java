package com.vellania.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.NetworkInfoUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;

/**
 * 开始界面，可以设置背景，然后初始化数据，准备完成之后，跳转到主界面
 * 
 */
public class StartActivity extends Activity {
    // 设置一秒钟之后主界面跳转
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private SharedPreferencesUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        if (!isTaskRoot()) {
            finish();
            return;
        }
        MainActivity.IS_UPDATE = true;
        spUtil = SharedPreferencesUtil.getInstance(this);
        // 延时启动主界面
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!spUtil.getIfLoad()) {
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(StartActivity.this, WelcomeActivity.class);
                    StartActivity.this.startActivity(mainIntent);
                    StartActivity.this.finish();
                } else {
                    if (spUtil.getIfLogin()) {
                        String phone = spUtil.getPhone();
                        String password = spUtil.getPassword();
                        LoginUtil loginUtil = new LoginUtil(StartActivity.this);
                        if (NetworkInfoUtils.getInfo(StartActivity.this)) {
                            loginUtil.login(phone, password, "start");
                        } else {
                            Intent mIntent = new Intent(StartActivity.this, MainActivity.class);
                            mIntent.putExtra("from", "logout");
                            mIntent.putExtra("clear", "clear");
                            startActivity(mIntent);
                            finish();
                        }
                    } else {
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(StartActivity.this, MainActivity.class);
                        StartActivity.this.startActivity(mainIntent);
                        StartActivity.this.finish();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
    }
}
