/* Stand-in for the maker's com.spi.library DialogPlus row-click listener. */
package com.spi.library.view.dialogplus;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
