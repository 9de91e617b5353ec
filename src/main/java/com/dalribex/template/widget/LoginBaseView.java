package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Common base of the two login steps. Each step reports to the listener with LoginActivity's
 * WHAT_ / ARG_ codes.
 */
public class LoginBaseView extends FrameLayout {

    public interface OnLoginListener {
        void onLoginEvent(int what, int arg1, int arg2, Object obj);
    }

    private OnLoginListener mListener;

    public LoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mListener = listener;
    }

    protected void sendEvent(int what, int arg1, Object obj) {
        if (mListener != null) {
            mListener.onLoginEvent(what, arg1, 0, obj);
        }
    }
}
