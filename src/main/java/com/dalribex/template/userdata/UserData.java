/*
 * Stores user values as strings in the private "userdata" preferences file, through a static
 * handle set by init. MyApplication calls init in onCreate, and any getter or setter reached
 * earlier throws NullPointerException. Writes use apply, so reads in the same process see them at
 * once while the disk write finishes later.
 */
package com.dalribex.template.userdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalribex.template.bean.SmsLoginedBean;

/**
 * 用户数据，存在 SharedPreferences 里。未存的值读出 ""（用户 id 读出 "-1"：未登录）。
 */
public class UserData {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp.getString(key, "");
    }

    private static void put(String key, String value) {
        // Passing null as the value removes the key, so a later read falls back to its default.
        sp.edit().putString(key, value).apply();
    }

    // 登录返回：用户 id、余额、优惠券数量
    public static void saveUserInfo(SmsLoginedBean bean) {
        // A reply with no data object throws here; a reply with a null id removes the stored id,
        // so getUserID goes back to "-1".
        SmsLoginedBean.DataEntity data = bean.getData();
        put("userId", data.getId());
        // Same key as setMoney, so whichever runs later wins.
        put("remainMoney", data.getRemainMoney());
        put("couponSize", data.getCouponSize());
    }

    public static String getUserID() {
        return sp.getString("userId", "-1");
    }

    /**
     * Returns exactly what getUserID returns.
     */
    public static String getStrUserID() {
        return getUserID();
    }

    public static String getCouponsize() {
        return get("couponSize");
    }

    public static void setMoney(String money) {
        put("remainMoney", money);
    }

    public static String getRemainMoney() {
        return get("remainMoney");
    }

    public static void saveUserSex(String sex) {
        put("sex", sex);
    }

    public static String getUserSex() {
        return get("sex");
    }

    public static void saveUserPic(String pic) {
        put("pic", pic);
    }

    public static String getUserPic() {
        return get("pic");
    }

    public static void saveIsCompany(String isCompany) {
        put("isCompany", isCompany);
    }

    public static String getIsCompany() {
        return get("isCompany");
    }

    public static void setTokenPerson(String identityApprove) {
        put("identityApprove", identityApprove);
    }

    public static void setCompanyPay(String companyPay) {
        put("companyPay", companyPay);
    }

    public static String getCompanyPay() {
        return get("companyPay");
    }

    public static void setBleName(String name) {
        put("bleName", name);
    }

    public static String getBleName() {
        return get("bleName");
    }

    /**
     * Door codes are stored as given, and an unset code reads as empty text.
     */
    public static void setBleOpenDoorCode(String code) {
        put("bleOpenDoorCode", code);
    }

    public static String getBleOpenDoorCode() {
        return get("bleOpenDoorCode");
    }

    public static void setBleCloseDoorCode(String code) {
        put("bleCloseDoorCode", code);
    }

    public static String getBleCloseDoorCode() {
        return get("bleCloseDoorCode");
    }
}
