/*
 * Second login step. It inflates view_login_vc and sends WHAT_LOGIN_INPUT_VALIDATE_CODE events to
 * the LoginBaseView listener with ARG_VALIDATE_CODE_BACK, _RESEND or _LOGIN; only _LOGIN carries
 * the trimmed code. showAndResetUI is meant for each time a code goes out: it shows the view,
 * clears the input and the error, and restarts the countdown that keeps resend disabled.
 * setErrorMsg sets a message that stays until the next reset.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.ui.activity.LoginActivity;

/**
 * 登录第二步：输入验证码，60秒后才可重新发送
 */
public class LoginVcView extends LoginBaseView {

    private TextView tv_phone;
    private EditText et_vc;
    private TextView tv_resend;
    private TextView tv_error;
    /**
     * At most one countdown runs, because showAndResetUI cancels the old one before starting
     * another.
     */
    private CountDownTimer timer;

    public LoginVcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_login_vc, this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_vc = (EditText) findViewById(R.id.et_vc);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        tv_error = (TextView) findViewById(R.id.tv_error);
        findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(LoginActivity.WHAT_LOGIN_INPUT_VALIDATE_CODE, LoginActivity.ARG_VALIDATE_CODE_BACK, null);
            }
        });
        tv_resend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时未结束不能重发
                if (tv_resend.isEnabled()) {
                    sendEvent(LoginActivity.WHAT_LOGIN_INPUT_VALIDATE_CODE, LoginActivity.ARG_VALIDATE_CODE_RESEND, null);
                }
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_vc.getText().toString().trim();
                // A blank code sends nothing and shows no message.
                if (!TextUtils.isEmpty(code)) {
                    sendEvent(LoginActivity.WHAT_LOGIN_INPUT_VALIDATE_CODE, LoginActivity.ARG_VALIDATE_CODE_LOGIN, code);
                }
            }
        });
    }

    /**
     * 验证码已发送：显示手机号，清空输入，重新倒计时
     */
    public void showAndResetUI(String phone) {
        setVisibility(View.VISIBLE);
        tv_phone.setText("验证码已发送至 " + phone);
        et_vc.setText("");
        tv_error.setText("");
        tv_resend.setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left shows 60 and 1 ms shows 1, so the
                // label never reads 0 before onFinish.
                tv_resend.setText((millisUntilFinished + 999) / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                // From here, resend is allowed until the next showAndResetUI.
                tv_resend.setText("重新发送");
                tv_resend.setEnabled(true);
            }
        }.start();
    }

    public void setErrorMsg(String msg) {
        tv_error.setText(msg);
    }
}
