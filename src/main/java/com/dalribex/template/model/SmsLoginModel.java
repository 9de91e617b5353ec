/*
 * SMS login request that passes listener, parameters and action id to AbstractModel with
 * /customer/smsLogin; its SmsLoginedBean reply is what UserData.saveUserInfo stores from.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SmsLoginedBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class SmsLoginModel extends AbstractModel {
    public SmsLoginModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/customer/smsLogin", SmsLoginedBean.class);
    }
}
