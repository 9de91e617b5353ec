/*
 * Image upload request that, unlike the other models, takes UpLoaderParam rather than RequestMap,
 * and names /upload/image with UploaderImageBean as the reply type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UploaderImageBean;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.UpLoaderParam;

public class UploadImageModel extends AbstractModel {
    public UploadImageModel(InterfaceLoadData listener, UpLoaderParam params, int actionId) {
        super(listener, params, actionId, "/upload/image", UploaderImageBean.class);
    }
}
