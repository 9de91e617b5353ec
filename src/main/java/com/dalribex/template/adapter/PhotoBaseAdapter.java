/*
 * Feeds a three-row chooser for an image source, where each row's text is the item at its
 * position, so a click handler can branch on position.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.R;

/**
 * 选择图片来源：相机、相册、取消（顺序即点击的position）
 */
public class PhotoBaseAdapter extends BaseAdapter {

    private static final String[] ITEMS = {"相机", "相册", "取消"};
    private Context context;

    public PhotoBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below needs the root view of item_photo to be a TextView, or getView throws
            // ClassCastException.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        ((TextView) convertView).setText(ITEMS[position]);
        return convertView;
    }
}
