/*
 * Shows a full-screen popup that tracks a car command (unlock, lock, return, find) with a progress
 * bar, then switches it to a success or failure state. All state is static. showPopupWindow
 * inflates the view, keeps its widgets and the callback in static fields, and starts a 30-second
 * timer through startProgress. To report success, the caller sets mSucess and calls delayDismiss,
 * which shows the success text and closes the popup after 3 seconds. If the timer runs out first,
 * showLL shows the failure text with retry and cancel buttons. showPopupWindow must run before the
 * other static methods, because the widgets, the timer and activity are null until then.
 */
package com.dalribex.template.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.userdata.UserData;

@SuppressWarnings("deprecation")
public class PopWindowUtil {

    /**
     * Command codes passed in as type; they pick the icon and text, and they are handed back to
     * PopCallBack.retry and userBle.
     */
    public final static int UNLOCK = 1;// 开锁
    public final static int LOCK = 2;// 上锁
    public final static int RETURN_CAR = 3;// 还车
    public final static int FIND_CAR = 4;// 寻车

    static PopWindowUtil mPopWindowUtil = null;

    /**
     * Set only when a new popup is built; while one is showing, later calls keep the earlier
     * callback.
     */
    static PopCallBack mPopCallBack;

    /**
     * Set from outside to make startProgress fill the bar ten times faster; startProgress clears
     * it once the bar has reached 100.
     */
    public static boolean mSucess = false;
    /**
     * The last activity passed to showPopupWindow; the delayFaile methods read their strings from
     * it.
     */
    static Activity activity;

    public static PopupWindow mPopupWindow = null;

    static LinearLayout ll_btn;
    static LinearLayout ll_use_ble;
    static CountDownTimer timer;
    static TextView tv;
    static ImageView icon;
    static ImageView cancelTv;
    static ImageView retryTv;
    static ProgressBar pb;

    /**
     * Switches the popup to the failure state: failure icon, the given tip, progress bar hidden,
     * current timer stopped, and the retry and cancel buttons shown.
     */
    public static void showLL(String tip) {

        tv.setText(tip);
        icon.setImageResource(R.drawable.icon_failure);
        pb.setVisibility(View.GONE);
        timer.cancel();
        ll_btn.setVisibility(View.VISIBLE);
        Log.e("wwww", "蓝牙名称" + UserData.getBleName());
        // The BLE guide appears only for control clicks 2 or 3 with a tip longer than 6 characters
        // and a stored BLE name. For 2 or 3 with a short tip or no name, ll_use_ble keeps whatever
        // visibility it already had.
        if (MyApplication.CurrentControlClick == 2 || MyApplication.CurrentControlClick == 3) {
            if (tip.length() > 6 && !TextUtils.isEmpty(UserData.getBleName())) {
                ll_use_ble.setVisibility(View.VISIBLE);
            }

        } else {
            ll_use_ble.setVisibility(View.GONE);

        }
    }

    public static void HideLL() {
        ll_btn.setVisibility(View.GONE);
    }

    /**
     * Same effect as HideLL: it hides only the buttons. Progress restarts only through
     * showPopupWindow.
     */
    public static void PopRetry() {
        ll_btn.setVisibility(View.GONE);

    }

    public static PopWindowUtil getInstance() {

        if (mPopWindowUtil == null) {
            mPopWindowUtil = new PopWindowUtil();
        }
        return mPopWindowUtil;
    }

    /**
     * Dismisses only if getInstance has been called at least once, since mPopWindowUtil is
     * otherwise null; the dismiss listener then cancels the current timer.
     */
    public static void cancelPop() {
        if (mPopWindowUtil != null && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Button actions of the popup; retry and userBle receive the type of the command that built
     * the popup.
     */
    public interface PopCallBack {
        public void cancel();

        public void retry(int click);

        public void userBle(int click);
    }


    public static void delayFaileBleCloseDoor() {

        showLL(activity.getString(R.string.ble_close_door_fail));

    }

    public static void delayFaileBleOpenDoor() {

        showLL(activity.getString(R.string.ble_open_door_fail));

    }

    public static void delayFaileDismiss() {

        showLL(activity.getString(R.string.error_pop_tip));

    }

    /**
     * Success path. The 3000 ms timer with 500 ms ticks runs onTick about six times, each setting
     * the same success icon and text, and then closes the popup. It needs timer to be non-null,
     * that is, showPopupWindow must have run.
     */
    public static void delayDismiss(int click) {

        PopWindowUtil.timer.cancel();
        final int type = click;
        // Replaces the shared progress timer, so a dismiss or a new command cancels it too.
        timer = new CountDownTimer(3000, 500) {
            public void onTick(long millisUntilFinished) {
                pb.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.icon_successful);
                // An unknown type swaps in the success icon but leaves the progress text in place.
                switch (type) {
                    case UNLOCK:
                        tv.setText("开锁成功");
                        break;
                    case LOCK:
                        tv.setText("锁门成功");
                        break;
                    case RETURN_CAR:
                        tv.setText("还车成功");
                        break;
                    case FIND_CAR:
                        tv.setText("鸣笛成功");

                        break;
                    default:
                        break;
                }

            }

            // The popup may already be gone. Hence the isShowing check.
            public void onFinish() {

                try {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        timer.start();

    }

    /**
     * Builds a new popup when none is showing. Otherwise it resets the visible one to the progress
     * state for the new type, keeping the old click listeners and callback.
     */
    public static void showPopupWindow(View parent, final Activity mContext,
                                       final int type, PopCallBack popCallBack) {
        activity = mContext;
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopCallBack = popCallBack;
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.pop_unlock, null);
            pb = (ProgressBar) view.findViewById(R.id.progress);
            pb.setVisibility(View.VISIBLE);
            cancelTv = (ImageView) view.findViewById(R.id.cancel);
            retryTv = (ImageView) view.findViewById(R.id.retry);
            tv = (TextView) view.findViewById(R.id.tip);
            ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
            icon = (ImageView) view.findViewById(R.id.icon);
            ll_use_ble = (LinearLayout) view
                    .findViewById(R.id.ll_use_ble_guide);
            // These listeners capture this call's type and read mPopCallBack only when clicked.
            ll_use_ble.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopCallBack.userBle(type);

                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopCallBack.cancel();

                }
            });
            retryTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopCallBack.retry(type);

                }
            });
            switch (type) {
                case UNLOCK:
                    icon.setImageResource(R.drawable.lock);
                    tv.setText("正在开锁...");
                    break;
                case LOCK:
                    icon.setImageResource(R.drawable.door);
                    tv.setText("正在锁门...");
                    break;
                case RETURN_CAR:
                    icon.setImageResource(R.drawable.also);
                    tv.setText("正在还车...");
                    break;
                case FIND_CAR:
                    icon.setImageResource(R.drawable.honking);
                    tv.setText("正在鸣笛...");
                    break;
                default:
                    break;
            }

            // The popup fills the screen and is focusable, so touches and keys go to it rather
            // than to the activity beneath.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Reads the static field when the popup is dismissed, so it stops
                            // whichever timer is current, including the success timer from
                            // delayDismiss.
                            if (timer != null) {
                                timer.cancel();
                            }

                        }
                    });
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            startProgress(type);

        } else {
            // The running timer is replaced, so it must not fire over the new command.
            timer.cancel();
            startProgress(type);
            pb.setVisibility(View.VISIBLE);
            ll_btn.setVisibility(View.GONE);
            switch (type) {
                case UNLOCK:
                    icon.setImageResource(R.drawable.lock);
                    tv.setText("正在开锁...");
                    break;
                case LOCK:
                    icon.setImageResource(R.drawable.door);
                    tv.setText("正在锁门...");
                    break;
                case RETURN_CAR:
                    icon.setImageResource(R.drawable.also);
                    tv.setText("正在还车...");
                    break;
                case FIND_CAR:
                    icon.setImageResource(R.drawable.honking);
                    tv.setText("正在鸣笛...");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Counts 30000 ms in 300 ms ticks, about 100 ticks. Normally each tick adds 1, so the bar
     * nears 100 at the end. With mSucess set, each tick adds 10, so a bar at 40 reaches 100 in 6
     * ticks; the next tick clears mSucess and the bar stays at 100.
     */
    public static void startProgress(final int type) {
        // Progress restarts at 0 for every command, including when a visible popup is reused.
        pb.setProgress(0);
        timer = new CountDownTimer(30000, 300) {
            public void onTick(long millisUntilFinished) {
                if (mSucess) {
                    if (pb.getProgress() < 100) {
                        pb.setProgress(pb.getProgress() + 10);

                    } else {
                        mSucess = false;
                    }

                } else {

                    if (pb.getProgress() < 100) {
                        pb.setProgress(pb.getProgress() + 1);
                    }

                }

            }

            public void onFinish() {

                // On timeout, the generic failure tip is shown for control clicks other than 2 or
                // 3, or when isBleUsing is "0". Otherwise the type chooses the BLE open-door or
                // close-door failure tip.
                if (MyApplication.CurrentControlClick == 2
                        || MyApplication.CurrentControlClick == 3) {
                    if (MyApplication.isBleUsing.equals("0")) {
                        delayFaileDismiss();

                    } else {
                        // For RETURN_CAR or FIND_CAR with BLE in use, no failure text is shown and
                        // the popup stays in its progress state.
                        if (type == UNLOCK) {

                            delayFaileBleOpenDoor();
                        } else if (type == LOCK) {
                            delayFaileBleCloseDoor();
                        }
                    }

                } else {


                    delayFaileDismiss();

                }

            }

        };
        timer.start();

    }

}
