/*
 * Shows a walking route on a Baidu map from the user's location to a vehicle, to a second point
 * sent by the server, or to a parking-area vertex, and hands navigation off to an installed map
 * app. onCreate binds the views, sets up the map and the location client, and requests position
 * data for the vehicleId passed through skipToActivity. loadNetData then feeds initData, which
 * draws the markers and the parking area, picks which target to recommend and requests its route.
 * Location fixes arrive in onReceiveLocation, which stores them in fields and in statics of
 * MyApplication and MainTabManager that getWalkingPlan and the distance texts read. Routes come
 * back asynchronously to onGetWalkingRouteResult, and onClick requests new routes or opens the app
 * chooser dialog.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.NavPositionBean;
import com.dalribex.template.helper.MainTabManager;
import com.dalribex.template.model.GetNavPositionModel;
import com.dalribex.template.overlayutil.WalkingRouteOverlay;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.CommonUtil;
import com.dalribex.template.utils.GPSUtils;
import com.dalribex.template.utils.MD5;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import commonlibrary.ApiRequest.AbstractApi;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for network results, location fixes, marker clicks, route results and
 * row clicks, so every callback reads and writes the same fields below; most fields stay null
 * until onCreate has run bindView and initMapView.
 */
public class NavigationActivity extends BaseActivity implements InterfaceLoadData,
        BDLocationListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, View.OnClickListener
{
    MapView mMapView;
    private BaiduMap           baiduMap;
    private LocationClient     mLocationClient = null;
    /**
     * Cleared by onReceiveLocation after the first camera move toward the vehicle, so later fixes
     * update only the location layer and leave the camera where the user put it.
     */
    public boolean isFirstLocate = true;
    private TextView tv_title_top, tv_car_position, tv_user_position;
    private ImageView iv_back;
    private BitmapDescriptor   cbitmap;
    private Marker             cMarker;
    private BitmapDescriptor   ubitmap;
    private Marker             uMarker;
    private String vehicleId;
    /**
     * Holds the overlays currently drawn by showParkAreas, at most one with the shown code; it is
     * created in bindView, which must run before showParkAreas or hideParkAreas.
     */
    private List<Overlay> parkAreas;      //所有停车区
    private Map<String, String> address;
    /**
     * value and view make up the marker-click info window: view is inflated once in bindView with
     * no parent, value is its text, and each window is rendered from view as it stands at that
     * moment.
     */
    private TextView value;
    private View view;
    /**
     * Radius used by the circle containment tests in initData; it keeps 0, or an earlier value,
     * when the server sends none, so the circle then holds only its centre.
     */
    private int rad;
    /**
     * After the vertex loop in initData these hold the last parking-area vertex, which the
     * rl_car_pos row uses as its route target and camera centre.
     */
    private Double lat, lon;
    private String latitude, longitude;
    private RoutePlanSearch routePlanSearch;
    private WalkingRouteOverlay walkingRouteOverlay;
    private WalkingRouteLine walkingRouteLine;
    /**
     * Length in metres of the latest route drawn by onGetWalkingRouteResult; the shown code only
     * logs it.
     */
    private int dis;
    private RelativeLayout rl_car_position, rl_user_position,rl_car_pos,rl_miss;
    private LinearLayout ll_navigation,ll_position;
    private ImageView iv_enter_car, iv_enter_user,iv_enter_position;
    /**
     * Set by loadNetData just before initData; initData and showParkAreas both read it and need it
     * non-null.
     */
    private NavPositionBean.DataBean data;
    private TextView tv_car_distance, tv_tuijian_car, tv_tuijian_user;
    private RelativeLayout rl_up;
    private LinearLayout ll_cu_dis;
    private TextView tv_nav_position;
    /**
     * ulatLng is the second point and clatLng the vehicle, both built in initData from the dm and
     * dv values; the click handlers pass them to showMapDialog as destinations.
     */
    private LatLng ulatLng;
    private LatLng clatLng;
    /**
     * dvlat and dvLon come from the vehicle fields, dmlat and dmLon from the second point. Each
     * keeps its earlier value, 0.0 at first, when the server leaves it empty.
     */
    private double dvlat,dvLon,dmLon,dmlat;
    /**
     * Target picked by initData's recommendation logic; iv_enter_position opens the app chooser
     * for it.
     */
    private LatLng currentLatLng;
    /**
     * Stay 0.0 until the first fix; getWalkingPlan treats 0.0 as "no fix yet".
     */
    private double myLatitude;
    private double myLongitude;
    /**
     * Latest chooser dialog, kept so btn_left and onDestroy can dismiss it; each showMapDialog
     * call replaces it.
     */
    private AlertDialog dlg;
    /**
     * intMarkerView builds the marker view and its descriptor, and initMarker makes the descriptor
     * again after the avatar loads, because a descriptor made fromView is a snapshot and does not
     * follow later changes to the view.
     */
    private View mMarkerLayout;
    private BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration config;
    private CircleImageView imghead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        setToolBarVisible(View.GONE);
        // Must come before initMapView, which reads the mMapView found here, and before any
        // showParkAreas call, because it creates parkAreas.
        bindView(null);
        // The id is read from a nested Bundle stored under "bundle", the layout skipToActivity
        // writes; without that extra getBundleExtra returns null.
        vehicleId = getIntent().getBundleExtra("bundle").getString("vehicleId");
        // The dialog opened here is dismissed only in loadNetData, after a success code.
        showDialog(this, true);
        initMapView();
        // Needs initMapView first, which creates baiduMap and, through initLocation,
        // mLocationClient.
        startLocation();
        // The request is started off the main thread; its answer comes to loadNetData tagged with
        // the layout id as the action id.
        new Thread(){
            public void run() {
                getNavPositionModel();
            };
        }.start();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);
        //注册定位监听器
        mLocationClient.registerLocationListener(this);
        //开始定位
        mLocationClient.start();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mLocationClient.unRegisterLocationListener(this);
    }
    @Override //重写onResume方法
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Restarts the fixes stopped in onPause; startLocation has also run once from onCreate
        // before the first onResume.
        startLocation();
    }

    @Override //重写onPause方法
    public void onPause() {
        super.onPause();
        UserData.init(this);
        if (mMapView != null) {
            mMapView.onPause();

        }
        // Stops fixes while the screen is hidden, so onReceiveLocation no longer updates the
        // fields and shared statics in the background.
        stopLocation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // The route search is created once in initMapView and holds SDK resources, so it is
        // released here.
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        // Dismissing here keeps an open chooser from outliving the window it belongs to.
        if(dlg != null){
            dlg.dismiss();
        }

    }

    /**
     * Takes baiduMap from the view found in bindView, so it must run after it; it also creates the
     * location client and the route search that every later step uses.
     */
    private void initMapView() {

        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        baiduMap = mMapView.getMap();
        // showInfoWindow sets another marker-click listener with the same body while initData
        // runs.
        baiduMap.setOnMarkerClickListener(this);
        // 禁用旋转和俯视手势
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        //创建定位信息
        initLocation();
        // The search is created once. Each getWalkingPlan call reuses it, and results come back to
        // onGetWalkingRouteResult.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Runs once for each successful response: it parses the server data into coordinates, draws
     * the markers and the parking area, decides which target to recommend and route to, then fills
     * the distance rows. The fields it sets are read again later by onClick.
     */
    private void initData() {
        address=new HashMap<>();
        int msource = data.getMsource();
        String position = data.getBranchAddress();
        tv_nav_position.setText(position);

        List<NavPositionBean.DataBean.ListBean> list = data.getList();
        List<LatLng> list1 = new ArrayList<>();
        showParkAreas();
        // Each vertex must hold a number in both fields: Double.valueOf throws
        // NumberFormatException on text and NullPointerException on null. list1 feeds the polygon
        // containment tests below.
        for (int i = 0; i < list.size(); i++) {
            String latitude = list.get(i).getLatitude();
            String longitude = list.get(i).getLongitude();
            lat = Double.valueOf(latitude);
            lon = Double.valueOf(longitude);
            LatLng latLng = new LatLng(lat, lon);
            list1.add(latLng);
        }

        String vlng = data.getVlng();
        String vlat = data.getVlat();

        // A coordinate only overwrites its field when present, so with no vehicle position on the
        // first load clatLng is (0.0, 0.0) and the marker below is skipped.
        if(!TextUtils.isEmpty(vlat)){
            dvlat = Double.valueOf(vlat);
        }
        if(!TextUtils.isEmpty(vlng)){
            dvLon = Double.valueOf(vlng);
        }
        clatLng = new LatLng(dvlat, dvLon);

        // The marker needs both coordinates, while clatLng is built and published either way.
        if (isNotEmpty(vlat)&&isNotEmpty(vlng)) {
            cbitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_car_location);
            //构建MarkerOption，用于在地图上添加Marker
            LatLng point = new LatLng(dvlat, dvLon);
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(cbitmap);
            //在地图上添加Marker，并显示
            cMarker = (Marker) baiduMap.addOverlay(option);
        }

        // Published for onReceiveLocation and the rl_car_position click, which centre the camera
        // on it.
        MyApplication.NavCarlatLng = clatLng;
        String mlng = data.getMlng();
        String mlat = data.getMlat();
        if(!TextUtils.isEmpty(mlat)){
            dmlat = Double.valueOf(mlat);
        }
        if(!TextUtils.isEmpty(mlng)){
            dmLon = Double.valueOf(mlng);
        }

        ulatLng = new LatLng(dmlat, dmLon);
        MyApplication.NavPerCarlatLng = ulatLng;

        if (isNotEmpty(mlat)&&isNotEmpty(mlng)) {
            ubitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.huanche);
            //构建MarkerOption，用于在地图上添加Marker
            LatLng point = new LatLng(dmlat, dmLon);
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(ubitmap);
            //在地图上添加Marker，并显示
            uMarker = (Marker) baiduMap.addOverlay(option);
        }

        // Integer.parseInt takes only whole numbers, while showParkAreas parses the same field as
        // a double for drawing.
        String radius = data.getRadius();
        if(!TextUtils.isEmpty(radius)){
            rad = Integer.parseInt(radius);
        }
        // The containment tests use this centre, whereas showParkAreas draws the circle around the
        // first list entry.
        String latitude = data.getLatitude();
        String longitude = data.getLongitude();
        Double olat = Double.valueOf(latitude);
        Double olon = Double.valueOf(longitude);
        LatLng olatlng = new LatLng(olat, olon);
        String parktype = data.getParktype();

        // All four tests run whatever the parktype is; only the pair that matches the shape is
        // used below.
        boolean circleContainsCar = SpatialRelationUtil.isCircleContainsPoint(olatlng, rad, clatLng);
        boolean circleContainsUser = SpatialRelationUtil.isCircleContainsPoint(olatlng, rad, ulatLng);
        boolean polygonContainsCar = SpatialRelationUtil.isPolygonContainsPoint(list1, clatLng);
        boolean polygonContainsUser = SpatialRelationUtil.isPolygonContainsPoint(list1,ulatLng);
        showInfoWindow();
        // Without a second point the vehicle is the target, its row is the only one shown, and its
        // recommend label is on.
        if (TextUtils.isEmpty(mlat)||TextUtils.isEmpty(mlng)){
            getWalkingPlan(dvlat, dvLon);
            rl_user_position.setVisibility(View.GONE);
            ll_cu_dis.setVisibility(View.GONE);
            currentLatLng = clatLng;
            rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            tv_tuijian_car.setVisibility(View.VISIBLE);
            iv_enter_car.setImageResource(R.drawable.daohangcopy);
        }else{
            // Parktype "1" uses the circle tests and any other value the polygon tests. Vehicle
            // inside alone picks the vehicle; second point inside alone picks it; both inside
            // picks the second point when msource is 2 and the vehicle otherwise; neither inside
            // picks the vehicle with no recommend label. The four branches cover every case.
            if (TextUtils.equals(parktype,"1")){
                if (circleContainsCar&&!circleContainsUser){
                    getWalkingPlan(dvlat, dvLon);
                    currentLatLng = clatLng;
                    rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    tv_tuijian_car.setVisibility(View.VISIBLE);
                    tv_tuijian_user.setVisibility(View.GONE);
                    iv_enter_car.setImageResource(R.drawable.daohangcopy);
                    iv_enter_user.setImageResource(R.drawable.daohangcopy2);
                }else if (!circleContainsCar&&circleContainsUser){
                    getWalkingPlan(dmlat, dmLon);
                    currentLatLng = ulatLng;
                    rl_user_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    rl_car_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    tv_tuijian_user.setVisibility(View.VISIBLE);
                    tv_tuijian_car.setVisibility(View.GONE);
                    iv_enter_user.setImageResource(R.drawable.daohangcopy);
                    iv_enter_car.setImageResource(R.drawable.daohangcopy2);
                }else if ((circleContainsCar&&circleContainsUser)){
                    if (2 == msource){
                        getWalkingPlan(dmlat, dmLon);
                        currentLatLng = ulatLng;
                        rl_user_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        rl_car_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        tv_tuijian_user.setVisibility(View.VISIBLE);
                        tv_tuijian_car.setVisibility(View.GONE);
                        iv_enter_user.setImageResource(R.drawable.daohangcopy);
                        iv_enter_car.setImageResource(R.drawable.daohangcopy2);
                    }else {
                        getWalkingPlan(dvlat, dvLon);
                        currentLatLng = clatLng;
                        rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        tv_tuijian_car.setVisibility(View.VISIBLE);
                        tv_tuijian_user.setVisibility(View.VISIBLE);
                        iv_enter_car.setImageResource(R.drawable.daohangcopy);
                        iv_enter_user.setImageResource(R.drawable.daohangcopy2);
                    }
                }else if (!circleContainsCar&&!circleContainsUser){
                    getWalkingPlan(dvlat, dvLon);
                    currentLatLng = clatLng;
                    rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    tv_tuijian_car.setVisibility(View.GONE);
                    tv_tuijian_user.setVisibility(View.GONE);
                    iv_enter_car.setImageResource(R.drawable.daohangcopy);
                    iv_enter_user.setImageResource(R.drawable.daohangcopy2);
                }
            }else {
                if (polygonContainsCar&&!polygonContainsUser){
                    getWalkingPlan(dvlat, dvLon);
                    currentLatLng = clatLng;
                    rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    tv_tuijian_car.setVisibility(View.VISIBLE);
                    tv_tuijian_user.setVisibility(View.GONE);
                    iv_enter_car.setImageResource(R.drawable.daohangcopy);
                    iv_enter_user.setImageResource(R.drawable.daohangcopy2);
                }else if (!polygonContainsCar&&polygonContainsUser){
                    getWalkingPlan(dmlat, dmLon);
                    currentLatLng = ulatLng;
                    rl_user_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    rl_car_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    tv_tuijian_user.setVisibility(View.VISIBLE);
                    tv_tuijian_car.setVisibility(View.GONE);
                    iv_enter_user.setImageResource(R.drawable.daohangcopy);
                    iv_enter_car.setImageResource(R.drawable.daohangcopy2);
                }else if ((polygonContainsCar&&polygonContainsUser)){
                    if (2 == msource){
                        getWalkingPlan(dmlat, dmLon);
                        currentLatLng = ulatLng;
                        rl_user_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        rl_car_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        tv_tuijian_user.setVisibility(View.VISIBLE);
                        tv_tuijian_car.setVisibility(View.GONE);
                        iv_enter_user.setImageResource(R.drawable.daohangcopy);
                        iv_enter_car.setImageResource(R.drawable.daohangcopy2);
                    }else {
                        getWalkingPlan(dvlat, dvLon);
                        currentLatLng = clatLng;
                        rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        tv_tuijian_car.setVisibility(View.VISIBLE);
                        tv_tuijian_user.setVisibility(View.VISIBLE);
                        iv_enter_car.setImageResource(R.drawable.daohangcopy);
                        iv_enter_user.setImageResource(R.drawable.daohangcopy2);
                    }
                }else if (!polygonContainsCar&&!polygonContainsUser){
                    getWalkingPlan(dvlat, dvLon);
                    currentLatLng = clatLng;
                    rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    tv_tuijian_car.setVisibility(View.GONE);
                    tv_tuijian_user.setVisibility(View.GONE);
                    iv_enter_car.setImageResource(R.drawable.daohangcopy);
                    iv_enter_user.setImageResource(R.drawable.daohangcopy2);
                }
            }

        }

        // The origin is the last fix that onReceiveLocation stored in MyApplication.latLng.
        // Walking time assumes 60 metres per minute and is truncated: 1500.7 m gives cdis 1500 and
        // ctim 25, shown as 25 minutes and 1公里, because cdis/1000 is integer division. Above 60
        // minutes, from 3660 m on, CommonUtil.secondtohour formats the value instead.
        double distance = DistanceUtil.getDistance(MyApplication.latLng, clatLng);
        int cdis = (int) distance;//起止点米数
        int ctim = (int) (distance/60);//预计耗时  以步行时间计算
        String secondtohour;
        if(ctim>60){
            secondtohour = CommonUtil.secondtohour(ctim);
        }else{
            secondtohour =String.valueOf(ctim);
        }
        if(cdis<1000){
            tv_car_position.setText("步行约"+secondtohour +"分钟"  +" 距离当前" +cdis+"米");
        }else{
            tv_car_position.setText("步行约"+secondtohour +"分钟"  +" 距离当前" +(cdis/1000)+"公里");
        }
        Log.e("NAV","cdis==========="+cdis+"ctim=========="+ctim);

        // The second row and the vehicle-to-point distance are filled only when the server sent
        // both coordinates, with the same minute and unit rules as above.
        if (!TextUtils.isEmpty(mlat)&&!TextUtils.isEmpty(mlng)){
            double distance1 = DistanceUtil.getDistance(MyApplication.latLng, ulatLng);
            int udis = (int) distance1;
            int utim = (int) (distance1/60);

            if(utim>60){
                secondtohour = CommonUtil.secondtohour(utim);
            }else{
                secondtohour =String.valueOf(utim);
            }
            if(udis<1000){
                tv_user_position.setText("步行约"+secondtohour +"分钟"  +" 距离当前" +udis+"米");
            }else{
                tv_user_position.setText("步行约"+secondtohour +"分钟"  +" 距离当前" +(udis/1000)+"公里");
            }

            Log.e("NAV","udis==========="+udis+"utim=========="+utim);


            //车距离人
            double distance2 = DistanceUtil.getDistance(clatLng, ulatLng);
            int ucdis = (int) distance2;
            // Integer division again: 2400 m between vehicle and point shows as 2公里.
            if(ucdis < 1000){
                tv_car_distance.setText(ucdis+"米");
            }else{
                tv_car_distance.setText(ucdis/1000+"公里");
            }
        }

    }
    /**
     * Sets a marker-click listener with the same steps as onMarkerClick; -140 is the window's y
     * offset from the marker position, and returning true marks the click as handled.
     */
    public void showInfoWindow() {
        //这行代码非常重要，如果不添加监听事件就无法显示InfoWindow
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {

                //逆地址解析
                latlngToAddress(marker.getPosition());
                //创建InfoWindow展示的view
                if (!TextUtils.isEmpty(value.getText().toString().trim())) {

                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), marker.getPosition(), -140, null);
                    //显示InfoWindow
                    baiduMap.showInfoWindow(infoWindow);
                }

                return true;
            }
        });
    }
    /**
     * Each call makes a new GeoCoder, released once it has answered. The view is cleared first, so
     * the click itself shows no window; the answer writes the address into it and shows the window
     * at latLng. A null or failed result leaves it empty and shows nothing.
     */
    private void latlngToAddress(final LatLng  latLng) {
        //创建地理编码检索实例
        final GeoCoder mSearch = GeoCoder.newInstance();

        value.setText("");
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        //设置反地理编码检索监听器
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }
            //反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (value != null) {
                        value.setText("");
                    }
                } else {
                    if (value != null) {
                        value.setText(reverseGeoCodeResult.getAddress());
                        // The window is drawn at the position that was queried and built from view
                        // after its text has been set.
                        baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, -140, null));
                    }
                }
                // Releases this per-click GeoCoder once it has answered; every marker click
                // creates a new one.
                mSearch.destroy();
            }
        });
    }

    /**
     * Registered in initMapView; returning true tells the map the click was handled.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        //逆地址解析
        latlngToAddress(marker.getPosition());
        //创建InfoWindow展示的view
        if (!TextUtils.isEmpty(value.getText().toString().trim())) {

            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), marker.getPosition(), -140, null);
            //显示InfoWindow
            baiduMap.showInfoWindow(infoWindow);
        }
        return true;
    }
    /**
     * After hideParkAreas the list is empty, so the check below always passes. A non-empty list of
     * type "1", "2" or "3" adds exactly one overlay, and any other type draws nothing.
     */
    public void showParkAreas() {
        hideParkAreas();
        //展示停车区域
        if (parkAreas.isEmpty()) {
            List<NavPositionBean.DataBean.ListBean> list = data.getList();
            String parktype = data.getParktype();
            if ("1".equals(parktype)) {
                //1代表圆形
                double radius = Double.valueOf(isNotEmpty(data.getRadius()) ? data.getRadius() : "0");

                if(list!=null && list.size()>0){
                    NavPositionBean.DataBean.ListBean listBean = list.get(0);
                    double dLat = 0.00;
                    double dLog = 0.00;
                    OverlayOptions ooCircle = null;
                    // Unparsable centre values fall back to (0.0, 0.0) instead of stopping the
                    // drawing.
                    try {
                        dLat = Double.valueOf(listBean.getLatitude());
                        dLog = Double.valueOf(listBean.getLongitude());
                    } catch (Exception e) {
                        dLat = 0.00;
                        dLog = 0.00;
                        e.printStackTrace();
                    }
                    LatLng latLng = new LatLng(dLat,dLog);
                    ooCircle = new CircleOptions().fillColor(getResources().getColor(R.color.map_park_air))
                            .center(latLng)
                            .stroke(new Stroke(2, getResources().getColor(R.color.main_color)))
                            .radius((int) radius);
                    parkAreas.add(baiduMap.addOverlay(ooCircle));
                }

            } else if ("2".equals(parktype) || "3".equals(parktype)) {
                //2或者3代表多边形
                if (list != null) {
                    int ranSize = list.size();
                    if (ranSize > 0) {
                        PolygonOptions polygonOption;
                        List<LatLng> latLngs = new ArrayList<>();
                        for (int j = 0; j < list.size(); j++) {
                            NavPositionBean.DataBean.ListBean listBean = list.get(j);
                            String lat = listBean.getLatitude();
                            String lon = listBean.getLongitude();
                            // Entries with an empty coordinate are skipped, so the polygon uses
                            // only complete vertices, in list order.
                            if (isNotEmpty(lat) && isNotEmpty(lon)) {
                                double dLat = Double.parseDouble(lat);
                                double dLog = Double.parseDouble(lon);
                                //构造多边形顶点的位置
                                LatLng latLng = new LatLng(dLat, dLog);
                                latLngs.add(latLng);
                            }
                        }

                        polygonOption = new PolygonOptions()
                                .points(latLngs)
                                .stroke(new Stroke(2, getResources().getColor(R.color.main_color)))
                                .fillColor(getResources().getColor(R.color.map_park_air));
                        //在地图上添加覆盖物
                        parkAreas.add(baiduMap.addOverlay(polygonOption));
                    }
                }
            }
        }
    }
    /**
     * Removes every drawn area from the map and empties the list, which lets showParkAreas draw
     * again; with nothing drawn it does nothing.
     */
    public void hideParkAreas() {
        if (!parkAreas.isEmpty()) {
            for (Overlay o : parkAreas) {
                o.remove();
            }
            parkAreas.clear();

        }
    }
    // ==请求接口==//
    private void getNavPositionModel() {
        // The token is computed from the endpoint path and the map after vehicleId is in it, so
        // vehicleId must be put first; the layout id passed last is the action id that loadNetData
        // checks.
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("vehicleId", vehicleId);
        Log.e("NAV","VEHICLE_ID=========="+vehicleId);
        requestMap.put("token", MD5.getToken("/carRental/navPosition", requestMap));
        new GetNavPositionModel(this, requestMap, R.layout.activity_navigation);
    }

    /**
     * Puts vehicleId inside a Bundle stored under "bundle", matching what onCreate reads.
     */
    public static final void skipToActivity(Activity activity, String vehicleId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity,
                NavigationActivity.class);
        bundle.putString("vehicleId", vehicleId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void bindView() {
        super.bindView();

    }
    /**
     * Called from onCreate with null. Besides finding views, it inflates the info-window layout,
     * creates parkAreas and wires every clickable row to onClick.
     */
    @Override
    public void bindView(View v) {
        super.bindView(v);
        view = LayoutInflater.from(this).inflate(R.layout.map_marker_navigation,
                null);
        value = (TextView) view.findViewById(R.id.marker_text_value);
        tv_title_top = (TextView) findViewById(R.id.tv_title_top);
        tv_title_top.setText(getString(R.string.text_navigation));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.mapView);

        // Hides the map view's child at index 1 when it is an image or a zoom control, and leaves
        // any other child alone.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        parkAreas = new ArrayList<>();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_car_position = (RelativeLayout) findViewById(R.id.rl_car_position);
        tv_tuijian_car = (TextView) findViewById(R.id.tv_tuijian_car);
        tv_car_position = (TextView) findViewById(R.id.tv_car_position);
        iv_enter_car = (ImageView) findViewById(R.id.iv_enter_car);

        rl_user_position = (RelativeLayout) findViewById(R.id.rl_user_position);
        tv_tuijian_user = (TextView) findViewById(R.id.tv_tuijian_user);
        tv_user_position = (TextView) findViewById(R.id.tv_user_position);
        iv_enter_user = (ImageView) findViewById(R.id.iv_enter_user);

        tv_car_distance = (TextView) findViewById(R.id.tv_car_distance);
        rl_up = (RelativeLayout) findViewById(R.id.rl_up);
        rl_miss = (RelativeLayout) findViewById(R.id.rl_miss);
        tv_nav_position = (TextView) findViewById(R.id.tv_nav_position);
        iv_enter_position = (ImageView) findViewById(R.id.iv_enter_position);
        rl_car_pos = (RelativeLayout) findViewById(R.id.rl_car_pos);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        ll_cu_dis = (LinearLayout) findViewById(R.id.ll_cu_dis);
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        //设置onclick监听事件
        iv_enter_user.setOnClickListener(this);
        iv_enter_car.setOnClickListener(this);
        rl_car_position.setOnClickListener(this);
        rl_user_position.setOnClickListener(this);
        rl_up.setOnClickListener(this);
        rl_miss.setOnClickListener(this);
        rl_car_pos.setOnClickListener(this);
        iv_enter_position.setOnClickListener(this);

    }
    /**
     * Only the answer tagged with this layout id and carrying code "10000" is used; any other code
     * keeps the dialog up and the navigation panel hidden. Each success replaces data and runs
     * initData again, which adds its markers on top of any earlier ones.
     */
    @Override
    public void loadNetData(Object o, int actionId) {
        //请求接口模块。进行初始化，给控件及逆地理编码赋值等操作
        if (actionId == R.layout.activity_navigation) {
            NavPositionBean navPositionBean = (NavPositionBean) o;
            Log.e("NAV","navPositionBean========"+navPositionBean);
            if (navPositionBean.getCode().equals("10000")) {
                ll_navigation.setVisibility(View.VISIBLE);
                dismissDialog();
                data = navPositionBean.getData();
                initData();
            }
        }
    }
    /**
     * 创建定位信息
     */
    private void initLocation() {
        // Asks for bd09ll coordinates, the same system the map uses, so fixes can be drawn and
        // routed without conversion; only startGaoDeMap converts a destination before handing it
        // on.
        mLocationClient = new LocationClient(getApplicationContext());
        //注册定位回调监听器
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(5000);//设置发起定位请求的时间间隔为5000ms
        option.setOpenGps(true);// 设置使用gps
        option.setIsNeedAddress(true);// 设置需要地址信息
        option.setLocationNotify(false);//设置GPS有效时不按照1S/1次频率输出GPS结果
        mLocationClient.setLocOption(option);
    }


    /**
     * Called about every 5000 ms while started. Each fix updates the fields getWalkingPlan
     * prefers, the shared statics used by the distance texts and the route fallback, and the
     * location layer, then rebuilds the user marker.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null){
            myLatitude = bdLocation.getLatitude();
            myLongitude = bdLocation.getLongitude();
            MyApplication.latLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
            MainTabManager.center = MyApplication.latLng;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Rebuilt on every fix, so a changed avatar or sex value shows on the next fix;
            // initMarker starts the avatar load again each time.
            intMarkerView();
            initMarker();
            // The camera target is the car position set in initData, not the user's own position;
            // a fix that comes before initData waits for the next one.
            if (isFirstLocate && clatLng != null){
                isFirstLocate = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(MyApplication.NavCarlatLng).zoom(15.97f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Builds a walking route. Without MainTabManager.center nothing is searched, and any earlier
     * route stays drawn.
     */
    protected void getWalkingPlan(double lat, double lon) {
        if (MainTabManager.center == null) return;
        PlanNode startP;
        if (0.0==myLatitude ||
                0.0==myLongitude) {
            // The fallback start point is cast to float, which keeps about seven significant
            // digits: 116.404269 becomes about 116.40427, an error near one metre.
            float gpsLat = (float)MainTabManager.center.latitude;
            float gpsLon = (float)MainTabManager.center.longitude;
            Log.e("NAV","gpsLat========="+gpsLat);
            Log.e("NAV","gpsLon========="+gpsLon);
            startP = PlanNode.withLocation(new LatLng(gpsLat, gpsLon));
        } else {
            Log.e("NAV","myLatitude==="+myLatitude);
            Log.e("NAV","myLongitude==="+myLongitude);
            startP = PlanNode.withLocation(new LatLng(myLatitude, myLongitude));
        }

        // lat and lon here are the parameters, not the fields of the same name.
        PlanNode endP = PlanNode.withLocation(new LatLng(lat, lon));

        Log.e("NAV","开始"+startP.getLocation().latitude+"——"+startP.getLocation().longitudeE6+":结束"+endP.getLocation().latitude+"——"+endP.getLocation().longitudeE6);
        WalkingRoutePlanOption walk = new WalkingRoutePlanOption().from(startP).to(endP);
        // The search is asynchronous: a later call can finish first, and whichever result arrives
        // last stays drawn.
        routePlanSearch.walkingSearch(walk);
    }
    /**
     * Removes the previous route before it checks the result, so a failed or empty search leaves
     * no route on the map. Only the first route line is drawn, and zoomToSpan fits the camera to
     * it, which can replace a camera move that onClick has just made.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if(walkingRouteOverlay!=null){
            walkingRouteOverlay.removeFromMap();   //每次获取工作路线成功之后删除掉之前画的线
        }
        // 获取步行线路规划结果
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        List<WalkingRouteLine> walkingRouteLines = walkingRouteResult.getRouteLines();  //获取路线规划结果集
        if(walkingRouteLines == null || walkingRouteLines.size()<=0){
            return;
        }
        walkingRouteLine = walkingRouteLines.get(0);  //取步行线路规划集的第一条线路
        dis = walkingRouteLine.getDistance();
        Log.e("NAV","distance=============="+dis);
        walkingRouteOverlay = new WalkingRouteOverlay(baiduMap);
        walkingRouteOverlay.setData(walkingRouteLine);
        walkingRouteOverlay.addToMap();
        walkingRouteOverlay.zoomToSpan();
    }
    /**
     * Only walking searches are issued, so this and the other route callbacks below stay empty.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * The vehicle row routes to the dv values, the second-point row to the dm values and
     * rl_car_pos to the last parking-area vertex; each highlights its row and centres the camera
     * at zoom 15. The arrow icons open the app chooser, and rl_up and rl_miss switch between the
     * collapsed and the expanded panel.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_enter_car) {
            //选择地图应用导航
            showMapDialog(MyApplication.latLng,clatLng);
        }else if(v==iv_enter_user){
            showMapDialog(MyApplication.latLng,ulatLng);
        }else if (v == rl_up){
            rl_up.setVisibility(View.GONE);
            ll_position.setVisibility(View.VISIBLE);
        }else if (v == rl_miss){
            ll_position.setVisibility(View.GONE);
            rl_up.setVisibility(View.VISIBLE);
        }else if (v == rl_car_position){
            rl_car_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
            rl_car_pos.setBackgroundColor(getResources().getColor(R.color.trans_white));
            iv_enter_car.setImageResource(R.drawable.daohangcopy);
            iv_enter_user.setImageResource(R.drawable.daohangcopy2);
            iv_enter_position.setImageResource(R.drawable.daohangcopy2);
            getWalkingPlan(dvlat,dvLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(MyApplication.NavCarlatLng).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }else if (v == rl_user_position){
            rl_user_position.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            rl_car_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
            rl_car_pos.setBackgroundColor(getResources().getColor(R.color.trans_white));
            iv_enter_user.setImageResource(R.drawable.daohangcopy);
            iv_enter_car.setImageResource(R.drawable.daohangcopy2);
            iv_enter_position.setImageResource(R.drawable.daohangcopy2);
            getWalkingPlan(dmlat,dmLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(MyApplication.NavPerCarlatLng).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }else if (v == rl_car_pos){
            rl_car_pos.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            rl_user_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
            rl_car_position.setBackgroundColor(getResources().getColor(R.color.trans_white));
            iv_enter_position.setImageResource(R.drawable.daohangcopy);
            iv_enter_user.setImageResource(R.drawable.daohangcopy2);
            iv_enter_car.setImageResource(R.drawable.daohangcopy2);
            // lat and lon are Double fields unboxed here, so this row needs initData to have
            // parsed at least one vertex.
            getWalkingPlan(lat,lon);
            LatLng car_pos_latlng = new LatLng(lat, lon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(car_pos_latlng).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }else if (v == iv_enter_position){

            // currentLatLng is the target initData picked, which need not be the row tapped last.
            showMapDialog(MyApplication.latLng,currentLatLng);
        }
    }

    /**
     * Builds a new chooser on each call with one row per map app found by package name, or a
     * notice row when none is installed. The parameter clatLng hides the field of that name and is
     * the destination each row passes on.
     */
    private void showMapDialog(LatLng latLng, final LatLng clatLng) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View layout1 = inflater.inflate(R.layout.dialog, null);
        builder.setView(layout1);

        LinearLayout ll_havemap = (LinearLayout) layout1.findViewById(R.id.ll_havemap);
        TextView tv_baidu = (TextView) layout1.findViewById(R.id.tv_baidu);
        TextView tv_gaode = (TextView) layout1.findViewById(R.id.tv_gaode);
        TextView tv_nomap = (TextView) layout1.findViewById(R.id.tv_nomap);
        Button btn_left = (Button) layout1.findViewById(R.id.btn_left);
        TextView tvtencet = (TextView) layout1.findViewById(R.id.tv_tencet);

        dlg = builder.create();
        // Each isAvilible call scans every installed package, so building the dialog runs up to
        // six scans.
        if (!isAvilible(this,"com.baidu.BaiduMap") && !isAvilible(this,"com.autonavi.minimap") && !isAvilible(this,"com.tencent.tencentmap")){
            ll_havemap.setVisibility(View.GONE);
            tv_nomap.setVisibility(View.VISIBLE);
        }else {
            if (isAvilible(this,"com.baidu.BaiduMap")){
                tv_baidu.setVisibility(View.VISIBLE);
            }else {
                tv_baidu.setVisibility(View.GONE);
            }
            if (isAvilible(this,"com.autonavi.minimap")){
                tv_gaode.setVisibility(View.VISIBLE);
            }else {
                tv_gaode.setVisibility(View.GONE);
            }
            if (isAvilible(this,"com.tencent.tencentmap")){
                tvtencet.setVisibility(View.VISIBLE);
            }else {
                tvtencet.setVisibility(View.GONE);
            }
        }
        tv_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("即将用百度地图打开导航");
                startBaiduMap(clatLng);
            }
        });
        tv_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("即将用高德地图打开导航");
                Log.e("TAG", "============" + clatLng);
                startGaoDeMap(clatLng);
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.show();
    }
    // 检查手机上是否安装了指定的软件
   private boolean isAvilible(Context context, String packageName){
       //获取packagemanager
       final PackageManager packageManager = context.getPackageManager();
       //获取所有已安装程序的包信息
       List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
       //用于存储所有已安装程序的包名
       List<String> packageNames = new ArrayList<String>();
       //从packageInfos中将包名逐一取出，压入packageNames中
       //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
       if(packageInfos != null){
           // Collects every installed package name and checks membership; a null list counts as
           // not installed. The platform's package-visibility rules can limit what
           // getInstalledPackages returns.
           for(int i = 0; i < packageInfos.size(); i++){
               String packName = packageInfos.get(i).packageName;
               packageNames.add(packName);
           }
       }
       return packageNames.contains(packageName);
   }
    /**
     * Passes the destination as bd09 coordinates, unconverted, inside an intent URI that
     * Intent.getIntent parses; the URI names the target package itself.
     */
    private void startBaiduMap(LatLng clatLng) {
        Intent intent = null;
        try {
            intent = Intent.getIntent("intent://map/direction?" +
                            "destination=latlng:" + clatLng.latitude + "," + clatLng.longitude + "|name:&" + // 终点
                            "origin=我的位置&" + //我的位置
                            "mode=driving" + "?" +
                            "ion=我的位置" +
                            "&referer=Autohome|GasStation#Intent" +
                            ";scheme=bdapp;package=com.baidu.BaiduMap;end"
            );
            Log.e("NAV", "lat============" + clatLng.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    private void startGaoDeMap(LatLng clatLng) {

        // Converts from bd09 to gcj02 first; doubles[0] goes into the URI as latitude and
        // doubles[1] as longitude.
        double[] doubles = GPSUtils.bd09_To_Gcj02(clatLng.latitude, clatLng.longitude);
        Intent intent = null;
        try {
            intent = Intent.getIntent("androidamap://navi?sourceApplication=amap&poiname= &lat=" + doubles[0] + "&lon=" + doubles[1] + "&dev=0");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
    /**
     * Picks the marker background from the stored sex value "0", "1" or "2"; any other value keeps
     * the layout's own background. NORMAL mode shows the position without moving the camera, and
     * the accuracy circle uses the colours below.
     */
    private void intMarkerView() {

        mMarkerLayout = LayoutInflater.from(this).inflate(R.layout.mark_location_layout,null);
        imghead = (CircleImageView)mMarkerLayout.findViewById(R.id.img_mark_user_head);
        ImageView imgbg = (ImageView)mMarkerLayout.findViewById(R.id.img_mark_location_bg);
        String sex = UserData.getUserSex();
        if ("0".equals(sex)){
            imgbg.setImageResource(R.drawable.mark_location_nomale);
        }else if("1".equals(sex)){
            imgbg.setImageResource(R.drawable.mark_location_male);
        }else if ("2".equals(sex)){
            imgbg.setImageResource(R.drawable.mark_location_female);
        }
        // The view has no parent, so it gets wrap-content params here before fromView renders it
        // into a bitmap.
        mMarkerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mCurrentMarker = BitmapDescriptorFactory.fromView(mMarkerLayout);
        config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, accuracyCircleFillColor, accuracyCircleStrokeColor);
        baiduMap.setMyLocationConfiguration(config);

    }
    /**
     * ARGB with alpha 0x16, so the accuracy fill is mostly transparent; the stroke is fully
     * transparent.
     */
    private static final int accuracyCircleFillColor = 0x161A92F8;
    private static final int   accuracyCircleStrokeColor = Color.TRANSPARENT;

    /**
     * When the URL is empty or equal to AbstractApi.IMAGE_URL, the head view is hidden and the
     * marker is rebuilt at once. Otherwise Glide loads the image asynchronously and only a
     * successful load rebuilds the marker, since the placeholder and error images go to target
     * hooks that SimpleTarget leaves empty.
     */
    private void initMarker() {
        String url = UserData.getUserPic();
        if (AbstractApi.IMAGE_URL.equals(url)||TextUtils.isEmpty(url)){
            imghead.setVisibility(View.GONE);
            mCurrentMarker = BitmapDescriptorFactory.fromView(mMarkerLayout);
            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, accuracyCircleFillColor, accuracyCircleStrokeColor);
            baiduMap.setMyLocationConfiguration(config);
        }else {
            imghead.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.icon_gray_car_ufo)
                    .error(R.drawable.icon_gray_car_ufo)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                                glideAnimation) {
                            imghead.setImageBitmap(resource);
                            // The descriptor is made again after the bitmap is set, because the
                            // earlier one is a snapshot of the view without it.
                            mCurrentMarker = BitmapDescriptorFactory.fromView(mMarkerLayout);
                            config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, accuracyCircleFillColor, accuracyCircleStrokeColor);
                            baiduMap.setMyLocationConfiguration(config);
                        }
                    });
        }
    }
}
