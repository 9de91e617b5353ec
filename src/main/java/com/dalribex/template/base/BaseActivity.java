/*
 * Adds two helpers to the shared base activity: a loading dialog with a fixed label, and showing
 * or hiding the action bar.
 */
package com.dalribex.template.base;

import android.content.Context;
import android.view.View;

import com.spi.library.Activity.SPIBaseActivity;

public class BaseActivity extends SPIBaseActivity {

    public void showDialog(Context context, boolean cancelable) {
        showLoadingDialog(context, cancelable, "加载中...");
    }

    public void setToolBarVisible(int visibility) {
        // Only VISIBLE shows the bar; INVISIBLE and GONE both hide it.
        if (visibility == View.VISIBLE) {
            getActionBar().show();
        } else {
            getActionBar().hide();
        }
    }
}
