/* Stand-in for the maker's com.spi.library NoDataView: says there is nothing to show. */
package com.spi.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NoDataView extends TextView {
    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("暂无数据");
    }
}
