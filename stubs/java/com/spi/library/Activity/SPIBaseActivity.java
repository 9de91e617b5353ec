/* Stand-in for the maker's com.spi.library SPIBaseActivity: loading dialog, toast, navigation and keyboard helpers. */
package com.spi.library.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class SPIBaseActivity extends FragmentActivity {
    private ProgressDialog loadingDialog;
    private boolean autoHid = true;

    public void showLoadingDialog(Context context, boolean cancelable, String msg) {
        dismissDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        // 按返回键取消加载框
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackCancle();
            }
        });
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void onBackCancle() {
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    // 点击输入框以外的区域是否收起软键盘
    public void setAutoHidAvailable(boolean available) {
        autoHid = available;
    }

    public void bindView() {
    }

    public void bindView(View view) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        if (autoHid && ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
