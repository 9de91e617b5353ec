/*
 * Robolectric tests of the coupon list on MainActivity against the ServerTest server.
 * listAndExchange logs in, waits for three rows and checks their fields, then exchanges an invalid
 * code and a valid one. noCouponsShowsNoData saves a user with a coupon size of 0 and waits for
 * the no-data view. Waits poll with waitFor until the UI matches, and rows are read by asking the
 * adapter for a fresh view.
 */
package com.dalribex.template;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.bean.SmsLoginedBean;
import com.dalribex.template.ui.activity.MainActivity;
import com.dalribex.template.userdata.UserData;
import com.google.gson.Gson;
import com.spi.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主界面的优惠券列表：列出用户的券，兑换码兑换（有效、无效），没有券时的无数据页。
 */
public class CouponListTest extends ServerTest {

    /**
     * Set by open; every view lookup goes through it, so open must run first.
     */
    private MainActivity main;

    @Test
    public void listAndExchange() throws Exception {
        loggedIn();
        open();
        waitForRows(3);
        assertEquals("¥5.00", row(0, R.id.tv_coupon_money));
        assertEquals("长租优惠券", row(2, R.id.tv_coupon_name));
        assertFalse(view(R.id.ndv_coupon_nodata).isShown());

        // 无效兑换码：错误面板代替列表，1 秒后消失
        exchange("NOSUCHCODE");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.ll_coupon_error).isShown();
            }
        });
        assertFalse(view(R.id.re_coupon_tickets).isShown());
        // Moves the paused clock by exactly 1000 ms, so the panel's hide is checked at its
        // boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(view(R.id.ll_coupon_error).isShown());
        assertTrue(view(R.id.re_coupon_tickets).isShown());
        assertTrue(view(R.id.ll_coupon_duihuan).isShown());

        // 有效兑换码：新券出现在列表里
        exchange("YH100001");
        waitForRows(4);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("¥8.00", row(3, R.id.tv_coupon_money));
        assertTrue(view(R.id.re_coupon_tickets).isShown());
    }

    @Test
    public void noCouponsShowsNoData() throws Exception {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; only id and
        // couponSize are filled.
        UserData.saveUserInfo(new Gson().fromJson("{code:'10000',data:{id:'1999',couponSize:'0'}}", SmsLoginedBean.class));
        open();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.ndv_coupon_nodata).isShown();
            }
        });
        assertFalse(view(R.id.re_coupon_tickets).isShown());
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void exchange(String code) {
        view(R.id.duihuan_click).performClick();
        ((EditText) view(R.id.et_coupon_inputcode)).setText(code);
        view(R.id.tv_coupon_exchange).performClick();
    }

    private void waitForRows(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = list().getAdapter();
                // The list must also be shown, because the error panel can hide it while the
                // adapter still holds rows.
                return adapter != null && adapter.getCount() == count && list().isShown();
            }
        });
    }

    private String row(int position, int id) {
        // Builds a row view from the adapter with no convertView instead of reading on-screen
        // children, so it works for rows the ListView has not laid out.
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
    }

    private ListView list() {
        // re_coupon_tickets is the pull-to-refresh wrapper; the ListView inside it holds the
        // adapter.
        return ((PullToRefreshListView) view(R.id.re_coupon_tickets)).getRefreshableView();
    }

    private View view(int id) {
        return main.findViewById(id);
    }
}
