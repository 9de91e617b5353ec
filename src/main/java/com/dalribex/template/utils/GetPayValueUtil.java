/*
 * Asks the server whether the user still needs to pay a deposit, and shows a dialog asking them to
 * pay when the reply code is 10000. Three public entry points send the same POST request. They
 * differ only in the dialog and text used on success: getPayValue and getPayValueFrag open
 * showMemberDialog, while getPayValueMain opens showMemberMainDialog. Each call stores its context
 * in the shared field mContext, and the response callback and the dialogs read that field later.
 * Request parameters come from getRequestMap, and getStringParams packs them into a single form
 * field.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.bean.GetPayValueBean;
import com.dalribex.template.helper.EvrentalUrlHelper;
import com.dalribex.template.ui.activity.BondPayActivity;
import com.dalribex.template.ui.activity.MemberManagementActivity;
import com.dalribex.template.ui.activity.MemberPayActivity;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.widget.CommonOrderDialog;
import com.google.gson.Gson;
import com.spi.library.utils.DeviceUtils;
import com.spi.library.utils.EncryptUtils;
import com.spi.library.utils.GsonUtil;

import commonlibrary.application.BaseApplication;
import commonlibrary.utils.ToastUtils;
import commonlibrary.volley.AuthFailureError;
import commonlibrary.volley.Request;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.RequestQueue;
import commonlibrary.volley.Response;
import commonlibrary.volley.StringRequest;
import commonlibrary.volley.VolleyError;
import commonlibrary.volley.VolleyLog;

import java.util.HashMap;
import java.util.Map;

public class GetPayValueUtil {
   /**
    * Created on first use by getInstance with no locking, so all callers share one instance and
    * therefore one mContext.
    */
   public static  GetPayValueUtil payValueUtil=null;
    /**
     * Holds the context from the most recent getPay* call, so a response that arrives after a
     * newer call shows its dialog on the newer context.
     */
    Context mContext;
    /**
     * Set to true after a response with code 10000; nothing here sets it back to false.
     */
    public static boolean hasGetPay = false;
    public static GetPayValueUtil getInstance() {
        if (payValueUtil == null) {
            payValueUtil = new GetPayValueUtil();
        }
        return payValueUtil;
    }

    /**
     * Queues the request and returns at once; the result arrives later in onResponse or
     * onErrorResponse.
     */
    public  void getPayValue(final Context context ) {
        mContext = context;
        RequestQueue mQueue = RequestManager.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EvrentalUrlHelper.GetPayValuePar.GET_PAY_VALUE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("ODBReader", response);
                        Gson gson = new Gson();
                        try {
                            // A malformed body throws here, and a body that Gson parses to null
                            // throws on getCode below; both end in the catch with the failure
                            // toast.
                            GetPayValueBean bean = gson.fromJson(response, GetPayValueBean.class);
                            // Only code 10000 leads to the deposit dialog, and any other code is
                            // ignored without feedback. Because the literal is compared last, a
                            // null code throws into the catch.
                            if(bean.getCode().equals("10000")){
                              // The amount comes from locally stored version info under the key
                              // deposit, not from the response body; the response only decides
                              // whether to ask.
                              EvrentalUrlHelper.DEFAULT_PAY=   UserData.getVersionInfoMsg("deposit");
                                hasGetPay=true;
                                // The message joins the app name and DEFAULT_PAY, so a stored
                                // deposit value of 99 puts ¥99元 into the text.
                                showMemberDialog("您还没缴纳" + mContext.getResources().getString(R.string.app_name)+"保证金，只需要缴纳¥"+EvrentalUrlHelper.DEFAULT_PAY+"元保证金就可以使用我们的服务啦！");
                            }
                        } catch (Exception e) {
                            ToastUtils.getInstance().showToast(MyApplication.getMyApplication(), "获取保证金金额失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors give the same toast as parse failures, so the user sees
                // no difference between them.
                ToastUtils.getInstance().showToast(MyApplication.getMyApplication(), "获取保证金金额失败");
            }
        }) {
            // Builds the POST form when the request is sent: one field, Param, holding the
            // encrypted JSON of the device and client parameters.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Param", getStringParams(getRequestMap(new RequestMap())));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
    /**
     * Dialog for the plain deposit prompt. The left button opens BondPayActivity, and no
     * right-button handler is set here.
     */
    private void showMemberDialog(String content) {
        final CommonOrderDialog commonDialog = new CommonOrderDialog(mContext);
        commonDialog.setCommonOrderIconVisible(false, true, R.drawable.icon_user_token_tips);
        commonDialog.setRightTitleColor(mContext.getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitleColor(mContext.getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitle("交保证金");
        commonDialog.setRihtTitle("我再想想");
        commonDialog.setLeftClick(new CommonOrderDialog.LeftBtnClick() {
            @Override
            public void leftClick() {
                Intent it = new Intent(mContext, BondPayActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                // BondPayActivity in the task instead of stacking a second copy.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(it);
            }
        });
        commonDialog.setContent(content);
        commonDialog.show();
    }
    /**
     * Starts cClass from pcontext with CLEAR_TOP; showMemberMainDialog uses it for both of its
     * buttons.
     */
    public void gotoActivity(Context pcontext, Class cClass) {
        Intent it = new Intent(pcontext, cClass);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pcontext.startActivity(it);
    }
    /**
     * Returns the AES-encrypted JSON of the map's URL params, or an empty string when the map is
     * not flagged for AES, in which case the Param field is sent empty.
     */
    protected String getStringParams(RequestMap mPostBody) throws AuthFailureError {
        Map<String, String> params = new HashMap();
        String params_string = "";
        VolleyLog.setTag("url");
        // The callers in getParams have already applied getRequestMap, but it only puts fixed
        // keys, so this second pass rewrites the same values.
        mPostBody = getRequestMap(mPostBody);
        if (mPostBody.isAes()) {
            params_string = EncryptUtils.encryptByAES(GsonUtil.toJson(mPostBody.getUrlParams()));
        }
        return params_string;
    }
    /**
     * Adds the device and client identifiers to urlParams in place and returns the same map, so
     * the call can be nested as in getParams.
     */
    public RequestMap getRequestMap(RequestMap urlParams)
    {
        urlParams.put("imei", DeviceUtils.getPhoneIMEI(BaseApplication.getMyApplication()));
        // The numeric version code becomes a string by appending empty text, so 42 becomes "42".
        urlParams.put("version", DeviceUtils.getCurrentAppVersionCode(BaseApplication.getMyApplication())+"");
        urlParams.put("platform", "1");
        urlParams.put("ch", DeviceUtils.getChannel(BaseApplication.getMyApplication()));
        urlParams.put("app_id", "217");
        urlParams.put("client_id", "1217");
        return urlParams;
    }

    /**
     * Sends the same request as getPayValue, but success opens showMemberMainDialog, whose two
     * buttons lead to the member pay and member management screens.
     */
    public  void getPayValueMain(final Context pcontext ) {
        this.mContext = pcontext;
        RequestQueue mQueue = RequestManager.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EvrentalUrlHelper.GetPayValuePar.GET_PAY_VALUE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("ODBReader", response);
                        Gson gson = new Gson();
                        try {
                            GetPayValueBean bean = gson.fromJson(response, GetPayValueBean.class);
                            if(bean.getCode().equals("10000")){
                                EvrentalUrlHelper.DEFAULT_PAY=   UserData.getVersionInfoMsg("deposit");
                                hasGetPay=true;
                                showMemberMainDialog("您还没缴纳" + mContext.getResources().getString(R.string.app_name)+"保证金，只需要缴纳¥"+EvrentalUrlHelper.DEFAULT_PAY+"元保证金就可以使用我们的服务啦！");
                            }
                        } catch (Exception e) {
                            ToastUtils.getInstance().showToast(MyApplication.getMyApplication(), "获取保证金金额失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.getInstance().showToast(MyApplication.getMyApplication(), "获取保证金金额失败");
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Param", getStringParams(getRequestMap(new RequestMap())));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
    /**
     * Sends the same request again; success opens showMemberDialog (BondPayActivity) with a
     * message that the credit check passed and the amount after a line break.
     */
    public  void getPayValueFrag(final Context pcontext ) {
        this.mContext = pcontext;
        RequestQueue mQueue = RequestManager.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EvrentalUrlHelper.GetPayValuePar.GET_PAY_VALUE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("ODBReader", response);
                        Gson gson = new Gson();
                        try {
                            GetPayValueBean bean = gson.fromJson(response, GetPayValueBean.class);
                            if(bean.getCode().equals("10000")){
                                EvrentalUrlHelper.DEFAULT_PAY=   UserData.getVersionInfoMsg("deposit");
                                hasGetPay=true;
                                showMemberDialog(" 您的信征认证通过啦！只需要缴纳\n¥ "+EvrentalUrlHelper.DEFAULT_PAY+"保证金就可以使用我们的服务啦！");
                            }
                        } catch (Exception e) {
                            ToastUtils.getInstance().showToast(MyApplication.getMyApplication(), "获取保证金金额失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.getInstance().showToast(MyApplication.getMyApplication(), "获取保证金金额失败");
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Param", getStringParams(getRequestMap(new RequestMap())));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
    /**
     * Like showMemberDialog but with both buttons wired through gotoActivity: left to
     * MemberPayActivity, right to MemberManagementActivity.
     */
    private void showMemberMainDialog(String content) {
        final CommonOrderDialog commonDialog = new CommonOrderDialog(mContext);
        commonDialog.setCommonOrderIconVisible(false, true, R.drawable.icon_user_token_tips);
        commonDialog.setRightTitleColor(mContext.getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitleColor(mContext.getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitle("交保证金");
        commonDialog.setRihtTitle("我再想想");
        commonDialog.setLeftClick(new CommonOrderDialog.LeftBtnClick() {
            @Override
            public void leftClick() {
                gotoActivity(mContext, MemberPayActivity.class);
            }
        });
        commonDialog.setRightClick(new CommonOrderDialog.RightBtnClick() {
            @Override
            public void rightClick() {
                gotoActivity(mContext, MemberManagementActivity.class);
            }
        });

        commonDialog.setContent(content);
        commonDialog.show();
    }
}
