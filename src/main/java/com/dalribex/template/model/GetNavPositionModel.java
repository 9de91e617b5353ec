/*
 * Navigation position request that passes listener, parameters and action id to AbstractModel with
 * /carRental/navPosition and NavPositionBean as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.NavPositionBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class GetNavPositionModel extends AbstractModel {
    public GetNavPositionModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/carRental/navPosition", NavPositionBean.class);
    }
}
