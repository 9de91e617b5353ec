/* Stand-in for the maker's com.spi.library DialogPlus: a bottom dialog listing an adapter's rows. */
package com.spi.library.view.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DialogPlus {
    private final Dialog dialog;

    private DialogPlus(Builder builder) {
        final OnItemClickListener listener = builder.listener;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(builder.context);
        list.setAdapter(builder.adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(DialogPlus.this, parent.getItemAtPosition(position), view, position);
                }
            }
        });
        dialog.setContentView(list);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private ListAdapter adapter;
        private OnItemClickListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        // 列表总是按行数包裹高度，不展开
        public Builder setExpanded(boolean expanded) {
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
