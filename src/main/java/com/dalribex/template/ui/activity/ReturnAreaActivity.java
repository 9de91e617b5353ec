/*
 * Launcher for the return-area screen that passes lat and lon as string extras named "lat" and
 * "lon"; the activity adds nothing else.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dalribex.template.base.BaseActivity;

/**
 * 还车区域
 */
public class ReturnAreaActivity extends BaseActivity {

    public static void skipToReturnAreaActivity(Context context, String lat, String lon) {
        Intent intent = new Intent(context, ReturnAreaActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        context.startActivity(intent);
    }
}
