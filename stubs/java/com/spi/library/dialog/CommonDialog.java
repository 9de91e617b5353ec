/* Stand-in for the maker's com.spi.library CommonDialog: a message with a left and a right button. */
package com.spi.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog implements View.OnClickListener {
    public interface LeftBtnClick {
        void leftClick();
    }

    public interface CallBackListener {
        void callBack();
    }

    private final TextView content;
    private final Button left;
    private final Button right;
    private LeftBtnClick leftClick;
    private CallBackListener leftListener;
    private CallBackListener rightListener;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new TextView(context);
        content.setPadding(40, 40, 40, 40);
        left = new Button(context);
        left.setText("确定");
        left.setOnClickListener(this);
        right = new Button(context);
        right.setText("取消");
        right.setOnClickListener(this);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setLeftTitle(String title) {
        left.setText(title);
    }

    public void setLeftClick(LeftBtnClick click) {
        leftClick = click;
    }

    public void setLeftButton(String title, CallBackListener listener) {
        left.setText(title);
        leftListener = listener;
    }

    public void setLeftButton(String title, int colorRes, CallBackListener listener) {
        setLeftButton(title, listener);
        left.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setRightButton(String title, CallBackListener listener) {
        right.setText(title);
        rightListener = listener;
    }

    public void setRightButton(String title, int colorRes, CallBackListener listener) {
        setRightButton(title, listener);
        right.setTextColor(getContext().getResources().getColor(colorRes));
    }

    // 按钮先执行回调（若有），再关闭对话框
    @Override
    public void onClick(View v) {
        if (v == left) {
            if (leftClick != null) {
                leftClick.leftClick();
            }
            if (leftListener != null) {
                leftListener.callBack();
            }
        } else if (rightListener != null) {
            rightListener.callBack();
        }
        dismiss();
    }
}
