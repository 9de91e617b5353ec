/*
 * Lists the coupons passed in its arguments under "couponlistbean". On a pick, or on 'no coupon',
 * it updates an optional text view, reports the amount still due to the host activity, notifies an
 * optional listener for a real coupon, then closes. The host activity must implement
 * CallBackValue, the arguments must also hold "strActualPayPrice", and setTextView and setListener
 * must run before a choice.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.CouponListAdapter;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.utils.UtilTools;

import java.util.List;

/**
 * 支付时选择优惠券。选中后写回订单页的优惠券文字和tag(优惠券id)，并把还需支付的金额交给订单页
 */
public class CouponListDialogFragment extends DialogFragment {

    public interface CouponOnChoiseListener {
        void onChoise(CouponListBean.DataEntity.ListEntity item);
    }

    public interface CallBackValue {
        void SendMessageValue(String strValue);
    }

    private TextView textView;
    private CouponOnChoiseListener listener;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setListener(CouponOnChoiseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before content is added; DialogFragment sets its content view only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_coupon_list, container, false);
        CouponListBean bean = (CouponListBean) getArguments().getSerializable("couponlistbean");
        final List<CouponListBean.DataEntity.ListEntity> list = bean.getData().getList();
        ListView lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
        lv_coupon.setAdapter(new CouponListAdapter(getActivity(), list, R.layout.item_coupon));
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choise(list.get(position));
            }
        });
        view.findViewById(R.id.tv_no_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choise(null);
            }
        });
        return view;
    }

    /**
     * item为null表示不使用优惠券
     */
    private void choise(CouponListBean.DataEntity.ListEntity item) {
        // A price of "50" with a coupon of "20" leaves 30, while a coupon of "60" leaves -10,
        // which is clamped to 0; with no coupon, money is "0" and the full price passes on.
        String money = item == null ? "0" : item.getMoney();
        if (textView != null) {
            textView.setText(item == null ? "不使用优惠券" : "¥" + money);
            // The tag is the coupon id or null, so readers can tell a coupon from none.
            textView.setTag(item == null ? null : item.getId());
        }
        // 还需支付 = 订单金额 - 优惠券金额，最少0.00
        double pay = toDouble(getArguments().getString("strActualPayPrice")) - toDouble(money);
        ((CallBackValue) getActivity()).SendMessageValue(UtilTools.formatMoney(Math.max(pay, 0)));
        if (item != null && listener != null) {
            listener.onChoise(item);
        }
        dismiss();
    }

    private double toDouble(String s) {
        // Null or empty text counts as 0; other non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(s) ? 0 : Double.valueOf(s);
    }
}
