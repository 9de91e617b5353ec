// Stand-in for the Baidu map SDK's Marker: the overlay a MarkerOptions makes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    Marker(OverlayOptions options) {
        super(options);
    }

    public LatLng getPosition() { return ((MarkerOptions) getOptions()).getPosition(); }
}
