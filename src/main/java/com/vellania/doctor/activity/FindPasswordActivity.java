/*
 * Lets a user reset a forgotten password with a phone number and a verification code, then hands
 * the phone and new password back to the screen that opened it. getcheck records the number the
 * code was requested for and passes the request to GetCheckUtil. submit then checks the current
 * entry against that recorded number and against the code read from SharedPreferencesUtil, and
 * validates both password fields. Only then does submitTask send the reset. A reply of "True"
 * returns RESULT_OK with an intent and closes the screen.
 */
package com.vellania.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.GetCheckUtil;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.ClearEditText;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
    ClearEditText ed_phone,ed_password,ed_password2;
    Button bt_get_check,bt_submit;
    LoginUtil mLoginUtil;
    ClearEditText et_check;
    /**
     * phone1 is the number typed when a code was requested and is set only in getcheck; phone2 is
     * the number typed at submit time, and the two must be equal for submit to go on.
     */
    String phone1,phone2;
    String password1,password2;
    SharedPreferencesUtil sputil;
    WaitDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ActivityControlUtils.getInstance().addActivity(this);
        sputil = SharedPreferencesUtil.getInstance(this);
        mLoginUtil = new LoginUtil(this);
        findview();

    }
    private  void findview(){
        ed_phone = (ClearEditText)findViewById(R.id.ed_phone);
        et_check = (ClearEditText) findViewById(R.id.et_check);
        ed_password = (ClearEditText)findViewById(R.id.ed_password);
        ed_password2 = (ClearEditText)findViewById(R.id.ed_password2);
        bt_get_check = (Button)findViewById(R.id.bt_get_check);
        bt_submit = (Button)findViewById(R.id.bt_submit);
        bt_get_check.setOnClickListener(this);
        bt_submit.setOnClickListener(this);


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_get_check:
                getcheck();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each tap shows at most one
     * toast. For example, if a code was requested for one number and the field was then edited to
     * another, the user sees the "number changed" toast and the code and passwords are not looked
     * at.
     */
    private void submit() {
        phone2 = ed_phone.getText().toString().trim();
        password1 = ed_password.getText().toString().trim();
        password2 = ed_password2.getText().toString().trim();
        // Unlike the phone and passwords, the code is compared exactly as typed, without trimming.
        String check = et_check.getText().toString();
        if(TextUtils.isEmpty(phone2)) {        // 如果手机号为空
            BaseToast.show2(FindPasswordActivity.this, "手机号码为空");
        }else if(!StringTools.isMobileNO(phone2)){
            BaseToast.show2(FindPasswordActivity.this,"手机号码格式不对");
        }else if (!"".equals(phone1)&&phone1!=null) {
            if (!phone2.equals(phone1)) {
                BaseToast.show2(FindPasswordActivity.this, "手机号码有变动");
            } else  if (TextUtils.isEmpty(check)) {        // 如果验证码为空
                BaseToast.show2(FindPasswordActivity.this, "请输入验证码");

            } else if (!check.equals(sputil.getCheck())) {
                BaseToast.show2(FindPasswordActivity.this, "验证码输入有误");

            }else if (TextUtils.isEmpty(password1)) {        // 如果密码为空
                BaseToast.show2(FindPasswordActivity.this, "请输入密码");
            } else if (!StringTools.isPassword(password1)) {
                BaseToast.show2(FindPasswordActivity.this, "密码格式有误");
            } else if (TextUtils.isEmpty(password2)) {        // 如果重复密码为空
                BaseToast.show2(FindPasswordActivity.this, "请再次输入密码");
            }else if (!StringTools.isPassword(password2)) {
                BaseToast.show2(FindPasswordActivity.this, "重复密码格式有误");
            }else if(!password1.equals(password2)){
                BaseToast.show2(FindPasswordActivity.this,"两次密码不一致");
            }else {
                submitTask(phone2,password1);
            }
        } else {
            BaseToast.show2(FindPasswordActivity.this, "请先获取验证码");

        }

    }

    /**
     * Sends the reset as a JSON map with the keys type, Phone and Pwd through TrueOrFalseTask,
     * passing the "md5" argument as given. The reply is matched against "True", "False" and
     * "unregistered"; any other reply shows nothing.
     */
    private void submitTask(final String phone, final String password) {
        Map<String,String> map = new HashMap<>();
        map.put("type","forgetPwd");
        map.put("Phone",phone);
        map.put("Pwd",password);
        new TrueOrFalseTask(this,"md5"){
            @Override
            public void init(String result) {
                // The stored code is cleared for every reply, including failures, so a retry with
                // the old code no longer matches and a new code has to be requested.
                sputil.setCheck("");//验证码 设置为空
                if("True".equals(result)){
                    // When the reset number is the one saved for the current user, that user's
                    // local record and stored data are removed and the toast asks for a fresh
                    // login.
                    if (phone.equals(sputil.getPhone())) {
                        mLoginUtil.deleUserByPhone(phone);
                        sputil.clearUserData();
                        BaseToast.show2(FindPasswordActivity.this,"成功找回密码，请重新登录");
                    } else {
                        BaseToast.show2(FindPasswordActivity.this,"成功找回密码");
                    }
                    // LoginActivity reads these extras under request code 5 to fill in its phone
                    // and password fields.
                    Intent intent = new Intent();
                    intent.putExtra("findPasswordresult","True");
                    intent.putExtra("phone", phone);
                    intent.putExtra("password", password);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if("False".equals(result)){
                    BaseToast.show2(FindPasswordActivity.this,"提交失败!");
                }else if("unregistered".equals(result)){
                    BaseToast.show2(FindPasswordActivity.this,"用户未注册!");
                }

            }
        }.execute("http://203.0.113.10:8089/doctor/YHUser/ForgetPassword","ForgetPassword",GsonTools.getMapJson(map));
    }

    /**
     * Stores the number that the code request was made for; submit later requires the phone field
     * to still hold this value.
     */
    private void getcheck() {
        phone1 = ed_phone.getText().toString().trim();
        GetCheckUtil.gettcheck(bt_get_check,phone1,this);
    }
}
