/*
 * Launcher for the cost breakdown screen: the order id travels as the string extra "orderId", and
 * the activity itself adds nothing else.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dalribex.template.base.BaseActivity;

/**
 * 费用明细
 */
public class TotalConsumptionActivity extends BaseActivity {

    public static void skipToTotalConsumptionActivity(Context context, String orderId) {
        Intent intent = new Intent(context, TotalConsumptionActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}
