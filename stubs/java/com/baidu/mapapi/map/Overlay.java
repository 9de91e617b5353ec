// Stand-in for the Baidu map SDK's Overlay: a shape kept on a BaiduMap, made from its options.
package com.baidu.mapapi.map;

public class Overlay {
    private final OverlayOptions options;
    BaiduMap map;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() { return options; }

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
