/*
 * Holds one static map point that any class may read or overwrite.
 */
package com.dalribex.template.helper;

import com.baidu.mapapi.model.LatLng;

public class MainTabManager {

    public static LatLng center;// 最近一次定位的位置
}
