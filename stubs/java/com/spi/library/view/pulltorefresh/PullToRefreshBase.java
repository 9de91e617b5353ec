/* Stand-in for the maker's com.spi.library PullToRefreshBase: a frame holding the refreshable view (no pull gestures). */
package com.spi.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    // 本替代品不支持下拉/上拉手势
    public enum Mode {
        DISABLED
    }

    private final T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    // 只有 DISABLED 一种模式，无需切换
    public void setMode(Mode mode) {
    }
}
