// Stand-in for the Baidu search SDK's RoutePlanSearch (Baidu's route server). A walking search
// answers later on the main thread with one straight route from the start to the end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteLine line = new WalkingRouteLine(option.from.getLocation(), option.to.getLocation());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(new WalkingRouteResult(Collections.singletonList(line)));
                }
            }
        });
    }

    /** No answers are delivered after this. */
    public void destroy() {
        listener = null;
    }
}
