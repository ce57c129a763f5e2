/*
 * Shows the login form, checks the entered account and password, and passes the actual login to
 * LoginUtil. It opens the register and find-password screens for a result, using request codes 4
 * and 5. When either returns RESULT_OK with a "True" flag, the returned phone and password are
 * copied into the fields. The phone field is prefilled from the stored phone unless the screen was
 * started with from set to "AccountActivity". findView has to run before that prefill, because it
 * creates sputil and binds et_phone.
 */
package com.vellania.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.view.ClearEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = LoginActivity.class.getSimpleName();
    private TextView tv_register, tv_forget;
    private Button btn_login;
    private ClearEditText et_phone, et_password;//用户名和密码
    SharedPreferencesUtil sputil;
    RadioGroup rgIdentity;
    /**
     * Starts as "0" in findView; the radio listener sets "0" for the doctor button and "1" for the
     * expert button.
     */
    String uType;
    String from;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityControlUtils.getInstance().addActivity(this);
        intent = getIntent();
        from = intent.getStringExtra("from");
        findView();
        // Coming from AccountActivity leaves the phone field empty; otherwise the stored phone is
        // shown if one exists.
        if ("AccountActivity".equals(from)) {
            et_phone.setText("");
        } else {
            if (!"".equals(sputil.getPhone()) && sputil.getPhone() != null) {
                et_phone.setText(sputil.getPhone());
            }
        }
        setOnClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:
                Intent intent2 = new Intent(this, FindPasswordActivity.class);
                startActivityForResult(intent2, 5);
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegistActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.btn_login:
                // Concatenating with "" turns each Editable into a String. The values are not
                // trimmed, so input made only of spaces passes the empty checks and is left to
                // isAccount to reject.
                String username = et_phone.getText() + "";
                String userpass = et_password.getText() + "";
                if ("".equals(username)) {
                    BaseToast.show2(this, "请输入账号");
                } else if ("".equals(userpass)) {
                    BaseToast.show2(this, "请输入密码");
                } else if (!StringTools.isAccount(username)) {
                    BaseToast.show2(this, "账号格式不正确");
                } else {
                    // LoginUtil carries out the request; "login" is passed as its third argument
                    // as given.
                    LoginUtil login = new LoginUtil(this);
                    login.login(username, userpass, "login");
                }
                break;
        }
    }


    private void findView() {
        sputil = SharedPreferencesUtil.getInstance(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        rgIdentity = (RadioGroup) findViewById(R.id.rg_Identity);
        uType = "0";
    }

    private void setOnClick() {
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        rgIdentity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdo_doctor:
                        uType = "0";
                        break;
                    case R.id.rdo_expert:
                        uType = "1";
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // The returned intent can be null when a child finishes without one, so it is
                    // read only when present.
                    if (!"".equals(data) && data != null) {
                        if ("True".equals(data.getStringExtra("registResultCode"))) {
                            MyLogger.i(TAG, "phone=" + data.getStringExtra("phone"));
                            et_phone.setText(data.getStringExtra("phone"));
                            et_password.setText(data.getStringExtra("password"));
                        }
                    }

                    break;
                case 5:
                    if (!"".equals(data) && data != null) {
                        if ("True".equals(data.getStringExtra("findPasswordresult"))) {
                            MyLogger.i(TAG, "phone=" + data.getStringExtra("phone"));
                            et_phone.setText(data.getStringExtra("phone"));
                            et_password.setText(data.getStringExtra("password"));
                        }
                    }

                    break;
            }

        }

    }
}
