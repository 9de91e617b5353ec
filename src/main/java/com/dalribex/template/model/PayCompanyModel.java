/*
 * Company payment request with the same reply type as OrderPayMentModel, OrderPayMentBean, but the
 * /consumption/doPayment4Ent path; other arguments pass to AbstractModel unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class PayCompanyModel extends AbstractModel {
    public PayCompanyModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/consumption/doPayment4Ent", OrderPayMentBean.class);
    }
}
