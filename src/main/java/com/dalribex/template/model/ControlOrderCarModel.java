/*
 * Hands the caller's lock-operation parameters, listener and action id to AbstractModel with the
 * /operation/lock path; the reply type is a bare StatusBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class ControlOrderCarModel extends AbstractModel {
    public ControlOrderCarModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/operation/lock", StatusBean.class);
    }
}
