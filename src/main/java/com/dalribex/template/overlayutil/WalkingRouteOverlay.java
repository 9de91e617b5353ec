/*
 * Draws one walking route as a polyline and frames the map on it. setData must come first, since
 * addToMap and zoomToSpan read the stored route, and the remembered overlay lets the line be taken
 * off later.
 */
package com.dalribex.template.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层：把一条步行线路画成折线加到地图上。
 */
public class WalkingRouteOverlay {
    private BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private Overlay overlay;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * 添加路线到地图
     */
    public void addToMap() {
        // Clears the previous line first, so repeated calls keep at most one polyline per instance
        // on the map.
        removeFromMap();
        overlay = baiduMap.addOverlay(new PolylineOptions().points(routeLine.getPoints()));
    }

    /**
     * 从地图上删除路线
     */
    public void removeFromMap() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
    }

    /**
     * 移动地图到路线范围的中心，缩放到能看到整条路线
     */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : routeLine.getPoints()) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        // The larger side of the bounding box decides the zoom, so both sides fit.
        double span = Math.max(maxLat - minLat, maxLon - minLon);
        // A span of 0.01 degrees gives log2(36000), about 15.1. A single point, or identical
        // points, give a span of 0, 360/0 is infinity, and the cap makes the zoom 21.
        float zoom = (float) Math.min(21, Math.log(360 / span) / Math.log(2)); // 每放大一级跨度减半
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)).zoom(zoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
