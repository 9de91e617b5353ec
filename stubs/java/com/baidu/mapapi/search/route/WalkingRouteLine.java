// Stand-in for the Baidu search SDK's WalkingRouteLine: one walking route, a straight line from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.List;

public class WalkingRouteLine {
    private final List<LatLng> points;

    WalkingRouteLine(LatLng start, LatLng end) {
        points = Arrays.asList(start, end);
    }

    /** The points the route passes, start first. */
    public List<LatLng> getPoints() { return points; }

    /** Length in metres. */
    public int getDistance() {
        return (int) DistanceUtil.getDistance(points.get(0), points.get(1));
    }
}
