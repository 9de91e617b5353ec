/*
 * Order review request that passes listener, parameters and action id to AbstractModel with
 * /order/orderReview, expecting only a code and message back.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class ReviewModel extends AbstractModel {
    public ReviewModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/order/orderReview", StatusBean.class);
    }
}
