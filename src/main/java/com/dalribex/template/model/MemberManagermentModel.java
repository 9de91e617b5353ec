/*
 * User lookup request that passes listener, parameters and action id to AbstractModel, naming
 * /customer/findUser and MemberUserInfoBean, which carries the balance, as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.MemberUserInfoBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

public class MemberManagermentModel extends AbstractModel {
    public MemberManagermentModel(InterfaceLoadData listener, RequestMap params, int actionId) {
        super(listener, params, actionId, "/customer/findUser", MemberUserInfoBean.class);
    }
}
