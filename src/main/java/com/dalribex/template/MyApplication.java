/*
 * Keeps app-wide state in static fields that any screen can read or overwrite, with no locking or
 * persistence. On startup it opens the user preference store and the image loader, so later
 * UserData and ImageLoader calls find them ready.
 */
package com.dalribex.template;

import android.app.Application;

import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.userdata.UserData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    public static LatLng latLng;// 当前定位
    public static LatLng NavCarlatLng;// 导航：车的位置
    public static LatLng NavPerCarlatLng;// 导航：还车点位置
    public static int CurrentControlClick;// 1 鸣笛 2 开锁 3 锁门 4 主按钮
    public static int CurrentControlType;// 1 开锁 2 锁门
    public static String isBleUsing = "0";// "1" 蓝牙控车中
    public static boolean isCharge;
    public static String orderID;
    public static String imagePath;

    @Override
    public void onCreate() {
        super.onCreate();
        UserData.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
