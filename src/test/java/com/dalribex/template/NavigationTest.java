/*
 * Robolectric tests of NavigationActivity's map. The map shows markers for the car and a second
 * point, a parking area drawn as a circle or a polygon, a walking-route polyline, and which of the
 * two points is recommended. open logs in, starts the activity from the intent built by
 * skipToActivity, and idles. One test checks the full server reply for vehicle 3001. The other
 * feeds hand-built NavPositionBean replies straight into loadNetData for each park type and case.
 */
package com.dalribex.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.bean.NavPositionBean;
import com.dalribex.template.ui.activity.NavigationActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The navigation map and its rule: whether the car or the second point is recommended. */
public class NavigationTest extends ServerTest {

    private NavigationActivity open(String vehicleId) {
        loggedIn();
        // This bare Activity only acts as the caller, so the intent from skipToActivity can be
        // captured and replayed.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationActivity.skipToActivity(from, vehicleId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /** The walking route drawn on the map (the one polyline), or null. */
    private static List<LatLng> route(BaiduMap map) {
        List<LatLng> route = null;
        for (Overlay o : map.getOverlays()) {
            if (o.getOptions() instanceof PolylineOptions) {
                // Fails if a second polyline is on the map, for example an old route left behind
                // when a new one is planned.
                assertTrue("one route only", route == null);
                route = ((PolylineOptions) o.getOptions()).getPoints();
            }
        }
        return route;
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            // Markers are found by overlay class, while shapes are found by their options.
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    private static void assertAt(double lat, double lon, LatLng p) {
        // A tolerance of 1e-9 degrees is about 0.1 mm, so coordinates must match the data apart
        // from floating-point rounding.
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lon, p.longitude, 1e-9);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        // Returns the raw visibility constant, compared against View.VISIBLE or View.GONE.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void showsCarSecondPointParkAreaRouteAndDistances() throws Exception {
        // Set before open, so the first route starts here.
        LocationClient.setMockLocation(39.9000, 116.4010);
        final NavigationActivity a = open("3001");
        final BaiduMap map = map(a);
        // Everything below is checked only once the route polyline exists.
        waitFor(() -> route(map) != null);

        List<LatLng> markers = new ArrayList<>();
        int areas = 0;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                markers.add(((Marker) o).getPosition());
            } else if (o.getOptions() instanceof PolygonOptions) {
                areas++;
                assertEquals(4, ((PolygonOptions) o.getOptions()).getPoints().size());
            }
        }
        assertEquals(2, markers.size());
        // The car marker comes first and the second point second; the marker click below relies on
        // that order.
        assertAt(39.9108, 116.4010, markers.get(0));
        assertAt(39.9160, 116.4100, markers.get(1));
        assertEquals(1, areas);
        // 只有车在多边形停车区内：推荐车，步行路线从当前位置到车
        assertEquals(View.VISIBLE, shown(a, R.id.tv_tuijian_car));
        assertEquals(View.GONE, shown(a, R.id.tv_tuijian_user));
        assertAt(39.9000, 116.4010, route(map).get(0));
        assertAt(39.9108, 116.4010, route(map).get(1));
        assertEquals("北京市东城区东长安街1号停车场", text(a, R.id.tv_nav_position));
        assertEquals("步行约20分钟 距离当前1公里", text(a, R.id.tv_car_position));
        // The rows give walking minutes and the distance in whole kilometres, while
        // tv_car_distance gives metres.
        assertEquals("步行约32分钟 距离当前1公里", text(a, R.id.tv_user_position));
        assertEquals("961米", text(a, R.id.tv_car_distance));

        // 走到别处后点车一行：从新位置重新规划到车
        LocationClient.setMockLocation(39.9080, 116.3990);
        // Advances 5 s so the new mock location reaches the activity before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.findViewById(R.id.rl_car_position).performClick();
        idle();
        assertAt(39.9080, 116.3990, route(map).get(0));
        assertAt(39.9108, 116.4010, route(map).get(1));

        // 点车的标记：地址解析回来后，信息窗在标记上显示它的地址
        map.getOnMarkerClickListener().onMarkerClick(markers(map).get(0));
        idle();
        assertAt(39.9108, 116.4010, map.getInfoWindow().getPosition());
        // The info window text shows latitude and longitude to six decimals.
        assertEquals("纬度39.910800 经度116.401000",
                ((TextView) map.getInfoWindow().getBitmapDescriptor().getView().findViewById(R.id.marker_text_value)).getText().toString());

        // 没装地图应用
        a.findViewById(R.id.iv_enter_car).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_nomap).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_havemap).getVisibility());
    }

    /**
     * All IN_ points lie inside both the 200 m circle and the ±0.002° square around 39.91,116.40.
     * For example, IN_SECOND is about 111 m north and 85 m east, roughly 140 m away. Both OUT_
     * points are more than 1 km away.
     */
    private static final double[] IN_CAR = {39.911, 116.400}, IN_SECOND = {39.909, 116.401},
            OUT_CAR = {39.930, 116.400}, OUT_SECOND = {39.890, 116.410};

    /**
     * Park area at 39.91,116.40: a 200 m circle (parktype 1) or a square of ±0.002° (parktype 2); the other
     * shape's data lies elsewhere, so a rule that reads the wrong shape recommends wrongly.
     */
    private static NavPositionBean bean(String parktype, int msource, double[] car, double[] second) {
        boolean circle = "1".equals(parktype);
        // Worked out: for parktype 1, plat = 79.86 − 39.91 = 39.95 and plon = 232.85 − 116.40 =
        // 116.45, so the unused square sits at 39.95,116.45. For parktype 2 the values swap,
        // putting the square at 39.91,116.40 and the unused circle at 39.95,116.45.
        double clat = circle ? 39.91 : 39.95, clon = circle ? 116.40 : 116.45, plat = 79.86 - clat, plon = 232.85 - clon;
        String list = "";
        // Adds four corners, each 0.002° from the centre on both axes; substring(1) drops the
        // leading comma, and the list is never empty.
        for (double[] v : new double[][]{{-1, -1}, {-1, 1}, {1, 1}, {1, -1}}) {
            list += ",{latitude:'" + (plat + v[0] * 0.002) + "',longitude:'" + (plon + v[1] * 0.002) + "'}";
        }
        return new Gson().fromJson("{code:'10000',data:{msource:" + msource + ",parktype:'" + parktype
                + "',radius:'200',latitude:'" + clat + "',longitude:'" + clon + "',vlat:'" + car[0] + "',vlng:'" + car[1]
                + "',mlat:'" + second[0] + "',mlng:'" + second[1] + "',list:[" + list.substring(1) + "]}}", NavPositionBean.class);
    }

    @Test
    public void recommendsCarOrSecondPointByParkArea() throws Exception {
        LocationClient.setMockLocation(39.9000, 116.4000);
        NavigationActivity a = open("0"); // 未知车辆：服务器的回复不画任何东西
        BaiduMap map = map(a);
        // car, second point, msource, 推荐车, 推荐第二点, 路线终点
        Object[][] cases = {
                {IN_CAR, OUT_SECOND, 1, View.VISIBLE, View.GONE, IN_CAR},
                {OUT_CAR, IN_SECOND, 1, View.GONE, View.VISIBLE, IN_SECOND},
                {IN_CAR, IN_SECOND, 2, View.GONE, View.VISIBLE, IN_SECOND},
                {IN_CAR, IN_SECOND, 1, View.VISIBLE, View.VISIBLE, IN_CAR},
                {OUT_CAR, OUT_SECOND, 2, View.GONE, View.GONE, OUT_CAR},
        };
        // Each case runs with both shapes. The points stay the same, so parktype 1 must read the
        // circle and parktype 2 the square to get the same result.
        for (String parktype : new String[]{"1", "2"}) {
            // With both points inside, msource 1 shows both labels and routes to the car, while
            // msource 2 recommends only the second point. With neither inside, neither label shows
            // and the route still ends at the car.
            for (Object[] c : cases) {
                String name = "parktype " + parktype + " case " + Arrays.deepToString(c);
                // Reloads the same activity each time, so earlier routes and areas must not pile
                // up: route() allows one polyline and the area count must be 1.
                a.loadNetData(bean(parktype, (Integer) c[2], (double[]) c[0], (double[]) c[1]), R.layout.activity_navigation);
                idle();
                assertEquals(name, c[3], shown(a, R.id.tv_tuijian_car));
                assertEquals(name, c[4], shown(a, R.id.tv_tuijian_user));
                double[] end = (double[]) c[5];
                // Only the end's latitude is compared; the expected ends 39.911, 39.909 and 39.930
                // all differ in latitude.
                assertEquals(name, end[0], route(map).get(1).latitude, 1e-9);
                int areas = 0;
                for (Overlay o : map.getOverlays()) {
                    if (o.getOptions() instanceof CircleOptions || o.getOptions() instanceof PolygonOptions) {
                        areas++;
                        // A circle overlay exactly when parktype is 1, a polygon when it is 2.
                        assertEquals(name, "1".equals(parktype), o.getOptions() instanceof CircleOptions);
                    }
                }
                assertEquals(name, 1, areas);
            }
        }
        // 回复里车的坐标为空或没有：页面照样建好，不画车，只画第二点
        int markers = markers(map).size();
        a.loadNetData(new Gson().fromJson("{code:'10000',data:{parktype:'1',radius:'200',latitude:'39.91',longitude:'116.40',"
                + "vlat:'',mlat:'39.909',mlng:'116.401',list:[]}}", NavPositionBean.class), R.layout.activity_navigation);
        idle();
        assertEquals(markers + 1, markers(map).size());
    }
}
