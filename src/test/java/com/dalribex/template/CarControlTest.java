/*
 * Tests of car control through the server, driving the order screen with the OrderDetailBase
 * helpers. One test unlocks, confirms the billing dialog and hits a refused second unlock with the
 * server's message. It then returns the car and checks that the refreshed order asks for payment.
 * The other test sends requests to a socket that never replies and checks that the failure tip
 * appears only after 30 s.
 */
package com.dalribex.template;

import com.dalribex.template.utils.PopWindowUtil;
import com.spi.library.a_2;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import commonlibrary.volley.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 经服务器控车(蓝牙关、没有存车名)：开锁、被拒绝的操作、还车，和 30 秒无回复。 */
public class CarControlTest extends OrderDetailBase {

    @Test
    public void unlockRefusalAndReturn() throws Exception {
        open();
        tap(R.id.tv_open);
        tapDialog("确定");   // 第一次开锁开始计费，先确认
        waitFor(() -> "开锁成功".equals(tip()));
        idleFor(3);
        assertEquals("还车", text(R.id.btn_submit));
        // The success popup is closed after the 3 s idle.
        assertFalse(PopWindowUtil.mPopupWindow.isShowing());

        // 已取车后服务器不再开锁：弹窗显示服务器的话
        tap(R.id.tv_open);
        waitFor(() -> "当前订单状态不能进行此操作".equals(tip()));

        tap(R.id.btn_submit);
        tapDialog("确认还车");
        waitFor(() -> "还车成功".equals(tip()));
        idleFor(2);   // 2 秒后刷新订单：已还车，待支付
        waitFor(() -> shown(R.id.layout_pay_option));
        assertFalse(shown(R.id.layout_car_controll_one));
        assertEquals("共享汽车账户还需支付 ¥10.00", text(R.id.btn_submit));
    }

    @Test
    public void noAnswerIn30sShowsFailureTip() throws Exception {
        open();
        // Loopback with a backlog of 1: the OS completes the connection but nothing ever reads or
        // replies, so the request hangs until the app's own timeout.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));   // 接受连接，从不回答
        try {
            a_2.b = "http://127.0.0.1:" + silent.getLocalPort();
            tap(R.id.tv_open);
            tapDialog("确定");
            // At 29 s it is still waiting; 29 + 2 = 31 s crosses the 30-second limit.
            idleFor(29);
            assertEquals("正在开锁...", tip());
            idleFor(2);
            assertEquals(activity.getString(R.string.error_pop_tip), tip());
        } finally {
            // Cancels the hanging request and closes the socket so neither outlives the test.
            RequestManager.getInstance().getRequestQueue().cancelAll(activity);
            silent.close();
        }
    }
}
