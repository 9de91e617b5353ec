/*
 * Shows the user's coupon list and lets the user redeem a coupon code. List requests come from
 * refrestListModel, and redemption requests from setInPutNumber. Both results return through
 * loadData, told apart by action id: the layout id for list data, the exchange button id for
 * redemption. A successful redemption requests the list again with the page size raised by one,
 * while a failed one shows an error panel for one second. bindView assigns the views that
 * initRefreshIdView and the other methods use.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.CouponListAdapter;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.ExchangeCouponModel;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.spi.library.fragment.PageListFragment;
import com.spi.library.view.ClearableEditText;
import com.spi.library.view.NoDataView;
import com.spi.library.view.pulltorefresh.PullToRefreshBase;
import com.spi.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.utils.ComponentUtil;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends PageListFragment implements AdapterView.OnItemClickListener {

    PullToRefreshListView refreshList;
    private ListView mListView;
    ClearableEditText etCouponInputcode;
    TextView tb_coupon_exchange;
    private LinearLayout ll_coupon_exit;
    private LinearLayout ll_coupon_duihuan;
    /**
     * Holds entries across pages: cleared and refilled on page 1, appended to on later pages.
     */
    private List<CouponListBean.DataEntity.ListEntity> entry = new ArrayList<CouponListBean.DataEntity.ListEntity>();
    private CouponListBean couponListBean;
    private CouponListBean.DataEntity dataEntry;
    private View view;
    private String pageNumber;
    private static final int CERROR = 1;
    private LinearLayout ll_coupon_error;
    private TextView duihuan_click;
    NoDataView ndv_coupon_nodata;

    /**
     * PauseOnScrollListener halts image loading while the list scrolls or flings. With the mode
     * set to DISABLED, pulling does not trigger a refresh.
     */
    @Override
    protected PullToRefreshBase initRefreshIdView() {
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        refreshList.setOnScrollListener(listener);
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = refreshList.getRefreshableView();
        mListView.setOnItemClickListener(this);
        return refreshList;
    }


    /**
     * Enables the exchange button with the blue background only while the input holds
     * non-whitespace text; empty or all-space input greys it out.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String s = charSequence.toString();
            if (s.trim().equals("")) {
                tb_coupon_exchange.setEnabled(false);
                tb_coupon_exchange.setBackgroundResource(R.drawable.shape_duihuan_gray);
            } else {
                tb_coupon_exchange.setEnabled(true);
                tb_coupon_exchange.setBackgroundResource(R.drawable.shape_duihuan_blue);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Runs the delayed hiding of the error panel; onDestroy clears its pending callbacks.
     */
    private Handler handler = new Handler();


    /**
     * The token is computed after customerId and code are in the map. The reply comes back to
     * loadData under R.id.tv_coupon_exchange.
     */
    public void setInPutNumber() {
        String couponNum = etCouponInputcode.getText().toString();
        if (!TextUtils.isEmpty(couponNum)) {
            RequestMap map = new RequestMap();
            map.setShowNetDialog(getActivity());
            map.put("customerId", UserData.getStrUserID());
            map.put("code", couponNum);
            map.put("token", MD5.getToken("/coupon/exchange", map));
            new ExchangeCouponModel(this, map, R.id.tv_coupon_exchange);
        } else {
            ComponentUtil.showToast(getActivity(), "请输入优惠码");
        }
    }

    /**
     * Builds a new adapter on every call, appended pages included, and switches between the list
     * and the no-data view. The redeem link is visible in both cases.
     */
    private void initAdapter(List<CouponListBean.DataEntity.ListEntity> entryList) {
        if (null != entryList && entryList.size() > 0) {
            if (ndv_coupon_nodata != null) {
                ndv_coupon_nodata.setVisibility(View.GONE);
            }
            duihuan_click.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.VISIBLE);
            CouponListAdapter adapter = new CouponListAdapter(getActivity(), entryList, R.layout.item_coupon);
            refreshList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            refreshList.setVisibility(View.GONE);
            duihuan_click.setVisibility(View.VISIBLE);
            if (ndv_coupon_nodata != null) {
                ndv_coupon_nodata.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon_list, null);
        bindView(view);
        return view;
    }

    @Override
    public AbstractModel refrestListModel() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(getActivity());
        map.put("customerId", UserData.getStrUserID());
        map.put("token", MD5.getToken("/coupon/listV230", map));
        map.put("pageNumber", "1");
        map.put("pageSize", UserData.getCouponsize());
        return new CouponCountListModel(this, map, R.layout.fragment_coupon_list);

    }

    @Override
    public int getTotalPage() {
        return 1000000;
    }

    @Override
    public void loadData(Object result, int actionId) {
        if (actionId == R.layout.fragment_coupon_list) {
            couponListBean = (CouponListBean) result;
            dataEntry = couponListBean.getData();
            if (dataEntry != null) {
                pageNumber = dataEntry.getPageNumber();
                Log.e("PAGE", pageNumber + "");
                List<CouponListBean.DataEntity.ListEntity> localEntry = dataEntry.getList();
                if (null != localEntry && localEntry.size() > 0) {
                    // Page 1 replaces the whole list; later pages append and then move the
                    // selection, e.g. 10 old and 5 new rows give 15 - 5 + 1 = 11.
                    if (this.currentpage == 1) {
                        this.entry.clear();
                        this.entry.addAll(localEntry);
                        initAdapter(entry);
                    } else {
                        this.entry.addAll(localEntry);
                        initAdapter(entry);
                        mListView.setSelection(entry.size() - localEntry.size() + 1);
                    }
                } else {
                    // An empty later page only shows a toast; an empty first page clears the list
                    // and shows the no-data view.
                    if (currentpage > 1) {
                        toast("没有更多数据");
                    } else {
                        entry.clear();
                        initAdapter(entry);
                    }

                }
            }
        } else if (actionId == R.id.tv_coupon_exchange) {
            StatusBean statusBean = (StatusBean) result;
            // Any other code, null included, shows the error panel instead.
            if ("10000".equals(statusBean.getCode())) {
                toast("兑换成功");
                ndv_coupon_nodata.setVisibility(View.GONE);
                refreshList.setVisibility(View.VISIBLE);
                // Reloads page 1 with a page size one above the stored coupon size, e.g. "10"
                // becomes "11", or "1" when isNotEmpty rejects the stored value.
                RequestMap map = new RequestMap();
                map.setShowNetDialog(getActivity());
                map.put("customerId", UserData.getStrUserID());
                map.put("token", MD5.getToken("/coupon/listV230", map));
                map.put("pageNumber", "1");
                map.put("pageSize", isNotEmpty(UserData.getCouponsize()) ? String.valueOf(Integer.valueOf(UserData.getCouponsize()) + 1) : "1");
                new CouponCountListModel(this, map, R.layout.fragment_coupon_list);
            } else {
                refreshList.setVisibility(View.GONE);
                ll_coupon_duihuan.setVisibility(View.GONE);
                ll_coupon_error.setVisibility(View.VISIBLE);
                // The error panel hides itself after 1000 ms and brings back the list and the
                // input row; tapping it does the same sooner.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_coupon_error.setVisibility(View.GONE);
                        refreshList.setVisibility(View.VISIBLE);
                        ll_coupon_duihuan.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void bindView(View view) {
        ll_coupon_exit = (LinearLayout) view.findViewById(R.id.ll_coupon_exit);
        ll_coupon_duihuan = (LinearLayout) view.findViewById(R.id.ll_coupon_duihuan);
        duihuan_click = (TextView) view.findViewById(R.id.duihuan_click);
        refreshList = (PullToRefreshListView) view.findViewById(R.id.re_coupon_tickets);
        etCouponInputcode = (ClearableEditText) view.findViewById(R.id.et_coupon_inputcode);
        ndv_coupon_nodata = (NoDataView) view.findViewById(R.id.ndv_coupon_nodata);
        tb_coupon_exchange = (TextView) view.findViewById(R.id.tv_coupon_exchange);
        ll_coupon_error = (LinearLayout) view.findViewById(R.id.ll_coupon_error);
        duihuan_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the redeem link with the code input row.
                duihuan_click.setVisibility(View.INVISIBLE);
                ll_coupon_duihuan.setVisibility(View.VISIBLE);
            }
        });
        tb_coupon_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCouponInputcode.getText().toString();
                // Hides the input row and the list while the request runs. Clearing the text then
                // fires textWatcher, which disables the button again.
                if (isNotEmpty(code)) {
                    setInPutNumber();
                    ll_coupon_duihuan.setVisibility(View.INVISIBLE);
                    refreshList.setVisibility(View.INVISIBLE);
                    etCouponInputcode.setText("");
                }
            }
        });

        ll_coupon_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_coupon_error.setVisibility(View.GONE);
                refreshList.setVisibility(View.VISIBLE);
                ll_coupon_duihuan.setVisibility(View.VISIBLE);
            }
        });

        etCouponInputcode.addTextChangedListener(textWatcher);
    }

    @Override
    public void bindView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second callback so it cannot touch the views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
