/*
 * A title-less dialog inflated from dialog_common_order, with a title, an icon, a message and two
 * text buttons. Callers change texts, colours and visibility through setters. Both buttons dismiss
 * the dialog. Only the left one first calls the LeftBtnClick callback, and only if one was
 * registered with setLeftClick.
 */
package com.dalribex.template.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;

/**
 * 订单提示框：图标、内容和左右两个按钮，点哪个按钮都会关闭
 */
public class CommonOrderDialog extends Dialog {

    /**
     * Callback for the left button only; it runs before the dialog is dismissed.
     */
    public interface LeftBtnClick {
        void leftClick();
    }

    private TextView tv_title;
    private ImageView iv_icon;
    private TextView tv_content;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Optional; while it is null the left button only closes the dialog. It is read at click time,
     * so setLeftClick also works after show.
     */
    private LeftBtnClick leftBtnClick;

    public CommonOrderDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_order);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnClick != null) {
                    leftBtnClick.leftClick();
                }
                // Runs after the callback, so the callback cannot keep the dialog open unless it
                // throws.
                dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param titleVisible 是否显示"温馨提示"标题
     * @param iconVisible  是否显示图标
     * @param drawable     图标
     */
    public void setCommonOrderIconVisible(boolean titleVisible, boolean iconVisible, int drawable) {
        tv_title.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        iv_icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        // The image is set whether or not the icon is visible.
        iv_icon.setImageResource(drawable);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setLeftTitle(String title) {
        tv_left.setText(title);
    }

    public void setRihtTitle(String title) {
        tv_right.setText(title);
    }

    public void setLeftTitleColor(int color) {
        tv_left.setTextColor(color);
    }

    public void setRightTitleColor(int color) {
        tv_right.setTextColor(color);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
     */
    public void setLeftTitleVisible(int visibility) {
        tv_left.setVisibility(visibility);
    }

    public void setLeftClick(LeftBtnClick leftBtnClick) {
        this.leftBtnClick = leftBtnClick;
    }
}
