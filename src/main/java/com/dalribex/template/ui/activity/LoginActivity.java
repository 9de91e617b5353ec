/*
 * Runs a two-step SMS login: a phone-entry view and a code-entry view are stacked in one
 * FrameLayout and switched by visibility. Both views report user actions through onLoginEvent as a
 * what/arg1 pair, which starts either a validation-code request or an SMS login request, each
 * behind a loading dialog. Replies return to loadNetData or onErrorCallBack keyed by view ids used
 * as action ids, btn_next for the code request and et_vc for the login. A successful login stores
 * the user's profile through UserData and opens MainActivity.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.bean.SmsLoginedBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.iconstant.IConstant;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.model.SmsLoginModel;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.MD5;
import com.dalribex.template.widget.LoginBaseView;
import com.dalribex.template.widget.LoginPhoneView;
import com.dalribex.template.widget.LoginVcView;
import com.spi.library.Activity.SPIBaseActivity;

import commonlibrary.ApiRequest.AbstractApi;
import commonlibrary.ApiRequest.InterfaceRequestError;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

/**
 * 手机快速登陆
 */
public class LoginActivity extends SPIBaseActivity implements LoginBaseView.OnLoginListener, InterfaceLoadData, InterfaceRequestError, IConstant
{

    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Values matched against onLoginEvent's what argument: 0x1E (30) closes the screen, 0x0A (10)
     * marks a phone-view event.
     */
    public static final int WHAT_FINISH = 0X1E;
    public static final int WHAT_LOGIN_INPUT_PHONE = 0X0A;
    public static final int ARG_PHONE_NEXT = 11;


    public static final int WHAT_LOGIN_INPUT_VALIDATE_CODE = 0X14;


    /**
     * Derived from ARG_PHONE_NEXT, giving 21, 22 and 23, all distinct from 11 so each arg1 value
     * means one action.
     */
    public static final int ARG_VALIDATE_CODE_BACK = ARG_PHONE_NEXT + 10;
    public static final int ARG_VALIDATE_CODE_RESEND = ARG_PHONE_NEXT + 11;
    public static final int ARG_VALIDATE_CODE_LOGIN = ARG_PHONE_NEXT + 12;

    private FrameLayout rootView;

    private LoginPhoneView mLoginPhone;
    private LoginVcView mLoginVc;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        bindView();

        setAutoHidAvailable(false);
    }

    /**
     * Later views are stacked above earlier ones in the FrameLayout, each sized to wrap its
     * content.
     */
    private void addView(View view)
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        rootView.addView(view);
    }

    /**
     * Left empty; the no-argument bindView does the setup.
     */
    @Override
    public void bindView(View v)
    {

    }

    @Override
    public void bindView()
    {
        rootView = (FrameLayout) findViewById(R.id.fl_root);

        // Both views are built in code with the application context and no attributes.
        mLoginPhone = new LoginPhoneView(getApplicationContext(), null);
        mLoginVc = new LoginVcView(getApplicationContext(), null);
        mLoginPhone.setOnLoginListener(this);
        mLoginVc.setOnLoginListener(this);

        addView(mLoginPhone);
        addView(mLoginVc);
        // INVISIBLE hides the code view while keeping its layout, so it can be shown later without
        // relayout.
        mLoginVc.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Phone events can only request a code; code-view events go back, resend or log in;
     * WHAT_FINISH closes the screen.
     */
    @Override
    public void onLoginEvent(int what, int arg1, int arg2, Object obj)
    {
        if (what == WHAT_LOGIN_INPUT_PHONE)
        {
            switch (arg1)
            {
                case ARG_PHONE_NEXT:
                    showLoadingDialog(this, true, getResources().getString(R.string.text_loading_requesting));
                    sendCodeNubber(mLoginPhone.getPhone());
                    break;
                default:
                    break;
            }
        } else if (what == WHAT_LOGIN_INPUT_VALIDATE_CODE)
        {
            switch (arg1)
            {
                case ARG_VALIDATE_CODE_BACK:
                    mLoginPhone.setVisibility(View.VISIBLE);
                    mLoginVc.setVisibility(View.INVISIBLE);
                    break;
                case ARG_VALIDATE_CODE_RESEND:
                    showLoadingDialog(this, true, getResources().getString(R.string.text_loading_requesting));
                    // The phone view is hidden again so only the code view remains after the
                    // resent code's reply.
                    mLoginPhone.setVisibility(View.INVISIBLE);
                    sendCodeNubber(mLoginPhone.getPhone());
                    break;
                case ARG_VALIDATE_CODE_LOGIN:
                    showLoadingDialog(this, true, getResources().getString(R.string.text_loading_login));
                    // obj is turned into text with String.valueOf, so a null obj becomes the
                    // string "null".
                    String code = String.valueOf(obj);
                    smsLogin(mLoginPhone.getPhone(), code);
                    break;
                default:
                    break;
            }
        } else if (what == WHAT_FINISH)
        {
            finish();
        }
    }

    /**
     * Sends the phone with type "5" and isSend "1"; the token is computed last over the map as
     * built, and the reply is routed under R.id.btn_next.
     */
    public void sendCodeNubber(String phone)
    {
        RequestMap requestMap = new RequestMap();
        requestMap.put("phone", phone);
        requestMap.put("type", "5");
        requestMap.put("isSend", "1");
        requestMap.put("token", MD5.getToken("/customer/sendValidateCode", requestMap));
        new SendValidateCodeModel(this, requestMap, R.id.btn_next);
    }

    /**
     * Logs in with the phone as username plus the typed code; the reply is routed under
     * R.id.et_vc.
     */
    public void smsLogin(String phone, String code)
    {
        Log.d(TAG, "smsLogin.   phone=" + phone);
        RequestMap requestMap = new RequestMap();
        requestMap.put("username", phone);
        requestMap.put("smsValiCode", code);
        requestMap.put("token", MD5.getToken("/customer/smsLogin", requestMap));
        new SmsLoginModel(this, requestMap, R.id.et_vc);
    }

    @Override
    public void loadNetData(Object o, int actionId)
    {
        if (actionId == R.id.btn_next)
        {
            Log.d(TAG, "loadNetData. R.id.btn_next");
            dismissDialog();
            StatusBean statusBean = (StatusBean) o;
            // Only a "10000" reply moves on to the code view with the phone filled in; otherwise
            // the phone view stays and no message is shown.
            if (statusBean != null && statusBean.getCode() != null && statusBean.getCode().equals("10000"))
            {
                mLoginPhone.setVisibility(View.INVISIBLE);
                mLoginVc.showAndResetUI(mLoginPhone.getPhone());
            }
        } else if (actionId == R.id.et_vc)
        {
            Log.d(TAG, "loadNetData. R.id.et_vc");
            SmsLoginedBean loginBean = (SmsLoginedBean) o;
            dismissDialog();
            // On "10000" the screen finishes whether or not data came back; without data it shows
            // the message and stores default sex "0" and the bare image base URL.
            if (loginBean != null && loginBean.getCode().equals("10000"))
            {
                if (loginBean.getData() != null)
                {
                    UserData.saveUserInfo(loginBean);
                    UserData.saveUserSex(loginBean.getData().getGender());
                    UserData.saveIsCompany(loginBean.getData().getIsCompany());
                    UserData.setTokenPerson(loginBean.getData().getIdentityApprove());
                    // The avatar URL is the image base URL plus the returned relative path, kept
                    // both in MyApplication and in UserData.
                    MyApplication.imagePath = AbstractApi.IMAGE_URL + loginBean.getData().getImgPath();
                    UserData.saveUserPic(AbstractApi.IMAGE_URL + loginBean.getData().getImgPath());
                    gotoActivity(MainActivity.class);
                } else
                {
                    mLoginVc.setErrorMsg(loginBean.getMessage());
                    toast(loginBean.getMessage());
                    UserData.saveUserSex("0");
                    MyApplication.imagePath = AbstractApi.IMAGE_URL;
                    UserData.saveUserPic(AbstractApi.IMAGE_URL);
                }
                finish();

            } else if (loginBean != null)
            {
                mLoginVc.setErrorMsg(loginBean.getMessage());
                toast(loginBean.getMessage());
            }
        }
    }

    /**
     * On a failed request only the dialog is closed and a log line written; the user gets no
     * message.
     */
    @Override
    public void onErrorCallBack(String errorMsg, String url, int actionId)
    {
        dismissDialog();
        if (actionId == R.id.btn_next)
        {
            Log.d(TAG, "loadNetData. R.id.btn_next");
        } else if (actionId == R.id.et_vc)
        {
            Log.d(TAG, "loadNetData. R.id.et_vc");
        }
    }

    /**
     * Cancels every queued request tagged with this activity when the dialog is backed out of.
     */
    @Override
    public void onBackCancle()
    {
        Log.d(TAG, "onBackCancle.");
        RequestManager.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Turns off the transition animation when the screen pauses.
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Teardown is wrapped so a failure while closing the dialog or clearing views is logged
        // instead of thrown.
        try
        {
            dismissDialog();
            if (rootView != null)
            {
                rootView.removeAllViews();
            }
            mLoginPhone = null;
            mLoginVc = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
