/*
 * Opens the detail screen of order 2001 and checks its fields, visible sections and enabled
 * buttons in each order status. The first test reads a waiting order and cancels it by a tap. The
 * second moves the server's order from one status to the next with direct posts or field settings
 * and calls open() after each step, since each call builds a new screen that loads the current
 * state. Server state carries over between those steps until the explicit reset.
 */
package com.dalribex.template;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 订单详情：待取车订单的显示和取消；订单各状态(经服务器的接口走到)的布局。 */
public class OrderDetailTest extends OrderDetailBase {

    @Test
    public void waitingOrderShowsCarAndCancels() throws Exception {
        open();
        assertEquals("北汽EV160/京AD1234", text(R.id.tv_car_model));
        assertEquals("北京市东城区东长安街1号停车场", text(R.id.tv_car_adress));
        assertEquals("06月01日 09:30", text(R.id.tv_order_time));
        assertEquals("--", text(R.id.tv_get_car_time));
        assertEquals("--", text(R.id.tv_return_time));
        assertEquals("待取", text(R.id.tv_charging_status));
        assertEquals("0.50元", text(R.id.tv_price));
        assertEquals("/1分钟 +", text(R.id.tv_time));
        assertEquals("1.00元", text(R.id.tv_act_content));
        assertEquals("/1公里", text(R.id.tv_gongli));
        assertEquals("最低消费10.00元", text(R.id.minPrice));
        assertEquals("¥ 0.00", text(R.id.tv_total_cost));
        assertTrue(shown(R.id.tv_car_adress) && shown(R.id.layout_car_controll_one));
        // A waiting order has no payment choice, no unlock password and no cancelled marker yet.
        assertFalse(shown(R.id.layout_pay_option) || shown(R.id.ll_password) || shown(R.id.tv_cancel_view));
        assertTrue(view(R.id.tv_open).isEnabled());
        assertFalse(view(R.id.tv_close).isEnabled());
        assertEquals("取消订单", text(R.id.btn_submit));

        tap(R.id.btn_submit);
        // The cancel reply arrives from a network thread, so the single idle inside tap is not
        // enough.
        waitFor(() -> "已取消".equals(text(R.id.btn_submit)));
        assertTrue(shown(R.id.tv_cancel_view));
        assertFalse(shown(R.id.tv_price) || view(R.id.tv_open).isEnabled());
    }

    /** 10 用车中、30 待支付、50 已完成、40 已取消(0 见上，20 见 CarControlTest 的还车) */
    @Test
    public void statusLayouts() throws Exception {
        // type=1 puts the order in use, status 10.
        post("/operation/lock", "orderId=2001&type=1");
        open();
        assertEquals("还车", text(R.id.btn_submit));
        assertEquals("计费", text(R.id.tv_charging_status));
        // The total equals the 10.00 minimum charge shown on the waiting order.
        assertEquals("¥ 10.00", text(R.id.tv_total_cost));
        assertEquals("开锁码：135790　锁门码：##", text(R.id.tv_password));
        assertTrue(shown(R.id.ll_password) && shown(R.id.layout_car_controll_one) && view(R.id.tv_close).isEnabled());
        assertFalse(shown(R.id.layout_pay_option) || shown(R.id.tv_car_adress));

        // type=3 returns the car, leaving status 20 before the order is moved to 30.
        post("/operation/lock", "orderId=2001&type=3");
        server.setOrder("2001", "orderstatus", "30");   // 没有接口会进入 30
        server.setOrder("2001", "couponId", "5001");    // 订单已用的优惠券
        open();
        assertEquals("银联还需支付 ¥10.00", text(R.id.btn_submit));
        assertTrue(shown(R.id.layout_pay_option) && shown(R.id.iv_selected));
        waitForReplies();
        // The coupon amount comes from a later reply than the order detail, hence the wait before
        // this check.
        assertEquals("¥5.00", text(R.id.tv_coupon_money));
        view(R.id.layout_pay_weixin).performClick();
        idleFor(40);   // 40 秒一次的刷新不改所选的渠道
        // The refresh due after 40 seconds sends a request whose reply must be handled before the
        // label is read.
        waitForReplies();
        assertEquals("微信还需支付 ¥10.00", text(R.id.btn_submit));
        assertFalse(shown(R.id.iv_selected));
        assertFalse(shown(R.id.layout_car_controll_one) || shown(R.id.ll_password));

        post("/consumption/doPayment", "orderId=2001&paymentType=0");
        open();
        assertEquals("已完成", text(R.id.btn_submit));
        assertTrue(shown(R.id.layout_car_controll_one));
        assertFalse(view(R.id.btn_submit).isEnabled() || view(R.id.tv_open).isEnabled() || shown(R.id.layout_pay_option));

        // The reset restores the starting order, which can be cancelled as in the first test.
        server.reset();
        post("/order/orderCancel", "orderId=2001");
        open();
        assertEquals("已取消", text(R.id.btn_submit));
        assertTrue(shown(R.id.tv_cancel_view));
        assertFalse(view(R.id.btn_submit).isEnabled() || view(R.id.tv_open).isEnabled() || shown(R.id.tv_price));
    }
}
