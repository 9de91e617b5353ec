/*
 * Coupon list request that passes listener, parameters and action id to AbstractModel, with
 * CouponListBean, the type the coupon dialog reads, as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponListBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class CouponCountListModel extends AbstractModel {
    public CouponCountListModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/coupon/listV230", CouponListBean.class);
    }
}
