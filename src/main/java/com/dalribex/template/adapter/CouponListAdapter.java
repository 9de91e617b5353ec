/*
 * Fills one inflated row per coupon from the list it is given, showing amount, name and validity
 * range. The list is held by reference, so later changes to it show once the list view redraws.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.CouponListBean;

import java.util.List;

/**
 * 优惠券列表：金额、名称、有效期
 */
public class CouponListAdapter extends BaseAdapter {

    private Context context;
    private List<CouponListBean.DataEntity.ListEntity> data;
    private int layoutRes;

    public CouponListAdapter(Context context, List<CouponListBean.DataEntity.ListEntity> data, int layoutRes) {
        this.context = context;
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every text view is rewritten below, so no old
        // coupon text stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        // For a money value of "20" the amount reads ¥20, and the date line joins the start and
        // end dates with 至.
        CouponListBean.DataEntity.ListEntity item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon_money)).setText("¥" + item.getMoney());
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText("有效期：" + item.getStartDate() + " 至 " + item.getEndDate());
        return convertView;
    }
}
