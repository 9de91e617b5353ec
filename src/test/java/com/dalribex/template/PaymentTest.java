/*
 * Tests payment on the detail screen of order 2001 after the order has been unlocked and returned
 * through the server's own endpoints, leaving 10.00 to pay. Each test opens the screen and waits
 * for the submit label, then clicks a channel, coupon or menu item and checks the label, toasts,
 * started activities and the order as the server reports it. Account payment finishes the screen
 * and starts the review screen, while PayTask answers status 6001 here, so that path ends with a
 * failure toast.
 */
package com.dalribex.template;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalribex.template.ui.activity.EvrentalPaySucceedActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单详情页的支付、订单优惠券和续租：订单先经服务器自己的接口开锁、还车（待支付，10.00 元）。 */
public class PaymentTest extends OrderDetailBase {

    /** 经服务器自己的接口开锁取车、还车：订单待支付，金额为最低消费 10.00 */
    private void returnOrder() throws Exception {
        post("/operation/lock", "orderId=2001&type=1");
        post("/operation/lock", "orderId=2001&type=3");
    }

    /** 照 skipToActivity 打开订单详情页，等到按钮显示 label */
    private void open(String label) throws Exception {
        open();
        // open() waits only for the car model; the submit label is awaited separately.
        waitForLabel(label);
    }

    private void waitForToast(final String toast) throws Exception {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitForLabel(final String label) throws Exception {
        waitFor(() -> text(R.id.btn_submit).equals(label));
    }

    private boolean marked(int row) {
        // The row's second child is taken as its check mark, so the row must be a LinearLayout
        // with at least two children.
        return ((LinearLayout) view(row)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void accountPaymentCompletesOrderAndOpensReview() throws Exception {
        returnOrder();
        open("共享汽车账户还需支付 ¥10.00");
        view(R.id.layout_pay_account).performClick();
        view(R.id.btn_submit).performClick();
        tapDialog("确定");
        // The screen finishes after the payment; the intent it started last is checked to be the
        // review screen.
        waitFor(() -> activity.isFinishing());
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvrentalPaySucceedActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(post("/order/getOrderDetail", "orderId=2001").contains("\"orderstatus\":\"50\""));
    }

    /** 渠道文字随选择变化；微信、支付宝、银联的替身都答未支付 */
    @Test
    public void otherChannelsEndUnpaid() throws Exception {
        returnOrder();
        open("共享汽车账户还需支付 ¥10.00");
        view(R.id.layout_pay_weixin).performClick();
        assertEquals("微信还需支付 ¥10.00", text(R.id.btn_submit));
        assertTrue(marked(R.id.layout_pay_weixin) && !marked(R.id.layout_pay_account));
        view(R.id.btn_submit).performClick();
        waitForToast("请您下载支持支付的微信版本");

        view(R.id.layout_pay_alipay).performClick();
        assertEquals("支付宝还需支付 ¥10.00", text(R.id.btn_submit));
        // Advances the clock a second so the next submit click is not taken as a fast double click
        // of the previous one.
        idleFor(1);
        view(R.id.btn_submit).performClick();
        // PayTask answers status 6001 unless a test sets another, which the screen reports as
        // failed.
        waitForToast("支付失败");

        view(R.id.layout_pay_card).performClick();
        assertEquals("银联还需支付 ¥10.00", text(R.id.btn_submit));
        idleFor(1);
        view(R.id.btn_submit).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        // 列表里也有打开本页的那次启动：找银联的那次
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Each call takes the next recorded start, or null when none is left, so starts before
            // the card payment are skipped in turn.
            started[0] = shadow.getNextStartedActivityForResult();
            return started[0] != null && PayActivity.class.getName().equals(started[0].intent.getComponent().getClassName());
        });
        assertEquals(1, started[0].requestCode);
        // The payment activity is only created; whatever result it set is handed back through
        // receiveResult, which calls the screen's onActivityResult.
        ShadowActivity pay = shadowOf(Robolectric.buildActivity(PayActivity.class, started[0].intent).create().get());
        shadow.receiveResult(started[0].intent, pay.getResultCode(), pay.getResultIntent());
        assertEquals(" 你已取消了本次订单的支付！ ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A cancelled card payment leaves the order at status 20, where returnOrder left it.
        assertTrue(post("/order/getOrderDetail", "orderId=2001").contains("\"orderstatus\":\"20\""));

        view(R.id.layout_pay_account).performClick();
        assertEquals("共享汽车账户还需支付 ¥10.00", text(R.id.btn_submit));
    }

    private DialogFragment openCouponDialog() throws Exception {
        waitForReplies();   // 优惠券列表已到
        idleFor(1);
        view(R.id.layout_coupon).performClick();
        idle();
        // Null when no fragment with tag dialog is shown, which makes callers throw.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** 选中第 position 张，等选后的刷新都答复：优惠券栏、tag 和按钮仍是所选的 */
    private void choose(int position, String row, String tag, String label) throws Exception {
        ListView list = (ListView) openCouponDialog().getView().findViewById(R.id.lv_coupon);
        list.performItemClick(null, position, position);
        waitForReplies();
        assertEquals(row, text(R.id.tv_coupon_money));
        // The tag holds the chosen coupon's id and is cleared when no coupon is used.
        assertEquals(tag, view(R.id.tv_coupon_money).getTag());
        assertEquals(label, text(R.id.btn_submit));
    }

    /**
     * 还需支付 = 订单金额 - 优惠券，两位小数，不低于 0.00；为零时只能用账户支付；不使用优惠券即清除；
     * 账户支付扣的是按钮上的金额
     */
    @Test
    public void couponChoiceSetsAmountLeftToPay() throws Exception {
        returnOrder();
        open("共享汽车账户还需支付 ¥10.00");
        waitForReplies();
        assertEquals("选择", text(R.id.tv_coupon_money));
        // 10.00 - 5.00 leaves 5.00 to pay.
        choose(0, "¥5.00", "5001", "共享汽车账户还需支付 ¥5.00");
        // 10.00 - 20.00 is -10.00, shown as the floor 0.00.
        choose(2, "¥20.00", "5003", "共享汽车账户还需支付 ¥0.00");
        view(R.id.layout_pay_weixin).performClick();
        // At 0.00 a click on another channel is refused with a toast and the account stays marked.
        assertEquals("当支付金额为零时，只能使用共享汽车账户支付", ShadowToast.getTextOfLatestToast());
        assertTrue(marked(R.id.layout_pay_account) && !marked(R.id.layout_pay_weixin));

        openCouponDialog().getView().findViewById(R.id.tv_no_coupon).performClick();
        assertEquals("不使用优惠券", text(R.id.tv_coupon_money));
        assertNull(view(R.id.tv_coupon_money).getTag());
        view(R.id.layout_pay_account).performClick();
        waitForReplies();   // 刷新把栏又写成“选择”
        assertEquals("选择", text(R.id.tv_coupon_money));
        assertEquals("共享汽车账户还需支付 ¥10.00", text(R.id.btn_submit));

        choose(1, "¥10.00", "5002", "共享汽车账户还需支付 ¥0.00");
        view(R.id.btn_submit).performClick();
        tapDialog("确定");
        waitFor(() -> activity.isFinishing());
        // Coupon 5002 covers all 10.00, so the account paid 0.00 and keeps the 100.00 it started
        // with.
        assertTrue(post("/customer/findUser", "id=1001").contains("\"remainMoney\":\"100.00\""));
    }

    /** 服务器不会算出负的金额：用测试钩子把结算金额设为 -12.50 */
    @Test
    public void negativePriceShowsRefund() throws Exception {
        returnOrder();
        server.setOrder("2001", "orderprice", "-12.50");
        // The label shows 12.50 without its sign as an amount returned to the account, and neither
        // the channel rows nor the coupon row take clicks.
        open("返还至共享汽车账户金额为 ¥12.50");
        assertFalse(view(R.id.layout_pay_weixin).isClickable() || view(R.id.layout_coupon).isClickable());
    }

    /** 用车中才有续租：续租后页面载入服务器给的新订单 */
    @Test
    public void renewalFromMenuLoadsNewOrder() throws Exception {
        post("/operation/lock", "orderId=2001&type=1");
        open("还车");
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The renewal item is visible only while the order is in use; RoboMenu lets the test read
        // the menu the screen builds.
        assertTrue(menu.findItem(R.id.action_go_order).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_go_order);
        tapDialog("我要续租");
        // Renewal creates order 9001 on the server in status 10, which is polled for through the
        // server directly.
        waitFor(() -> post("/order/getOrderDetail", "orderId=9001").contains("\"orderstatus\":\"10\""));
        // Returning order 9001 leaves 10.00 to pay on it.
        post("/operation/lock", "orderId=9001&type=3");
        idleFor(40);   // 下一次轮询读的是新订单
        waitForLabel("共享汽车账户还需支付 ¥10.00");
        // Order 2001 stays in use; only 9001 was returned.
        assertTrue(post("/order/getOrderDetail", "orderId=2001").contains("\"orderstatus\":\"10\""));
    }
}
