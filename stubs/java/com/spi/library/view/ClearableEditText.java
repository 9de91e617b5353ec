/* Stand-in for the maker's com.spi.library ClearableEditText: a plain EditText. */
package com.spi.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearableEditText extends EditText {
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
