// Stand-in for the Baidu map SDK's MapView: the map's view in a layout. Its children are a blank
// map surface, the logo (index 1) and the zoom controls; its BaiduMap keeps what is put on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final ZoomControls zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));
        addView(new ImageView(context));
        zoomControls = new ZoomControls(context);
        addView(zoomControls);
    }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    // The stand-in renders nothing, so there is nothing to pause, resume or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
