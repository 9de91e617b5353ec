// Stand-in for the Baidu map SDK's InfoWindow: a bubble shown above a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private final BitmapDescriptor bitmapDescriptor;
    private final LatLng position;
    private final int yOffset;

    /** listener: the click listener; the app passes none. */
    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, Object listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
    }

    public BitmapDescriptor getBitmapDescriptor() { return bitmapDescriptor; }

    public LatLng getPosition() { return position; }

    public int getYOffset() { return yOffset; }
}
