// Stand-in for the WeChat SDK's IWXAPI (a billing service). There is no WeChat on this device:
// getWXAppSupportAPI() answers 0 unless a test sets another value, and no request is sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
    private static int wxAppSupportAPI = 0;

    /** For tests: the WeChat version the device reports. */
    public static void setWXAppSupportAPI(int api) {
        wxAppSupportAPI = api;
    }

    private String appId;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    public void registerApp(String appId) {
        this.appId = appId;
    }

    public int getWXAppSupportAPI() { return wxAppSupportAPI; }

    public boolean sendReq(PayReq req) {
        return false;
    }
}
