// Stand-in for the Baidu map SDK's BaiduMap (the map renderer). Nothing is drawn: the map keeps
// what the app puts on it (overlays, info window, location layer, camera, marker click listener)
// so that a run can read it back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private MapStatus mapStatus;

    BaiduMap() {
    }

    public UiSettings getUiSettings() { return uiSettings; }

    /** A Marker for MarkerOptions, a plain Overlay for other options; Overlay.remove() takes it off. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker(options) : new Overlay(options);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() { return overlays; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public OnMarkerClickListener getOnMarkerClickListener() { return markerClickListener; }

    public void showInfoWindow(InfoWindow infoWindow) { this.infoWindow = infoWindow; }

    public InfoWindow getInfoWindow() { return infoWindow; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationData(MyLocationData data) { myLocationData = data; }

    public MyLocationData getMyLocationData() { return myLocationData; }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) { myLocationConfiguration = configuration; }

    public MyLocationConfiguration getMyLocationConfiguration() { return myLocationConfiguration; }

    /** The camera moves at once to the last status asked for. */
    public void animateMapStatus(MapStatusUpdate update) { mapStatus = update.mapStatus; }

    public MapStatus getMapStatus() { return mapStatus; }
}
