/*
 * Verification code request that passes listener, parameters and action id to AbstractModel with
 * /customer/sendValidateCode and a bare StatusBean as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class SendValidateCodeModel extends AbstractModel {
    public SendValidateCodeModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/customer/sendValidateCode", StatusBean.class);
    }
}
