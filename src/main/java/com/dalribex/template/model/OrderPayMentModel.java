/*
 * Personal payment request that hands listener, parameters and action id to AbstractModel with
 * /consumption/doPayment; its reply type OrderPayMentBean is shared with PayCompanyModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class OrderPayMentModel extends AbstractModel {
    public OrderPayMentModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/consumption/doPayment", OrderPayMentBean.class);
    }
}
