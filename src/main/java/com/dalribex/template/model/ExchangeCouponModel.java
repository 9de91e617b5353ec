/*
 * Coupon exchange request whose parameters, listener and action id go to AbstractModel with
 * /coupon/exchange and StatusBean as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class ExchangeCouponModel extends AbstractModel {
    public ExchangeCouponModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/coupon/exchange", StatusBean.class);
    }
}
