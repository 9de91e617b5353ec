/*
 * Week-order relet request that passes listener, parameters and action id to AbstractModel with
 * /interface/weekorder/reletWeekOrder, expecting a ReletWeekOrderBean holding the returned order
 * id.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReletWeekOrderBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class ReletWeekOrderModel extends AbstractModel {
    public ReletWeekOrderModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/interface/weekorder/reletWeekOrder", ReletWeekOrderBean.class);
    }
}
