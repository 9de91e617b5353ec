/*
 * Shared steps for tests of the order detail screen. open() logs in, lets skipToActivity record
 * its start intent for order 2001 on a plain host activity, builds the screen from that intent and
 * waits until the car model is filled in. It sets activity, which the view helpers read, so it
 * must run first. waitForReplies polls Volley's queue for requests tagged with the screen, and tip
 * reads the static popup that noPopup clears before each test.
 */
package com.dalribex.template;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.ui.activity.OrderDetailActivity;
import com.dalribex.template.utils.PopWindowUtil;

import commonlibrary.volley.RequestManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 订单详情页测试共用：照 skipToActivity 打开订单 2001，读视图，点对话框按钮，读控车弹窗的提示。 */
public abstract class OrderDetailBase extends ServerTest {

    protected OrderDetailActivity activity;

    /** 弹窗是静态的：上个测试留下的还在显示，不能接着用 */
    @Before
    public void noPopup() {
        PopWindowUtil.mPopupWindow = null;
    }

    protected void open() throws Exception {
        loggedIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.skipToActivity(host, "2001", true);
        activity = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The car model stays empty until the order detail reply, handled through the main looper,
        // has been shown.
        waitFor(() -> !text(R.id.tv_car_model).isEmpty());
    }

    /** 主线程跑到本页发出的请求都已答复：回复里再发的请求在前一个完成前就已入队 */
    protected void waitForReplies() throws Exception {
        // A one-element array lets the lambda keep a count; it is reset on each poll so earlier
        // polls do not add up.
        final int[] open = new int[1];
        waitFor(() -> {
            open[0] = 0;
            // cancelAll 逐个问过未完成的请求(tag 是发出它的页)：只数，不取消
            RequestManager.getInstance().getRequestQueue().cancelAll(request -> {
                // Requests of an earlier screen carry another tag and are not counted.
                open[0] += request.getTag() == activity ? 1 : 0;
                return false;
            });
            return open[0] == 0;
        });
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** 点最近的对话框里文字恰为 label 的按钮 */
    protected static void tapDialog(String label) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any text containing label, ignoring case, so the loop below
        // keeps only an exact match; with no dialog shown getLatestDialog gives null and this line
        // throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        fail("no " + label);
    }

    /** 控车弹窗(pop_unlock)的提示 */
    protected static String tip() {
        return ((TextView) PopWindowUtil.mPopupWindow.getContentView().findViewById(R.id.tip)).getText().toString();
    }

    protected static void idleFor(int seconds) {
        // Moves Robolectric's main looper clock ahead and runs the tasks that fall due, such as a
        // refresh due after 40 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
