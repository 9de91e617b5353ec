/*
 * First login step. It inflates view_login_phone into itself and reports to the listener held by
 * LoginBaseView. The close button sends WHAT_FINISH. The next button sends WHAT_LOGIN_INPUT_PHONE
 * with ARG_PHONE_NEXT only for a valid number and shows a toast otherwise. The event carries no
 * number; the receiver reads it back through getPhone.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalribex.template.R;
import com.dalribex.template.ui.activity.LoginActivity;

/**
 * 登录第一步：输入手机号
 */
public class LoginPhoneView extends LoginBaseView {

    private EditText et_phone;

    public LoginPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_login_phone, this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(LoginActivity.WHAT_FINISH, 0, null);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有11位数字的手机号才去发送验证码
                if (getPhone().matches("\\d{11}")) {
                    sendEvent(LoginActivity.WHAT_LOGIN_INPUT_PHONE, LoginActivity.ARG_PHONE_NEXT, null);
                } else {
                    Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public String getPhone() {
        // Trimmed text, the same value the next button validates.
        return et_phone.getText().toString().trim();
    }
}
