/*
 * Order detail request that hands listener, parameters and action id to AbstractModel with
 * /order/getOrderDetail and OrderDetailBean as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class OrderDetailModel extends AbstractModel {
    public OrderDetailModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/order/getOrderDetail", OrderDetailBean.class);
    }
}
