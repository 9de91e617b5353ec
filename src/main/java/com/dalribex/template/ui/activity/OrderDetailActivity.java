/*
 * Shows one rental order and drives it from booking through car use to payment. The order detail
 * is fetched once when the screen opens and then silently every 40 seconds while it is visible.
 * Each response goes through justVisibleView into setVisibleView, which stores the order stage as
 * btn_submit's tag. Button clicks read that tag to choose between sending car commands (lock,
 * unlock, find, return), cancelling, or paying with the channel held in currentIndex. Unlock and
 * lock can go over Bluetooth Low Energy instead of the server when the adapter is on and a device
 * name is stored. Every network response comes back through loadNetData or onErrorCallBack, keyed
 * by the action id the request was built with.
 */
package com.dalribex.template.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.ReletWeekOrderBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bluetooth.BleBluetooth;
import com.dalribex.template.fragment.CouponListDialogFragment;
import com.dalribex.template.model.CancelOrderModel;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.OrderPayMentModel;
import com.dalribex.template.model.PayCompanyModel;
import com.dalribex.template.model.ReletWeekOrderModel;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.CommonUtil;
import com.dalribex.template.utils.MD5;
import com.dalribex.template.utils.PopWindowUtil;
import com.dalribex.template.utils.UtilTools;
import com.dalribex.template.widget.CommonOrderDialog;
import com.spi.library.dialog.CommonDialog;
import com.spi.library.view.wheel.JudgeDate;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import commonlibrary.ApiRequest.InterfaceRequestError;
import commonlibrary.response.InterfaceLoadData;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OrderDetailActivity extends BaseActivity implements InterfaceLoadData, InterfaceRequestError, PopWindowUtil.PopCallBack,
        CouponListDialogFragment.CallBackValue {

    /**
     * Request action ids. Each request model is built with one of these, and loadNetData and
     * onErrorCallBack switch on the same id to route its response, so every id used as an action
     * must differ from the others, including GET_USER_MONEY and R.id.layout_coupon.
     */
    private static final int RELET_PAY_COMPANY_ORDER = 1052945;
    private static final int RELET_WEEK_ORDER_MODEL = 257;
    /**
     * Order stages, compared with the server's orderstatus after justVisibleView parses it as an
     * int. setVisibleView stores the stage as btn_submit's tag, and -1, set in onCreate, means no
     * detail has arrived yet. ALREADY_SEND_CAR is laid out as a returned car awaiting payment, and
     * its tag is then written as WAIT_PAY.
     */
    private static final int WAIT_GET_CAR = 0;
    private static final int ALREADY_GET_CAR = 10;
    private static final int ALREADY_SEND_CAR = 20;
    private static final int WAIT_PAY = 30;
    private static final int ALREADY_SCRAP = 40;
    private static final int ALREADY_COMLETE = 50;
    /**
     * More action ids, in the same space as the two above, for detail, cancel, car control and the
     * payment channels.
     */
    private static final int LOOK_ORDER_MODEL = 101;
    private static final int CANCEL_ORDER_MODEL = 201;
    private static final int ENRENTAL_PAY = 406;
    private static final int WEIXIN_PAY = 407;
    private static final int UNIT_CARD = 408;
    private static final int ALI_PAY = 409;
    private static final int COMIT_WAIT_PAY = 405;
    private static final int CONTROL_CAR_SELECT_MODEL = 404;
    private static final int CONTROL_CAR_GAVE_BACK_MODEL = 403;
    private static final int CONTROL_CAR_OPEN_LOCK_MODEL = 402;
    private static final int CONTROL_CAR_LOCK_MODEL = 401;
    private static final int CONTROL_ORDER_CAR_MODEL = 301;

    /**
     * Billing labels used by setTotalMoneyStatus; only CHARGING and COLLECT have a branch there.
     */
    private static final int CHARGING = 1;
    private static final int SCRAP = 2;
    private static final int COLLECT = 3;
    /**
     * Action id for the balance refresh that runs after an account or company payment succeeds;
     * its response updates the stored remaining money.
     */
    private final int GET_USER_MONEY = 10001;
    private final int REQUEST_CODE_UNIONPAY = 1;// 银联支付结果请求码

    /**
     * Millisecond counter that alreadyTimeRunnable advances by 1000 on each tick.
     */
    private long alreadyTime;

    /**
     * True only while the order is in ALREADY_GET_CAR. It is kept in a field so
     * onCreateOptionsMenu can apply it if the menu is built after the first detail response has
     * arrived.
     */
    private boolean isXuZu = false;
    private LinearLayout ll_main;

    private BluetoothAdapter mBluetoothAdapter;

    private MyApplication mApplication;

    private IWXAPI api;
    private Menu mMenu;
    /**
     * Selected payment channel: 1 WeChat, 2 Alipay, 3 bank card, 4 the app's own account, 5
     * company account, and -1 for none. The four button listeners and changeButton set it, and
     * btnClickStatus maps it to the server's paymentType.
     */
    private int currentIndex = -1;
    /**
     * Order matters here: position i corresponds to currentIndex i + 1, which changeButton and
     * setPayChoise rely on. initView fills it with the four personal channels; the company row is
     * not part of it.
     */
    private List<LinearLayout> buttonList = new ArrayList<LinearLayout>();

    LinearLayout layout_pay_weixin;
    LinearLayout layout_pay_alipay;
    LinearLayout layout_pay_card;
    LinearLayout layout_pay_account;
    LinearLayout layout_coupon;

    private LinearLayout llCompanyAccount;
    private ImageView imgSelected;
    /**
     * Last coupon list response. A tap on the coupon row opens the coupon dialog only once this
     * has been set by getCoupons.
     */
    private CouponListBean couponListBean;
    private boolean isReturn = false;
    /**
     * The pending car action: PopWindowUtil.UNLOCK, LOCK, RETURN_CAR or FIND_CAR.
     */
    private int controlType = 0;
    /**
     * orderId comes from the intent and is replaced by responses and renewal. detailOrderId is set
     * only in justVisibleView.
     */
    private String orderId = "";
    private String detailOrderId;
    private String vehicleId = "";
    private String noData = "--";
    /**
     * Car position from the detail response, handed to ReturnAreaActivity. When either is empty
     * the return-area screen is opened with empty strings instead.
     */
    private String carLat;
    private String carLon;
    ImageView iv_car;
    ImageView iv_car_status;
    TextView tv_car_model;
    TextView tv_order_time;
    TextView tv_get_car_time;
    TextView tv_return_time;
    TextView tv_interval;
    TextView tv_rental_money;
    TextView tv_charging_status;
    TextView tv_total_cost;
    TextView tv_coupon_money;
    TextView tv_coupon_tips;
    TextView tv_wechat_tips;
    TextView tv_alipay_tips;
    TextView tv_pay_tips;
    TextView tv_cancel_view;
    TextView evMoneyView;
    TextView tvTime;
    TextView tvPrice;
    TextView tvTiming;
    TextView tvActContent;
    TextView tvGongli;

    TextView minPriceTv;

    TextView mTvGetCarAdress;
    TextView mTvPassword;
    TextView mTvXunChe;
    TextView mTvOpenLock;
    TextView mTvLockText;
    TextView mTvGaveCar;

    private Button btn_submit;

    ImageButton ibtn_whistle;
    ImageButton ibtn_open;
    ImageButton ibtn_close;
    ImageButton ibtn_give_back;

    LinearLayout layout_car_controll_one;
    LinearLayout layout_car_controll_two;
    LinearLayout layout_pay_option;
    LinearLayout llPassword;
    ImageView ivDetailCost;
    ImageView ivSelected;
    ScrollView scrollMain;
    /**
     * Becomes true whenever the intent has any extras and again before a return request. While
     * true, a refresh resets an unset coupon label to "选择" and sets finalMoney to the full order
     * price.
     */
    private boolean isShow = false;
    /**
     * The first tap on the return button shows an explanation dialog; later taps open the
     * return-area map directly.
     */
    private boolean isFirstArea = true;
    RelativeLayout rlOnClickPrice;
    /**
     * Formatted order price as shown in tv_total_cost, or "0.00" when the price is missing or
     * cannot be formatted. The refund text strips its minus sign, so a total of "-12.50" is shown
     * as 12.50 to be returned.
     */
    private String total;
    /**
     * Created on first use and reused, with fresh arguments and listener set on each opening.
     */
    CouponListDialogFragment newFragment = null;
    /**
     * Remembers whether the order was still waiting for pickup, so a find-car success can put back
     * the right tag on btn_submit.
     */
    private boolean isWaitGetCar;

    /**
     * Message code used to bring the Alipay result from its worker thread back to the UI handler.
     */
    private final int SDK_PAY_FLAG = 227;

    // bluetooth
    private String bleDeviceName;
    /**
     * Open and close commands loaded from UserData in onCreate and sent verbatim to the Bluetooth
     * device by doBleOpenDoor and doBleCloseDoor.
     */
    private String openDoorCode;
    private String closeDoorCode;

    /**
     * 0 while car control goes through the server; set to 1 when the user accepts Bluetooth in
     * useBleTip or when a Bluetooth send fails. retry and onErrorCallBack use it to pick the
     * Bluetooth path or its failure message.
     */
    private int bleFlagUse;

    private BleBluetooth mBleBluetooth;

    /**
     * Scan results collected during one initBle lookup; it is recreated on every lookup and sets
     * the scan cut-off.
     */
    private List<BluetoothDevice> devicecallbacklist;
    private final int MSG_GET_BLUETOOTH_ADDRESS = 555;
    private final int MSG_GET_BLUETOOTH_ADDRESS_ERR = 556;
    /**
     * Cached address of the car's Bluetooth device. Once set, open and close are sent straight
     * away; while empty, each tap runs initBle to find it by name.
     */
    private String bleDeviceAddress;
    private int mBleCurrentType;

    @Override
    protected void onRestart() {
        // Polling was cancelled in onPause, so returning to the screen restarts it; run() also
        // fetches the detail at once, silently.
        super.onRestart();
        runnable.run();

    }

    /**
     * One polling step: a silent detail request, then MSG_REQUESST, whose handler schedules this
     * runnable again 40 s later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setRegisterOrderModel(false);
            Message msg = handler.obtainMessage();
            msg.what = MSG_REQUESST;
            handler.sendMessage(msg);
        }
    };

    /**
     * One tick of the elapsed-time counter. The handler re-posts it every second once
     * MSG_REQUESST_ALREADY has been handled.
     */
    Runnable alreadyTimeRunnable = new Runnable() {
        @Override
        public void run() {
            alreadyTime = alreadyTime + 1000;
            Message msg = Message.obtain();
            msg.what = MSG_REQUESST_ALREADY;
            handler.sendMessage(msg);
        }
    };
    /**
     * Set when the order is cancelled or loaded as scrapped. It makes the pickup time show "--" on
     * later refreshes, and nothing in this class sets it back to false.
     */
    private boolean isAlreadyCancel = false;
    /**
     * True when the latest order price contains "-". The payment layout then shows a refund amount
     * instead of payment channels.
     */
    private boolean isRefund = false;
    private static final int MSG_REQUESST = 225;
    private static final int MSG_REQUESST_ALREADY = 226;
    /**
     * Built when the activity is constructed on the main thread, so every message runs on the UI
     * thread. The Alipay worker thread and the Bluetooth scan callbacks post here to touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUESST:
                    // The next refresh is posted from here rather than looped inside the runnable,
                    // so onPause can cancel both the pending message and the pending runnable.
                    handler.postDelayed(runnable, 40 * 1000);
                    break;
                case MSG_REQUESST_ALREADY:
                    // The duration result is discarded; this branch only keeps the one-second tick
                    // going by posting alreadyTimeRunnable again.
                    JudgeDate.getDurationLong(alreadyTime);
                    handler.postDelayed(alreadyTimeRunnable, 1 * 1000);
                    break;
                case MSG_GET_BLUETOOTH_ADDRESS: {
                    // The device address has just been resolved. The original button decides the
                    // command: 3 was the lock tap and 2 the unlock tap. Any other value, such as
                    // find car or submit, sends nothing.
                    if (MyApplication.CurrentControlClick == 3) {
                        doBleCloseDoor();
                        Log.e("ccc", "发送锁门操作" + bleDeviceAddress);
                    } else if (MyApplication.CurrentControlClick == 2) {
                        doBleOpenDoor();
                        Log.e("ccc", "发送开锁操作" + bleDeviceAddress);
                    }
                    break;
                }
                case MSG_GET_BLUETOOTH_ADDRESS_ERR: {
                    // The scan gave up without finding the car, so the progress popup is closed
                    // and Bluetooth is marked as not in use.
                    PopWindowUtil.cancelPop();
                    MyApplication.isBleUsing = "0";
                    toast("搜索设备失败");
                    break;
                }
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功");
                        EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, orderId);
                        finish();//关闭订单详情页面
                    } else {
                        toast("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * true styles the billing badge as a red "limited offer" tag. false only makes the badge gray,
     * and justVisibleView then writes the "待取" or "计费" text itself.
     */
    public void setIsActivity(boolean is) {
        if (is) {
            tv_charging_status.setBackgroundResource(R.drawable.curve_angle_red);
            tv_charging_status.setTextColor(getResources().getColor(R.color.white));
            tvPrice.setTextColor(getResources().getColor(R.color.black));
            tvActContent.setTextColor(getResources().getColor(R.color.black));
            tv_charging_status.setText("限时特惠");
        } else {
            tv_charging_status.setBackgroundResource(R.drawable.curve_angle_gray);
            tv_charging_status.setTextColor(getResources().getColor(R.color.black));
            tvPrice.setTextColor(getResources().getColor(R.color.black));
            tvActContent.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onPause() {
        // Stops both the 40 s detail polling and the one-second counter, so no request runs while
        // the screen is hidden; onRestart starts polling again.
        super.onPause();
        /**
         * 销毁定时器无论是执行了run方法还是未来得及执行，都不会继续执行了
         */
        handler.removeCallbacks(runnable);
        handler.removeMessages(MSG_REQUESST);
        handler.removeCallbacks(alreadyTimeRunnable);
        handler.removeMessages(MSG_REQUESST_ALREADY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**禁用后退键*/
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on this screen; leaving it goes through the
            // menu or through the finish() calls after a successful payment.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the screen for one order. The detail request cannot run without the orderId extra, and
     * isShow is set because any extras are present.
     */
    public static final void skipToActivity(Activity activity, String orderId, boolean isShow) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("show_coupon", isShow);
        activity.startActivity(intent);
    }

    /**
     * bindView must come before the tag and before initView, which collect views. getBundleData
     * must come before the requests, which need orderId. The first fetch shows a loading dialog,
     * and runnable.run() then starts the silent 40 s polling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mApplication = (MyApplication) getApplication();
        // Only a warning: the Bluetooth path is still chosen later, from the adapter's enabled
        // state and a non-empty stored device name.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
        // Device name and command codes stored for the current order. They are cleared when a
        // return-car request succeeds.
        bleDeviceName = UserData.getBleName();
        openDoorCode = UserData.getBleOpenDoorCode();
        closeDoorCode = UserData.getBleCloseDoorCode();
        Log.e("ble", "获取的名称是" + bleDeviceName);

        /**
         * 初始化蓝牙适配器
         * mBluetoothAdapter:本地蓝牙适配器
         * mBleBluetooth:蓝牙传输器
         * */
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The application context is used for the transmitter, and the listener receives its send
        // errors and device replies.
        mBleBluetooth = new BleBluetooth(getApplicationContext(), new MyDoorListener());

        bindView(null);

        // Starting location for control requests; onEventMainThread replaces it whenever a new
        // position is delivered.
        latLng = mApplication.latLng;

        // -1 marks "no order loaded", so control and submit taps show a toast instead of acting
        // before the first detail response.
        btn_submit.setTag(-1);
        getBundleData();

        setRegisterOrderModel(true);
        runnable.run();
        // Must run after bindView, since it puts the layouts that bindView looked up into
        // buttonList.
        initView();

        rlOnClickPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnChargeDetail();
            }
        });

    }

    /**
     * Enables or disables each control button together with its label. The return button stays
     * enabled in every case, even when all four flags are false.
     */
    public void setEnableBtn(boolean bt_whistle, boolean bt_open, boolean bt_close, boolean bt_give_back) {
        /**
         * 设置按钮可用不可用
         * */

        if (bt_whistle) {
            ibtn_whistle.setEnabled(true);
            mTvXunChe.setEnabled(true);
        } else {
            ibtn_whistle.setEnabled(false);
            mTvXunChe.setEnabled(false);
        }

        if (bt_open) {
            ibtn_open.setEnabled(true);
            mTvOpenLock.setEnabled(true);
        } else {
            ibtn_open.setEnabled(false);
            mTvOpenLock.setEnabled(false);
        }

        if (bt_close) {
            ibtn_close.setEnabled(true);
            mTvLockText.setEnabled(true);
        } else {
            ibtn_close.setEnabled(false);
            mTvLockText.setEnabled(false);
        }

        // 永远为true
        ibtn_give_back.setEnabled(true);
        mTvGaveCar.setEnabled(true);
    }

    /**
     * orderId becomes null when extras exist without "orderId"; the isNotEmpty checks then skip
     * the requests.
     */
    private void getBundleData() {
        Bundle bl = getIntent().getExtras();
        if (bl != null) {
            orderId = bl.getString("orderId");
            isShow = true;
        }
    }

    /**
     * Order fixed by changeButton and setPayChoise: WeChat, Alipay, card, account for currentIndex
     * 1 to 4.
     */
    private void initView() {
        buttonList.add(layout_pay_weixin);
        buttonList.add(layout_pay_alipay);
        buttonList.add(layout_pay_card);
        buttonList.add(layout_pay_account);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // At this point orderId still holds the intent value, so the order-list entry is added
        // only when the screen was opened without an order.
        if (!isNotEmpty(orderId)) {
            getMenuInflater().inflate(R.menu.order_detail, menu);
        }
        getMenuInflater().inflate(R.menu.go_order_title, menu);
        // Applies the renewal flag in case a detail response set it before the menu existed.
        justMenu(isXuZu);
        return true;

    }

    @Override
    public void bindView(View v) {
        llCompanyAccount = (LinearLayout) findViewById(R.id.layout_pay_company_account);
        imgSelected = (ImageView) findViewById(R.id.iv_company_selected);
        // The company payment row appears only for users whose stored company flag is "1".
        if (UserData.getIsCompany().equals("1")) {
            llCompanyAccount.setVisibility(View.VISIBLE);
        } else {
            llCompanyAccount.setVisibility(View.GONE);
        }

        tvTiming = (TextView) findViewById(R.id.tv_timing);

        ivDetailCost = (ImageView) findViewById(R.id.iv_detail_cost);
        scrollMain = (ScrollView) findViewById(R.id.scroll_main);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car_status = (ImageView) findViewById(R.id.iv_car_status);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_get_car_time = (TextView) findViewById(R.id.tv_get_car_time);
        tv_return_time = (TextView) findViewById(R.id.tv_return_time);
        tv_interval = (TextView) findViewById(R.id.tv_interval);
        tv_rental_money = (TextView) findViewById(R.id.tv_rental_money);
        tv_charging_status = (TextView) findViewById(R.id.tv_charging_status);
        tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
        minPriceTv = (TextView) findViewById(R.id.minPrice);

        ibtn_whistle = (ImageButton) findViewById(R.id.tv_whistle);
        ibtn_open = (ImageButton) findViewById(R.id.tv_open);
        ibtn_close = (ImageButton) findViewById(R.id.tv_close);
        ibtn_give_back = (ImageButton) findViewById(R.id.tv_give_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        layout_car_controll_one = (LinearLayout) findViewById(R.id.layout_car_controll_one);
        layout_car_controll_two = (LinearLayout) findViewById(R.id.layout_car_controll_two);

        layout_pay_option = (LinearLayout) findViewById(R.id.layout_pay_option);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        layout_pay_weixin = (LinearLayout) findViewById(R.id.layout_pay_weixin);
        layout_pay_alipay = (LinearLayout) findViewById(R.id.layout_pay_alipay);
        tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
        layout_pay_card = (LinearLayout) findViewById(R.id.layout_pay_card);

        mTvGetCarAdress = (TextView) findViewById(R.id.tv_car_adress);
        rlOnClickPrice = (RelativeLayout) findViewById(R.id.rl_onclick_price);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        mTvPassword = (TextView) findViewById(R.id.tv_password);

        ivSelected = (ImageView) findViewById(R.id.iv_selected);

        mTvXunChe = (TextView) findViewById(R.id.tv_xunche_text);
        mTvOpenLock = (TextView) findViewById(R.id.tv_open_lock_text);
        mTvLockText = (TextView) findViewById(R.id.tv_lock_text);
        mTvGaveCar = (TextView) findViewById(R.id.tv_gave_text);

        layout_pay_account = (LinearLayout) findViewById(R.id.layout_pay_account);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvActContent = (TextView) findViewById(R.id.tv_act_content);
        tvGongli = (TextView) findViewById(R.id.tv_gongli);
        tvTime = (TextView) findViewById(R.id.tv_time);
        evMoneyView = (TextView) findViewById(R.id.tv_evaccount_money);
        tv_cancel_view = (TextView) findViewById(R.id.tv_cancel_view);
        tv_coupon_tips = (TextView) findViewById(R.id.tv_coupon_tips);
        tv_wechat_tips = (TextView) findViewById(R.id.tv_wechat_tips);
        tv_alipay_tips = (TextView) findViewById(R.id.tv_alipay_tips);
        tv_pay_tips = (TextView) findViewById(R.id.tv_pay_tips);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        // Company payment: it selects index 5, hides every personal channel marker, and greys out
        // and disables the coupon row, because this path sends no coupon id. The amount shown is
        // the company price when the last detail carried one, or else the previously stored
        // company price.
        llCompanyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.layout_pay_company_account);
                imgSelected.setVisibility(View.VISIBLE);
                layout_coupon.setClickable(false);
                currentIndex = 5;
                if (!TextUtils.isEmpty(strActualAccountPayPrice)) {
                    UserData.setCompanyPay(strActualAccountPayPrice);
                }
                btn_submit.setText("企业账户支付" + " " + "¥" + UserData.getCompanyPay());
                cleanOtherButton();

                /*优惠券不能选中*/
                tv_coupon_tips.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_money.setTextColor(Color.parseColor("#CCCCCC"));

            }
        });

        // currentIndex is written before btnPaySelect because that method reads it to pick the
        // label, and it undoes any company selection.
        layout_pay_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 4;
                btnPaySelect(v);
            }
        });

        layout_pay_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 2;
                btnPaySelect(v);
            }
        });

        layout_pay_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 3;
                btnPaySelect(v);
            }
        });

        layout_pay_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 1;
                btnPaySelect(v);
            }
        });

        // The four control buttons share _onClick, which tells them apart by view id and reads the
        // order stage from btn_submit's tag.
        ibtn_whistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        ibtn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        ibtn_give_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the submit button as the last control tap, so a Bluetooth address resolved
                // later sends no door command on its behalf.
                MyApplication.CurrentControlClick = 4;
                _onClick(v);
            }
        });
        layout_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
    }

    /**
     * Shows or hides only the renewal item. Before onCreateOptionsMenu has run there is no menu,
     * and the call does nothing.
     */
    public void justMenu(boolean is) {
        if (null != mMenu) {
            for (int i = 0; i < mMenu.size(); i++) {
                if ((mMenu.getItem(i).getItemId() == R.id.action_go_order)) {
                    mMenu.getItem(i).setVisible(is);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The order-list entry is consumed here. Renewal opens a confirmation dialog and still
        // falls through to the superclass, because is stays false.
        int id = item.getItemId();
        boolean is = false;
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_orders) {
            gotoActivity(OrderListActivity.class);
            is = true;
        } else if (id == R.id.action_go_order) {
            /*续租*/
            showNoticeDialogXuZu();
        }

        return is || super.onOptionsItemSelected(item);
    }

    /**
     * Opens the cost breakdown only once there is a detail with a price. Before the first response
     * the tag is -1 and total is null, so the method returns; it also returns while the order is
     * waiting for pickup or scrapped.
     */
    public void btnChargeDetail() {
        int tagh = (int) btn_submit.getTag();

        if (tagh == WAIT_GET_CAR || tagh == ALREADY_SCRAP || !isNotEmpty(total) || !isNotEmpty(orderId))
            return;
        TotalConsumptionActivity.skipToTotalConsumptionActivity(OrderDetailActivity.this, orderId);
    }

    public void _onClick(View v) {
        // Repeated taps on the same view id in quick succession are dropped, so one tap sends one
        // control request.
        if (UtilTools.isFastDoubleClick(v.getId()))
            return;
        if (v.getId() == R.id.tv_whistle) {
            // Find car always goes through the server, so Bluetooth is marked unused even if it
            // was used before.
            MyApplication.CurrentControlClick = 1;
            MyApplication.isBleUsing = "0";
            final int tagWhistle = (int) btn_submit.getTag();
            if (tagWhistle == -1) {
                toast("订单已作废");
            } else {
                Log.e("vvvv", "鸣笛" + tagWhistle);
                controlType = PopWindowUtil.FIND_CAR;
                btnCarClickStatus(tagWhistle, controlType);
            }

        } else if (v.getId() == R.id.tv_open) {
            MyApplication.CurrentControlClick = 2;
            int tagOpen = (int) btn_submit.getTag();
            if (tagOpen == -1) {
                toast("订单已作废");
            } else {
                Log.e("vvvv", "开锁" + tagOpen);
                controlType = PopWindowUtil.UNLOCK;

                // Bluetooth is used only when the adapter is on and a device name was stored for
                // this order; otherwise the server unlock runs with the same stage checks as the
                // other controls.
                if (mBluetoothAdapter.isEnabled() && !TextUtils.isEmpty(UserData.getBleName())) {
                    /**
                     * 当蓝牙打开
                     * 并且设备名称有值时
                     * 说明该用户使用蓝牙操作
                     * */
                    PopWindowUtil.cancelPop();
                    MyApplication.isBleUsing = "1";
                    MyApplication.CurrentControlType = PopWindowUtil.UNLOCK;
                    // Without a cached address, initBle looks the device up first; the handler
                    // then sends the command chosen by CurrentControlClick, which was set to 2
                    // above.
                    if (TextUtils.isEmpty(bleDeviceAddress)) {
                        initBle();
                    } else {
                        doBleOpenDoor();
                    }
                } else {
                    MyApplication.isBleUsing = "0";
                    btnCarClickStatus(tagOpen, controlType);
                }
            }
        } else if (v.getId() == R.id.tv_close) {
            MyApplication.CurrentControlClick = 3;
            int tagClose = (int) btn_submit.getTag();
            if (tagClose == -1) {
                toast("暂无订单");
            } else {
                Log.e("vvvv", "锁门" + tagClose);
                controlType = PopWindowUtil.LOCK;


                if (mBluetoothAdapter.isEnabled() && !TextUtils.isEmpty(UserData.getBleName())) {
                    /**
                     * 当蓝牙打开
                     * 并且设备名称有值时
                     * 说明该用户使用蓝牙操作
                     * */
                    PopWindowUtil.cancelPop();//取消控车操作
                    MyApplication.isBleUsing = "1";

                    MyApplication.CurrentControlType = PopWindowUtil.LOCK;

                    if (TextUtils.isEmpty(bleDeviceAddress)) {
                        initBle();
                    } else {
                        doBleCloseDoor();
                    }
                } else {
                    MyApplication.isBleUsing = "0";
                    btnCarClickStatus(tagClose, controlType);
                }

            }
        } else if (v.getId() == R.id.tv_give_back) {
            int tag = (int) btn_submit.getTag();
            if (tag == -1) {
                toast("暂无订单");
            } else {
                // First tap: a dialog explaining return areas. Afterwards the map opens at once,
                // centred on the car when its coordinates and the order id are known.
                if (isFirstArea) {
                    isFirstArea = false;
                    showReturnArea();
                } else {
                    if (isNotEmpty(orderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                        ReturnAreaActivity.skipToReturnAreaActivity(this, carLat, carLon);
                    } else {
                        ReturnAreaActivity.skipToReturnAreaActivity(this, "", "");
                    }

                }
            }


        } else if (v.getId() == R.id.btn_submit) {
            if (UtilTools.isFastDoubleClick(btn_submit.getId()))
                return;
            // Submit acts on the stored stage: cancel while waiting for pickup, return while in
            // use, pay while awaiting payment.
            int tagh = (int) btn_submit.getTag();
            if (tagh == -1) {
                toast("暂无订单");
            } else {
                btnClickStatus(tagh);
            }
        } else if (v.getId() == R.id.layout_coupon) {
            // Ignored until getCoupons has delivered a list.
            if (null != couponListBean)
                showDialogCouponlistScreen(couponListBean);
        }

    }

    /**
     * Loads the coupons usable for this order. The token covers only customerId, since orderId is
     * added after it, and the response comes back under the R.id.layout_coupon action id.
     */
    private void getCoupons() {
        if (!TextUtils.isEmpty(orderId)) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);
            requestMap.put("customerId", UserData.getStrUserID());
            requestMap.put("token", MD5.getToken("/coupon/listV230", requestMap));
            requestMap.put("orderId", orderId);
            new CouponCountListModel(this, requestMap, R.id.layout_coupon);
        }
    }

    /**
     * The second setContent replaces the first, so the billing warning is the text shown.
     * Confirming sends the control stored in controlType.
     */
    private void showNoticeDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setLeftTitle("确定");
        commonDialog.setContent("欢迎您再次用车！");
        commonDialog.setLeftClick(new CommonDialog.LeftBtnClick() {
            @Override
            public void leftClick() {
                setRegisterControlCarModel(controlType);
            }
        });
        commonDialog.setContent("第一次开锁，订单状态更改为已取车，开始计费,确定开锁吗？");
        commonDialog.show();

    }

    /**
     * Submit action per stage. Scrapped and completed orders fall through with no action, since
     * their button is disabled anyway.
     */
    private void btnClickStatus(int tags) {
        switch (tags) {
            case WAIT_GET_CAR:
                setRegisterCancelOrderModel();
                break;
            case ALREADY_GET_CAR:
                // Returning the car stops billing, so it needs an explicit confirmation. isShow is
                // set so the following refresh resets the coupon label for the payment stage.
                final CommonDialog payDialog = new CommonDialog(this);
                payDialog.setContent("还车后将停止计费，确认您已到达还车区域并还车吗？");
                payDialog.setLeftButton("取消", null);
                payDialog.setRightButton("确认还车", new CommonDialog.CallBackListener() {
                    @Override
                    public void callBack() {
                        MyApplication.isBleUsing = "0";
                        final int returnCar = (int) btn_submit.getTag();
                        if (returnCar == WAIT_GET_CAR && returnCar == -1) {
                            toast("暂无订单");
                        } else {
                            controlType = PopWindowUtil.RETURN_CAR;
                            isShow = true;
                            btnCarClickStatus(returnCar, controlType);
                        }
                    }
                });
                payDialog.show();
                break;
            case WAIT_PAY:
                // "-1" as the user id means no one is signed in, and payment then goes to the
                // login screen.
                if (UserData.getUserID().equals("-1")) {
                    gotoActivity(LoginActivity.class);
                } else {
                    if (!TextUtils.isEmpty(orderId)) {
                        RequestMap requestMap = new RequestMap();
                        requestMap.setShowNetDialog(OrderDetailActivity.this);
                        requestMap.put("orderId", orderId);
                        String couponid;
                        // Channel to paymentType: WeChat 1 → "1", Alipay 2 → "4", card 3 → "2",
                        // account 4 → "0". Company 5 uses a separate endpoint. With any other
                        // index no request is sent.
                        switch (currentIndex) {
                            case 1:
                                requestMap.put("paymentType", "1");
                                requestMap.put("token", MD5.getToken("/consumption/doPayment", requestMap));
                                // The selected coupon id lives in tv_coupon_money's tag. It is
                                // added after the token, so the token is computed without it.
                                if (tv_coupon_money.getTag() != null) {
                                    couponid = (String) tv_coupon_money.getTag();
                                } else {
                                    couponid = null;
                                }
                                if (!TextUtils.isEmpty(couponid)) {
                                    requestMap.put("couponId", couponid);
                                }
                                new OrderPayMentModel(this, requestMap, WEIXIN_PAY);
                                break;
                            case 2:
                                requestMap.put("paymentType", "4");
                                requestMap.put("token", MD5.getToken("/consumption/doPayment", requestMap));
                                if (tv_coupon_money.getTag() != null) {
                                    couponid = (String) tv_coupon_money.getTag();
                                } else {
                                    couponid = null;
                                }
                                if (!TextUtils.isEmpty(couponid)) {
                                    requestMap.put("couponId", couponid);
                                }
                                new OrderPayMentModel(this, requestMap, ALI_PAY);
                                break;
                            case 3:
                                requestMap.put("paymentType", "2");
                                requestMap.put("token", MD5.getToken("/consumption/doPayment", requestMap));
                                if (tv_coupon_money.getTag() != null) {
                                    couponid = (String) tv_coupon_money.getTag();
                                } else {
                                    couponid = null;
                                }
                                if (!TextUtils.isEmpty(couponid)) {
                                    requestMap.put("couponId", couponid);
                                }
                                new OrderPayMentModel(this, requestMap, UNIT_CARD);
                                break;
                            case 4:
                                // Account payment asks for confirmation first; paymentType and
                                // token are added to the captured map only when the user confirms.
                                final CommonDialog dialog = new CommonDialog(this);
                                dialog.setContent("确定用" + getResources().getString(R.string.app_name_alias) + "账户支付吗？");
                                dialog.setLeftButton("取消", null);
                                dialog.setRightButton("确定", new CommonDialog.CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        requestMap.put("paymentType", "0");
                                        requestMap.put("token", MD5.getToken("/consumption/doPayment", requestMap));
                                        String evcouponid;
                                        if (tv_coupon_money.getTag() != null) {
                                            evcouponid = (String) tv_coupon_money.getTag();
                                        } else {
                                            evcouponid = null;
                                        }
                                        if (!TextUtils.isEmpty(evcouponid)) {
                                            requestMap.put("couponId", evcouponid);
                                        }
                                        new OrderPayMentModel(OrderDetailActivity.this, requestMap, ENRENTAL_PAY);

                                    }
                                });
                                dialog.show();

                                break;
                            case 5:
                                final CommonDialog dialog2 = new CommonDialog(this);
                                dialog2.setContent("确定用企业账户支付吗？");
                                dialog2.setLeftButton("取消", null);
                                dialog2.setRightButton("确定", new CommonDialog.CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        // Company payment uses detailOrderId, which only
                                        // justVisibleView assigns, rather than orderId.
                                        payUseCompanyAccount(detailOrderId);
                                    }
                                });
                                dialog2.show();

                                break;

                        }

                    }
                }

                break;
        }
    }

    /**
     * Decides what a control tap does in each stage. For example, stage WAIT_GET_CAR with UNLOCK
     * opens the billing warning dialog, WAIT_GET_CAR with LOCK only toasts, and ALREADY_GET_CAR
     * sends any control straight to the server. Unknown stages do nothing.
     */
    private void btnCarClickStatus(int status, int carControl) {

        switch (status) {
            case ALREADY_GET_CAR:
                setControlStatus(carControl);

                break;
            case ALREADY_SEND_CAR:
                if (carControl == PopWindowUtil.UNLOCK) {
                    toast("您已还车，请支付");
                } else if (carControl == PopWindowUtil.LOCK) {
                    toast("您已还车，请支付");
                } else if (carControl == PopWindowUtil.RETURN_CAR) {
                    setControlStatus(carControl);
                } else if (carControl == PopWindowUtil.FIND_CAR) {
                    setControlStatus(carControl);
                }
                break;
            case WAIT_PAY:
                toast("请支付");
                break;
            case ALREADY_SCRAP:
                toast("此订单作废");
                break;
            case ALREADY_COMLETE:
                toast("此订单已完成");
                break;
            case WAIT_GET_CAR:
                if (carControl == PopWindowUtil.UNLOCK) {
                    showNoticeDialog();
                } else if (carControl == PopWindowUtil.LOCK) {
                    toast("您还没有取车，点击开锁取车");
                } else if (carControl == PopWindowUtil.RETURN_CAR) {
                    toast("您还没有取车，点击开锁取车");
                } else if (carControl == PopWindowUtil.FIND_CAR) {
                    setControlStatus(carControl);
                }
                break;
        }

    }

    /**
     * Maps an action to the server control type. Other values are ignored.
     */
    private void setControlStatus(int control) {
        switch (control) {
            case PopWindowUtil.UNLOCK:
                setRegisterControlCarModel(PopWindowUtil.UNLOCK);//开锁
                break;
            case PopWindowUtil.LOCK:
                setRegisterControlCarModel(PopWindowUtil.LOCK);//锁门
                break;
            case PopWindowUtil.RETURN_CAR:
                setRegisterControlCarModel(PopWindowUtil.RETURN_CAR);//还车
                break;
            case PopWindowUtil.FIND_CAR:
                setRegisterControlCarModel(PopWindowUtil.FIND_CAR);//寻车
                break;
        }
    }

    /**
     * Lays out the screen for one stage and writes that stage into btn_submit's tag, which every
     * later click reads. item is not read here.
     */
    private void setVisibleView(OrderDetailBean.DataEntity item, int status) {
        switch (status) {
            case WAIT_GET_CAR:
                // isWaitGetCar ends up true for this stage; the find-car success handler uses it
                // to restore WAIT_GET_CAR rather than ALREADY_GET_CAR.
                isWaitGetCar = false;
                mTvGetCarAdress.setVisibility(View.VISIBLE);
                setEnableBtn(true, true, false, false);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);
                isWaitGetCar = true;
                btn_submit.setTag(WAIT_GET_CAR);
                btn_submit.setText("取消订单");
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            case ALREADY_GET_CAR:
                tvTiming.setVisibility(View.GONE);
                mTvGetCarAdress.setVisibility(View.GONE);
                setEnableBtn(true, true, true, true);
                llPassword.setVisibility(View.VISIBLE);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);
                btn_submit.setTag(ALREADY_GET_CAR);
                btn_submit.setText("还车");
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            case ALREADY_SEND_CAR:
                tvTiming.setVisibility(View.GONE);
                mTvGetCarAdress.setVisibility(View.GONE);
                setEnableBtn(true, true, false, false);
                // Marks the current channel, falling back to the account (4) when none is chosen
                // yet.
                setPayChoise(currentIndex);
                // Shows the account balance for signed-in users. If the stored balance cannot be
                // parsed, 0 is shown instead.
                if (!"-1".equals(UserData.getUserID())) {
                    try {
                        evMoneyView.setText(getResources().getString(R.string.app_name_alias) + "账户余额（¥" + UtilTools.formatMoney(Double.valueOf(UserData.getRemainMoney())) + "）");
                    } catch (Exception e) {
                        evMoneyView.setText(getResources().getString(R.string.app_name_alias) + "账户余额（¥" + "0" + "）");
                    }
                }
                llPassword.setVisibility(View.GONE);
                layout_car_controll_one.setVisibility(View.GONE);
                layout_car_controll_two.setVisibility(View.GONE);
                layout_pay_option.setVisibility(View.VISIBLE);
                btn_submit.setTag(WAIT_PAY);
                // A negative price means money goes back to the account, so the channels and the
                // coupon are disabled and the button shows the absolute amount.
                if (isRefund) {

                    setRefundStatus(true);
                    btn_submit.setText("返还至" + getResources().getString(R.string.app_name_alias) + "账户金额为 ¥" + total.replaceAll("-", ""));
                } else {
                    // The coupon request is asynchronous; when it returns, loadNetData may
                    // overwrite the coupon label and rewrite the button text.
                    getCoupons();
                    setRefundStatus(false);


                    try {
                        String lasts = tv_coupon_money.getText().toString();
                        // When no coupon has been chosen, the amount due is the full order price.
                        // A coupon chosen in the dialog keeps the finalMoney set by
                        // SendMessageValue.
                        if (isShow) {
                            if (TextUtils.isEmpty(lasts) || "选择".equals(lasts) || "不使用优惠券".equals(lasts)) {
                                tv_coupon_money.setText("选择");
                                finalMoney = strActualPayPrice;
                            }
                        }

                        Log.e("DIA", "finalMoney已还车=================" + finalMoney);
                        // The button names the channel and the amount; for company payment it
                        // shows the stored company price instead of finalMoney.
                        switch (currentIndex) {
                            case 1:
                                btn_submit.setText("微信还需支付 " + "¥" + finalMoney);
                                break;
                            case 2:
                                btn_submit.setText("支付宝还需支付 " + "¥" + finalMoney);
                                break;
                            case 3:
                                btn_submit.setText("银联还需支付 " + "¥" + finalMoney);
                                break;
                            case 4:
                                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥" + finalMoney);
                                break;
                            case 5:
                                btn_submit.setText("企业账户还需支付 " + "¥" + UserData.getCompanyPay());
                                break;
                        }

                    } catch (Exception e) {
                        // If building the text throws, total becomes "0" and the button shows a
                        // zero amount for the current channel.
                        total = "0";
                        switch (currentIndex) {
                            case 1:
                                btn_submit.setText("微信还需支付 " + "¥" + 0);
                                break;
                            case 2:
                                btn_submit.setText("支付宝还需支付 " + "¥" + 0);
                                break;
                            case 3:
                                btn_submit.setText("银联还需支付 " + "¥" + 0);
                                break;
                            case 4:
                                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥" + 0);
                                break;
                            case 5:
                                btn_submit.setText("企业账户还需支付 " + "¥" + 0);
                                break;
                        }

                        e.printStackTrace();
                    }
                }
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            case WAIT_PAY:

                tvTiming.setVisibility(View.GONE);
                mTvGetCarAdress.setVisibility(View.GONE);
                // The first layout in this status selects the card (3) and shows its marker; a
                // refresh keeps the channel chosen since.
                currentIndex = currentIndex < 1 ? 3 : currentIndex;
                ivSelected.setVisibility(currentIndex == 3 ? View.VISIBLE : View.INVISIBLE);
                llPassword.setVisibility(View.GONE);
                layout_car_controll_one.setVisibility(View.GONE);
                layout_car_controll_two.setVisibility(View.GONE);
                layout_pay_option.setVisibility(View.VISIBLE);
                btn_submit.setTag(WAIT_PAY);

                if (isRefund) {
                    setRefundStatus(true);
                    btn_submit.setText("返还至" + getResources().getString(R.string.app_name_alias) + "账户金额为 ¥" + total.replaceAll("-", ""));
                } else {
                    getCoupons();
                    setRefundStatus(false);
                    try {
                        String laststrs = tv_coupon_money.getText().toString();
                        if (isShow) {
                            if (TextUtils.isEmpty(laststrs) || "选择".equals(laststrs) || "不使用优惠券".equals(laststrs)) {
                                tv_coupon_money.setText("选择");
                                finalMoney = strActualPayPrice;

                            }
                        }

                        Log.e("DIA", "finalMoney待支付=================" + finalMoney);

                        switch (currentIndex) {
                            case 1:
                                btn_submit.setText("微信还需支付 " + "¥" + finalMoney);
                                break;
                            case 2:
                                btn_submit.setText("支付宝还需支付 " + "¥" + finalMoney);
                                break;
                            case 3:
                                btn_submit.setText("银联还需支付 " + "¥" + finalMoney);
                                break;
                            case 4:
                                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥" + finalMoney);
                                break;
                            case 5:
                                btn_submit.setText("企业账户还需支付 " + "¥" + UserData.getCompanyPay());
                                break;
                        }
                    } catch (Exception e) {
                        total = "0";
                        switch (currentIndex) {
                            case 1:
                                btn_submit.setText("微信还需支付 " + "¥" + 0);
                                break;
                            case 2:
                                btn_submit.setText("支付宝还需支付 " + "¥" + 0);
                                break;
                            case 3:
                                btn_submit.setText("银联还需支付 " + "¥" + 0);
                                break;
                            case 4:
                                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥" + 0);
                                break;
                            case 5:
                                btn_submit.setText("企业账户还需支付 " + "¥" + 0);
                                break;
                        }

                        e.printStackTrace();
                    }
                }
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            // Scrapped orders keep the control rows visible but disabled, and the submit button is
            // disabled.
            case ALREADY_SCRAP:
                tvTiming.setVisibility(View.GONE);
                mTvGetCarAdress.setVisibility(View.GONE);
                setEnableBtn(false, false, false, false);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);
                btn_submit.setTag(ALREADY_SCRAP);
                isAlreadyCancel = true;
                btn_submit.setText("已取消");
                btn_submit.setClickable(false);
                btn_submit.setEnabled(false);
                break;
            case ALREADY_COMLETE:
                tvTiming.setVisibility(View.GONE);
                mTvGetCarAdress.setVisibility(View.GONE);
                setEnableBtn(false, false, false, false);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);
                btn_submit.setTag(ALREADY_COMLETE);
                btn_submit.setText("已完成");
                btn_submit.setClickable(false);
                btn_submit.setEnabled(false);
                break;
        }
    }

    /**
     * Only CHARGING and COLLECT change the label; any other value leaves it as it is.
     */
    public void setTotalMoneyStatus(int stm) {
        switch (stm) {
            case CHARGING:
                tv_charging_status.setText("计费");
                break;
            case COLLECT:
                tv_charging_status.setText("待取");
                break;
        }
    }

    /**
     * Handles a tap on a personal channel. It shows the amount for the channel just chosen,
     * re-enables the coupon row that the company option greyed out, refuses WeChat, Alipay and
     * card when the amount is zero, and otherwise moves the selection marker.
     */
    public void btnPaySelect(View view) {
        switch (currentIndex) {
            case 1:
                btn_submit.setText("微信还需支付 " + "¥" + finalMoney);
                break;
            case 2:
                btn_submit.setText("支付宝还需支付 " + "¥" + finalMoney);
                break;
            case 3:
                btn_submit.setText("银联还需支付 " + "¥" + finalMoney);
                break;
            case 4:
                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥" + finalMoney);
                break;
        }

        // Undoes the company selection's hidden marker and greyed, unclickable coupon row.
        imgSelected.setVisibility(View.GONE);
        tv_coupon_tips.setTextColor(Color.parseColor("#000000"));
        layout_coupon.setClickable(true);
        tv_coupon_money.setTextColor(getResources().getColor(R.color.main_color));
        try {

            String replaceStr = "";
            switch (currentIndex) {
                case 1:
                    replaceStr = "微信还需支付 " + "¥";
                    break;
                case 2:
                    replaceStr = "支付宝还需支付 " + "¥";
                    break;
                case 3:
                    replaceStr = "银联还需支付 " + "¥";
                    break;
                case 4:
                    replaceStr = getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥";
                    break;
            }

            // The amount is recovered from the button text by removing the channel prefix. For
            // example, "支付宝还需支付 ¥12.50" with prefix "支付宝还需支付 ¥" leaves "12.50".
            String mStr = btn_submit.getText().toString().replaceAll(replaceStr, "").trim();

            // A zero amount cannot go to an external payment channel. The tapped row's first child
            // label decides, so the account row is never refused. On refusal the selection marker
            // stays where it was.
            if ("0".equals(mStr) || "0.0".equals(mStr) || "0.00".equals(mStr)) {
                LinearLayout layout = (LinearLayout) view;
                TextView textView = (TextView) layout.getChildAt(0);
                String msg = textView.getText().toString();
                if ("微信".equals(msg) || "支付宝".equals(msg) || "银行卡".equals(msg)) {
                    toast("当支付金额为零时，只能使用" + getResources().getString(R.string.app_name_alias) + "账户支付");
                    return;
                }

            }
            changeButton(view);

            // Rebuilds the text from the part after the first space. For example, "¥12.50" from
            // the line above; with no space the amount defaults to "¥0".
            String[] oldStrs = btn_submit.getText().toString().split(" ");
            String money = "¥0";
            if (oldStrs.length > 1) {
                money = oldStrs[1];
            }
            switch (currentIndex) {
                case 1:
                    btn_submit.setText("微信还需支付 " + money);
                    break;
                case 2:
                    btn_submit.setText("支付宝还需支付 " + money);
                    break;
                case 3:
                    btn_submit.setText("银联还需支付 " + money);
                    break;
                case 4:
                    btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + money);
                    break;
            }
        } catch (Exception e) {
            // If reading the text fails, the selection marker still moves to the tapped channel.
            changeButton(view);
            e.printStackTrace();
        }


    }

    /**
     * Child 1 of each channel row is its selection marker; all four are hidden when the company
     * account is chosen.
     */
    private void cleanOtherButton() {
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selection follows the tapped view's id. currentIndex is re-derived from the list position,
     * and every other marker is hidden.
     */
    private void changeButton(View view) {
        for (int i = 0; i < buttonList.size(); i++) {
            LinearLayout layout = buttonList.get(i);
            if (view.getId() == layout.getId()) {
                currentIndex = i + 1;
                layout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                layout.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An index outside 1 to 5 falls back to 4, and currentIndex is updated too. For 5 (company) no
     * marker in the list is shown, since the list holds only four rows.
     */
    private void setPayChoise(int choise) {
        if (choise < 1 || choise > 5) {
            choise = 4;
            currentIndex = choise;
        }
        for (int i = 0; i < buttonList.size(); i++) {
            LinearLayout layout = buttonList.get(i);
            if (choise - 1 == i) {
                layout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                layout.getChildAt(1).setVisibility(View.INVISIBLE);
            }


        }


    }

    @Override
    public void loadNetData(Object response, int actionId) {
        // Every response first closes the loading dialog and hides the password row; the branches
        // below may show the row again.
        dismissDialog();
        llPassword.setVisibility(View.GONE);
        // Non-"10000" detail responses are ignored, so the screen keeps its previous state.
        if (actionId == LOOK_ORDER_MODEL) {
            OrderDetailBean orderBean = (OrderDetailBean) response;
            if ("10000".equals(orderBean.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                OrderDetailBean.DataEntity data = orderBean.getData();
                if (null != data) {
                    justVisibleView(data);
                }
            }


        } else if (actionId == CANCEL_ORDER_MODEL) {
            // After a successful cancel the screen switches to the scrapped layout locally,
            // without waiting for the next poll.
            StatusBean canBean = (StatusBean) response;
            if ("10000".equals(canBean.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                setEnableBtn(false, false, false, false);
                isAlreadyCancel = true;
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);
                btn_submit.setTag(ALREADY_SCRAP);
                btn_submit.setText("已取消");
                setIsMoneyTitleCar(false);
            }
        } else if (actionId == CONTROL_CAR_OPEN_LOCK_MODEL) {
            // After an unlock success the detail is re-fetched at once, and 2 s later the layout
            // switches to the in-use state. The delay matches PopWindowUtil.delayDismiss closing
            // the progress popup.
            StatusBean stBean = (StatusBean) response;
            if ("10000".equals(stBean.getCode())) {

                PopWindowUtil.delayDismiss(PopWindowUtil.UNLOCK);
                ll_main.setVisibility(View.VISIBLE);
                isWaitGetCar = false;


                setEnableBtn(true, true, true, true);

                setRegisterOrderModel(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_car_controll_one.setVisibility(View.VISIBLE);
                        layout_car_controll_two.setVisibility(View.VISIBLE);
                        layout_pay_option.setVisibility(View.GONE);
                        llPassword.setVisibility(View.GONE);

                        btn_submit.setTag(ALREADY_GET_CAR);
                        setIsMoneyTitleCar(true);
                        tvTiming.setVisibility(View.GONE);
                        btn_submit.setText("还车");

                    }
                }, 2000);


            } else if (TextUtils.equals("10009", stBean.getCode())) {
                showOpenDoorMoneyDialog(stBean.getMessage());
            } else {
                PopWindowUtil.getInstance();
                PopWindowUtil.showLL(stBean.getMessage());
            }
        } else if (actionId == CONTROL_CAR_LOCK_MODEL) {
            // The pricing rows are shown again whether or not the lock succeeded.
            StatusBean loclBean = (StatusBean) response;
            setIsMoneyTitleCar(true);
            if ("10000".equals(loclBean.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                setEnableBtn(true, true, true, true);
                PopWindowUtil.delayDismiss(PopWindowUtil.LOCK);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_car_controll_one.setVisibility(View.VISIBLE);
                        layout_car_controll_two.setVisibility(View.VISIBLE);
                        layout_pay_option.setVisibility(View.GONE);
                        btn_submit.setTag(ALREADY_GET_CAR);
                        btn_submit.setText("还车");
                    }
                }, 2000);

            } else {
                PopWindowUtil.showLL(loclBean.getMessage());
            }
        } else if (actionId == CONTROL_CAR_GAVE_BACK_MODEL) {
            // A successful return clears the stored Bluetooth name and codes, so the next order
            // cannot reuse them. The detail is re-fetched 2 s later, which moves the screen into
            // the payment stage.
            StatusBean liveBean = (StatusBean) response;
            if ("10000".equals(liveBean.getCode())) {
                UserData.setBleName("");
                UserData.setBleCloseDoorCode("");
                UserData.setBleOpenDoorCode("");
                MyApplication.isBleUsing = "0";
                ll_main.setVisibility(View.VISIBLE);
                PopWindowUtil.delayDismiss(PopWindowUtil.RETURN_CAR);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRegisterOrderModel(false);
                    }
                }, 2000);


            } else {
                PopWindowUtil.showLL(liveBean.getMessage());
            }
        } else if (actionId == CONTROL_CAR_SELECT_MODEL) {
            // Find car does not change the stage, so the tag goes back to waiting or in use
            // according to isWaitGetCar.
            StatusBean selbean = (StatusBean) response;
            if ("10000".equals(selbean.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                PopWindowUtil.delayDismiss(PopWindowUtil.FIND_CAR);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_car_controll_one.setVisibility(View.VISIBLE);
                        layout_car_controll_two.setVisibility(View.VISIBLE);
                        layout_pay_option.setVisibility(View.GONE);
                        if (isWaitGetCar) {
                            btn_submit.setTag(WAIT_GET_CAR);
                        } else {
                            btn_submit.setTag(ALREADY_GET_CAR);
                        }
                        setIsMoneyTitleCar(true);
                    }
                }, 2000);
            } else {
                PopWindowUtil.showLL(selbean.getMessage());
            }
        } else if (actionId == R.id.layout_coupon) {
            // The first coupon whose isUse is "1" is applied: its id goes into the label's tag for
            // payment requests, and its amount into the label. The loop stops after it.
            couponListBean = (CouponListBean) response;
            if ("10000".equals(couponListBean.getCode())) {
                List<CouponListBean.DataEntity.ListEntity> list = couponListBean.getData().getList();
                for (CouponListBean.DataEntity.ListEntity item : list) {
                    String isUse = item.getIsUse();
                    final String money = item.getMoney();
                    final String couponId = item.getId();
                    if (isNotEmpty(isUse) && isUse.equals("1")) {
                        if (isShow) {
                            tv_coupon_money.setTag(couponId);
                            tv_coupon_money.setText("¥" + money);
                            try {
                                // A "¥" is removed from total if present. The button itself is
                                // still built from finalMoney.
                                if (isNotEmpty(total) && total.contains("¥")) {
                                    total = total.replaceAll("¥", "").trim();
                                }

                                Log.e("DIA", "finalMoney请求网络=================" + finalMoney);
                                switch (currentIndex) {
                                    case 1:
                                        btn_submit.setText("微信还需支付 " + "¥" + finalMoney);
                                        break;
                                    case 2:
                                        btn_submit.setText("支付宝还需支付 " + "¥" + finalMoney);
                                        break;
                                    case 3:
                                        btn_submit.setText("银联还需支付 " + "¥" + finalMoney);
                                        break;
                                    case 4:
                                        btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + "¥" + finalMoney);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    }
                }

            }
        } else if (actionId == ENRENTAL_PAY) {
            // Account payment completes on the server. The success page opens, the stored balance
            // is refreshed for signed-in users, and this screen closes.
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) response;
            if (orderPayMentBean.getCode().equals("10000")) {
                ll_main.setVisibility(View.VISIBLE);
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, orderId);
                String userId = UserData.getUserID();
                if (!"-1".equals(userId))
                    getUserInfo(GET_USER_MONEY, userId);
                OrderDetailActivity.this.finish();
            }
        } else if (actionId == RELET_PAY_COMPANY_ORDER) {
            // Company payment success is handled like account payment.
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) response;
            if (orderPayMentBean.getCode().equals("10000")) {
                EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, orderId);
                String userId = UserData.getUserID();
                if (!"-1".equals(userId))
                    getUserInfo(GET_USER_MONEY, userId);
                OrderDetailActivity.this.finish();
            }
        } else if (actionId == WEIXIN_PAY) {
            // The server response holds the WeChat payment parameters, and the app then hands off
            // to WeChat. On failure only a non-empty server message is shown.
            OrderPayMentBean weiPay = (OrderPayMentBean) response;
            if (weiPay.getCode().equals("10000")) {
                ll_main.setVisibility(View.VISIBLE);
                payByWxchart(weiPay);
            } else {
                String message = weiPay.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    toast(message);
                }
            }

        } else if (actionId == UNIT_CARD) {
            // UnionPay needs the transaction number from the server; the result returns later
            // through onActivityResult.
            OrderPayMentBean unty_card = (OrderPayMentBean) response;
            if (unty_card.getCode().equals("10000")) {
                ll_main.setVisibility(View.VISIBLE);
                OrderPayMentBean.DataEntity udata = unty_card.getData();
                String tn = udata.getTn();
                if (!TextUtils.isEmpty(tn)) {
                    payByUnionPay(tn);
                } else {
                    toast("银联支付失败");
                }
            }
        } else if (actionId == ALI_PAY) {
            // Alipay needs a signed order string from the server; a missing data block or sign
            // counts as failure.
            OrderPayMentBean aliPayBean = (OrderPayMentBean) response;
            if ("10000".equals(aliPayBean.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                OrderPayMentBean.DataEntity data = aliPayBean.getData();
                if (null == data) {
                    toast("支付失败");
                } else {
                    String sign = data.getSign();
                    if (isNotEmpty(sign)) {
                        payByAli(sign);
                    } else {
                        toast("支付失败");
                    }

                }
            } else {

                toast(aliPayBean.getMessage());

            }


        } else if (actionId == RELET_WEEK_ORDER_MODEL) {
            // Renewal creates a new order. Its id replaces orderId, so the reload and all later
            // polls show the renewed order.
            ReletWeekOrderBean reletWeekOrder = (ReletWeekOrderBean) response;
            if (reletWeekOrder.getCode().equals("10000")) {
                ll_main.setVisibility(View.VISIBLE);
                ReletWeekOrderBean.DataBean reletData = reletWeekOrder.getData();
                String reletOrderId = reletData.getOrderId();
                if (isNotEmpty(reletOrderId)) {
                    orderId = reletOrderId;
                    setRegisterOrderModel(false);
                }
            }
        } else if (actionId == GET_USER_MONEY) {
            // Keeps the locally stored balance in step with the server after a payment.
            MemberUserInfoBean userBean = (MemberUserInfoBean) response;
            if ("10000".equals(userBean.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                MemberUserInfoBean.DataEntity dataEntity = userBean.getData();
                if (null != dataEntity) {
                    UserData.setMoney(dataEntity.getRemainMoney());
                }
            }
        }

    }

    /**
     * Information dialog with only the right button, labelled "知道了", showing the server's message
     * for the "10009" unlock reply.
     */
    private void showOpenDoorMoneyDialog(String msg) {
        CommonOrderDialog commonDialog = new CommonOrderDialog(this);
        commonDialog.setCommonOrderIconVisible(false, true, R.drawable.ic_open_lock);
        commonDialog.setRightTitleColor(getResources().getColor(R.color.black));
        commonDialog.setRihtTitle("知道了");
        commonDialog.setLeftTitleVisible(View.GONE);
        commonDialog.setContent(msg);
        commonDialog.show();
    }

    /**
     * PayTask.payV2 blocks until the user finishes in Alipay, so it runs on a new thread, and the
     * result map goes back to the UI handler as SDK_PAY_FLAG.
     */
    private void payByAli(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象

                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = handler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Amount shown on the pay button. It is the full order price when no coupon is chosen, or the
     * value returned by the coupon dialog through SendMessageValue.
     */
    private String finalMoney;
    private String strActualPayPrice;
    private String strActualAccountPayPrice;

    /**
     * Copies one detail response into the fields and views. The order id, vehicle, car position,
     * prices and refund flag are updated first, the renewal menu and billing badge next, and
     * setVisibleView then sets the stage-specific layout and button.
     */
    private void justVisibleView(OrderDetailBean.DataEntity listData) {
        if (null != listData) {
            item = listData;
            orderId = listData.getId();
            vehicleId = listData.getVehicleid();

            carLat = listData.getCarlat();
            carLon = listData.getCarlon();
            String strOrderStatus = listData.getOrderstatus();
            String strGetCarTime = listData.getChargingstartdate();
            String orderTime = listData.getOrdertime();
            String carPwd = listData.getControlpassword();
            String minutePrice = listData.getDiscountminmoney();
            String kmsPrice = listData.getDiscountmileagemoney();

            String kms = listData.getMileage();

            // Kilometre and minute texts start with "/", to follow the price views they pair with.
            if (isNotEmpty(kms)) {
                tvGongli.setText("/" + kms + "公里");
            }

            String isEvent = listData.getIsevent();// 1 表示活动进行中

            if (isNotEmpty(minutePrice)) {
                tvPrice.setText(UtilTools.formatMoney(minutePrice) + "元");
            }
            if (isNotEmpty(kmsPrice)) {
                tvActContent.setText(UtilTools.formatMoney(kmsPrice) + "元");
            }


            // The order time is in minutes. A numeric value is formatted by UtilTools, and any
            // other value is shown raw with "分钟" after it.
            if (isNotEmpty(orderTime)) {
                try {
                    int time = Integer.valueOf(orderTime);
                    tvTime.setText("/" + UtilTools.minute2StrTime(time) + " +");
                } catch (Exception e) {
                    tvTime.setText("/" + orderTime + "分钟" + " +");
                    e.printStackTrace();
                }
            }

            // The unlock code appears when the server sends one, but the row stays hidden here;
            // only the ALREADY_GET_CAR layout makes it visible.
            if (isNotEmpty(carPwd)) {
                mTvPassword.setText("开锁码：" + carPwd + "　锁门码：##");
            } else {
                mTvPassword.setText("暂无密码");
            }
            /**起步价和最低消费*/
            String minType = listData.getMinConsumptionType();
            String minConsumption = listData.getMinConsumption();
            // "0" means no minimum. "1" shows a starting price and "2" a minimum spend, each only
            // when the amount is non-empty and not "0". Any other type leaves the view as it was.
            if (minType != null) {
                if (minType.equals("0")) {
                    minPriceTv.setVisibility(View.GONE);
                } else if (minType.equals("1")) {
                    if (!TextUtils.isEmpty(minConsumption) && !"0".equals(minConsumption)) {
                        minPriceTv.setVisibility(View.VISIBLE);
                        minPriceTv.setText(Html.fromHtml("起步价<font color='#00B678'>" + UtilTools.formatMoney(minConsumption) + "</font>元"));
                    } else {
                        minPriceTv.setVisibility(View.GONE);
                    }
                } else if (minType.equals("2")) {
                    if (!TextUtils.isEmpty(minConsumption) && !"0".equals(minConsumption)) {
                        minPriceTv.setVisibility(View.VISIBLE);
                        minPriceTv.setText(Html.fromHtml("最低消费<font color='#00B678'>" + UtilTools.formatMoney(minConsumption) + "</font>元"));
                    } else {
                        minPriceTv.setVisibility(View.GONE);
                    }
                }
            } else {
                minPriceTv.setVisibility(View.GONE);
            }

            // Prices, the stage and the layout are updated only when the response carries an order
            // status.
            if (isNotEmpty(strOrderStatus)) {
                strActualPayPrice = listData.getOrderprice();
                strActualAccountPayPrice = listData.getEnterpriseOrderprice();
                if (!TextUtils.isEmpty(strActualAccountPayPrice)) {
                    UserData.setCompanyPay(strActualAccountPayPrice);
                }


                detailOrderId = listData.getId();
                vehicleId = listData.getVehicleid();
                try {
                    if (isNotEmpty(strActualPayPrice)) {
                        // 金额为负数时表示需要退款
                        if (strActualPayPrice.contains("-")) {
                            isRefund = true;
                        } else {
                            isRefund = false;
                        }
                        total = UtilTools.formatMoney(strActualPayPrice);
                    } else {
                        total = "0.00";
                    }

                    tv_total_cost.setText("¥ " + total);
                } catch (Exception e) {
                    total = "0.00";
                    tv_total_cost.setText("¥ " + total);
                    e.printStackTrace();
                }
                // The status must parse as an integer here; the parse is outside the try above.
                int orderStatus = Integer.valueOf(strOrderStatus);
                // Renewal is offered while the car is in use.
                isXuZu = orderStatus == ALREADY_GET_CAR;
                justMenu(isXuZu);
                // Waiting and in-use orders show the pricing rows with an event badge or a plain
                // label, while a scrapped order hides them in favour of the cancel view.
                if (orderStatus == WAIT_GET_CAR) {
                    setIsMoneyTitleCar(true);
                    if (isNotEmpty(isEvent) && isEvent.equals("1")) {
                        setIsActivity(true);
                    } else {
                        setIsActivity(false);
                        tv_charging_status.setText("待取");
                    }

                } else if (orderStatus == ALREADY_SCRAP) {
                    setIsMoneyTitleCar(false);

                } else {
                    setIsMoneyTitleCar(true);
                    if (isNotEmpty(isEvent) && isEvent.equals("1")) {
                        setIsActivity(true);
                    } else {
                        setIsActivity(false);
                        tv_charging_status.setText("计费");
                    }
                }


                // Runs after the badge and menu updates, so the stage layout and the button text
                // it writes are the ones shown.
                setVisibleView(listData, orderStatus);

            }

            String strCarName = listData.getModelname();
            String strCarNum = listData.getPlatenumber();
            String strImageCar = listData.getImgurl();
            String strOrderTime = listData.getCreatedate();
            // item was set to listData at the top, so these come from the same response.
            String strReturnDate = item.getReturnvehicledate();
            String strGetCarAdress = item.getRentParkPosition();

            // Without a plate number, every control except return is disabled, even if the stage
            // layout enabled them.
            if (isNotEmpty(strCarName)) {
                if (isNotEmpty(strCarNum)) {
                    tv_car_model.setText(strCarName + "/" + strCarNum);
                } else {
                    setEnableBtn(false, false, false, true);
                    tv_car_model.setText(strCarName + "/" + "暂无车牌号");
                }

            } else {
                if (isNotEmpty(strCarNum)) {
                    tv_car_model.setText("暂无车名/" + strCarNum);
                } else {
                    setEnableBtn(false, false, false, true);
                    tv_car_model.setText("暂无车名/暂无车牌号");
                }
            }
            if (isNotEmpty(strGetCarAdress)) {
                mTvGetCarAdress.setText(strGetCarAdress);
            }

            if (isNotEmpty(strOrderTime)) {
                String date = CommonUtil.timeToMonthDayDateStamp(strOrderTime);
                tv_order_time.setText(date);
            } else {
                tv_order_time.setText(noData);
            }
            // Once the order is known to be cancelled, the pickup time always shows "--", whatever
            // the server sends.
            if (isAlreadyCancel) {
                tv_get_car_time.setText(noData);
            } else {
                if (isNotEmpty(strGetCarTime)) {
                    String date = CommonUtil.timeToMonthDayDateStamp(strGetCarTime);
                    tv_get_car_time.setText(date);
                } else {
                    tv_get_car_time.setText(noData);
                }
            }

            if (isNotEmpty(strReturnDate)) {
                String date = CommonUtil.timeToMonthDayDateStamp(strReturnDate);
                tv_return_time.setText(date);
            } else {
                tv_return_time.setText(noData);
            }

            if (isNotEmpty(strImageCar)) {
                CommonUtil.loadNetImageOption(strImageCar, iv_car, CommonUtil.OPTIONS_DEAFAULT);
            }


        }

    }

    /**
     * true shows the time, distance, price and billing rows and hides the cancel notice; false
     * does the reverse and also hides the minimum-price line.
     */
    public void setIsMoneyTitleCar(boolean is) {
        if (is) {
            tvTime.setVisibility(View.VISIBLE);
            tv_charging_status.setVisibility(View.VISIBLE);
            tv_cancel_view.setVisibility(View.GONE);
            tvTiming.setVisibility(View.VISIBLE);
            tvGongli.setVisibility(View.VISIBLE);
            tvActContent.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
            tv_charging_status.setVisibility(View.GONE);
            tv_cancel_view.setVisibility(View.VISIBLE);
            tvTiming.setVisibility(View.GONE);
            tvGongli.setVisibility(View.GONE);
            tvActContent.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            minPriceTv.setVisibility(View.GONE);

        }
    }

    /**
     * Most recent detail entry, assigned in justVisibleView.
     */
    private OrderDetailBean.DataEntity item;

    /**
     * Cancels the order for the signed-in user. The order id is sent only when known, and the
     * token covers customerId and orderId.
     */
    private void setRegisterCancelOrderModel() {
        if (!UserData.getUserID().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(OrderDetailActivity.this);
            requestMap.put("customerId", UserData.getUserID());
            if (isNotEmpty(orderId)) {
                requestMap.put("orderId", orderId);
            }
            requestMap.put("token", MD5.getToken("/order/orderCancel", requestMap));
            new CancelOrderModel(this, requestMap, CANCEL_ORDER_MODEL);

        } else {
            gotoActivity(LoginActivity.class);
        }


    }

    /**
     * is controls only the loading dialog; polling passes false. Nothing is sent while orderId is
     * empty.
     */
    private void setRegisterOrderModel(boolean is) {
        if (!UserData.getUserID().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (is) {
                requestMap.setShowNetDialog(OrderDetailActivity.this);
            }

            if (isNotEmpty(orderId)) {
                requestMap.put("orderId", orderId);
                requestMap.put("token", MD5.getToken("/order/getOrderDetail", requestMap));
                new OrderDetailModel(this, requestMap, LOOK_ORDER_MODEL);
            }


        } else {
            gotoActivity(LoginActivity.class);
        }

    }

    /**
     * Shows the progress popup for the action, then sends it. lat and lng are added after the token
     * and only when a location is known.
     */
    private void setRegisterControlCarModel(final int control) {


        if (!UserData.getUserID().equals("-1")) {
            RequestMap requestMap = new RequestMap();

            Log.i("TAG", "请求");

            requestMap.put("customerId", UserData.getUserID());
            if (isNotEmpty(orderId)) {
                requestMap.put("orderId", orderId);
                requestMap.put("vehicleId", vehicleId);
                // 控制类型：1-开锁 2-锁门 3-还车 4-寻车
                requestMap.put("type", String.valueOf(control));
                requestMap.put("token", MD5.getToken("/operation/lock", requestMap));
                if (null != latLng) {
                    requestMap.put("lat", String.valueOf(latLng.latitude));
                    requestMap.put("lng", String.valueOf(latLng.longitude));
                }
                if (control == PopWindowUtil.UNLOCK) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.UNLOCK, this);
                    new ControlOrderCarModel(this, requestMap, CONTROL_CAR_OPEN_LOCK_MODEL);

                } else if (control == PopWindowUtil.LOCK) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.LOCK, this);
                    new ControlOrderCarModel(this, requestMap, CONTROL_CAR_LOCK_MODEL);

                } else if (control == PopWindowUtil.RETURN_CAR) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.RETURN_CAR, this);
                    new ControlOrderCarModel(this, requestMap, CONTROL_CAR_GAVE_BACK_MODEL);
                } else if (control == PopWindowUtil.FIND_CAR) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.FIND_CAR, this);
                    new ControlOrderCarModel(this, requestMap, CONTROL_CAR_SELECT_MODEL);
                }
            }
        } else {
            gotoActivity(LoginActivity.class);
        }

    }

    /**
     * Exact replies from the door device that count as unlock and lock success in
     * onReceiveResponse; any other reply is treated as failure.
     */
    private static final String BLE_SEND_SUCESS_CODE = "015|T|00000000|82|0";
    private static final String BLE_SEND_CLOSE_SUCESS_CODE = "015|T|00000000|83|0";

    /**
     * Location sent with control requests when not null; onCreate and onEventMainThread set it.
     */
    LatLng latLng;

    /**
     * Starts WeChat payment from server-supplied parameters. The order id is recorded in
     * application state before leaving the app, and nothing happens when the response has no data.
     */
    private void payByWxchart(OrderPayMentBean weiPay) {
        MyApplication.isCharge = false;
        MyApplication.orderID = orderId;
        OrderPayMentBean.DataEntity data = weiPay.getData();
        if (null != data) {
            String appid = data.getAppid();
            String nocestr = data.getNoncestr();
            String partnerid = data.getPartnerid();
            String prepayid = data.getPrepayid();
            String sign = data.getSign();
            String timestamp = data.getTimestamp();
            String packageStr = "Sign=WXPay";
            // The package value defaults to "Sign=WXPay" unless the server supplies one.
            if (!TextUtils.isEmpty(data.getWx_package())) {
                packageStr = data.getWx_package();
            }

            // The API object is created and registered only once per activity, with the app id
            // from the first payment response.
            if (api == null) {
                api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(appid);
            }
            // The request is sent only when the installed WeChat reports an API level at or above
            // this constant; otherwise the user is asked to update.
            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
            if (isPaySupported) {
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = nocestr;
                req.timeStamp = timestamp;
                req.extData = "recharge";// optional
                req.packageValue = packageStr;
                req.sign = sign;
                api.sendReq(req);
            } else {
                toast("请您下载支持支付的微信版本");
            }
        }

    }

    /**
     * Hands the transaction number to the UnionPay plugin; its result comes back through
     * onActivityResult.
     */
    private void payByUnionPay(String tn) {
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The UnionPay result arrives as the "pay_result" extra. Only "success" opens the success
        // page and closes this screen; "fail" and "cancel" only toast.
        if (requestCode == REQUEST_CODE_UNIONPAY) {
            /*银联支付返回处理*/
            if (null != data) {
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    EvrentalPaySucceedActivity.skipToSuccessPayActivity(OrderDetailActivity.this, orderId);
                    OrderDetailActivity.this.finish();
                } else if (str.equalsIgnoreCase("fail")) {
                    toast(" 支付失败！ ");
                } else if (str.equalsIgnoreCase("cancel")) {
                    toast(" 你已取消了本次订单的支付！ ");
                }
            }
        }

    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        return super.getSupportLoaderManager();
    }

    /**
     * Opens the coupon picker with the coupon list, the order id and the full price, and gives it
     * tv_coupon_money to update. A chosen coupon clears the button text and refreshes the detail,
     * so the pay text is rebuilt from the new state.
     */
    public void showDialogCouponlistScreen(CouponListBean couponListBean) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (newFragment == null)
            newFragment = new CouponListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponlistbean", couponListBean);
        bundle.putString("orderId", orderId);
        bundle.putString("strActualPayPrice", strActualPayPrice);

        newFragment.setArguments(bundle);
        newFragment.setTextView(tv_coupon_money);
        newFragment.setListener(new CouponListDialogFragment.CouponOnChoiseListener() {
            @Override
            public void onChoise(CouponListBean.DataEntity.ListEntity item) {

                btn_submit.setText("");
                runnable.run();

                try {
                    Log.e("DIA", "finalMoney选择==============================" + finalMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
        // This transaction and its animations are not what shows the dialog; show() below is
        // called with the fragment manager.
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // specify a transition animation
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom);
        transaction.addToBackStack(null);

        newFragment.show(fragmentManager, "dialog");

    }

    /**
     * Network failures of car control requests show a message in the control popup. Open and close
     * show the Bluetooth failure text when bleFlagUse is 1, and the generic error otherwise. Other
     * actions ignore errors here.
     */
    @Override
    public void onErrorCallBack(String errorMsg, String url, int actionId) {
        switch (actionId) {
            //开门
            case CONTROL_CAR_OPEN_LOCK_MODEL: {
                Log.e("wwww", bleFlagUse + "标识");
                if (bleFlagUse == 0) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showLL(getString(R.string.error_pop_tip));
                } else {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showLL(getString(R.string.ble_open_door_fail));
                }
                break;
            }
            //关锁
            case CONTROL_CAR_LOCK_MODEL: {
                if (bleFlagUse == 0) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showLL(getString(R.string.error_pop_tip));
                } else {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showLL(getString(R.string.ble_close_door_fail));
                }
                break;
            }
            //还车
            case CONTROL_CAR_GAVE_BACK_MODEL: {
                PopWindowUtil.getInstance();
                PopWindowUtil.showLL(getString(R.string.error_pop_tip));
                break;
            }
            //寻车
            case CONTROL_CAR_SELECT_MODEL: {
                PopWindowUtil.getInstance();
                PopWindowUtil.showLL(getString(R.string.error_pop_tip));
                break;
            }
            default:
                break;
        }

    }

    /**
     * Keeps the latest position for the lat and lng of later control requests.
     */
    public void onEventMainThread(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Confirms renewal. The left button sends the renewal request with a loading dialog, and its
     * response switches this screen to the new order.
     */
    private void showNoticeDialogXuZu() {
        CommonOrderDialog commonDialog = new CommonOrderDialog(this);
        commonDialog.setCommonOrderIconVisible(false, true, R.drawable.ic_xuzu);
        commonDialog.setRightTitleColor(getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitleColor(getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitle("我要续租");
        commonDialog.setRihtTitle("取消");
        commonDialog.setLeftClick(new CommonOrderDialog.LeftBtnClick() {
            @Override
            public void leftClick() {
                setReletWeekModel(true);
            }
        });
        commonDialog.setContent("确认续租此订单？");

        commonDialog.show();
    }

    /**
     * Renewal request. The order id is sent only when known, and the token covers customerId and
     * orderId.
     */
    private void setReletWeekModel(boolean is) {
        if (!UserData.getUserID().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (is) {
                requestMap.setShowNetDialog(OrderDetailActivity.this);
            }
            requestMap.put("customerId", UserData.getUserID());
            if (isNotEmpty(orderId)) {
                requestMap.put("orderId", orderId);
            }
            requestMap.put("token", MD5.getToken("/interface/weekorder/reletWeekOrder", requestMap));
            new ReletWeekOrderModel(this, requestMap, RELET_WEEK_ORDER_MODEL);
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Explains that the car must be parked and locked inside a return area before returning, and
     * offers the area map centred on the car when its position is known.
     */
    private void showReturnArea() {
        CommonOrderDialog commonDialog = new CommonOrderDialog(this);
        commonDialog.setCommonOrderIconVisible(false, true, R.drawable.ic_return_area_tip);
        commonDialog.setRightTitleColor(getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitleColor(getResources().getColor(R.color.main_color));
        commonDialog.setLeftTitle("查看还车区域");
        commonDialog.setRihtTitle("知道了");
        commonDialog.setLeftClick(new CommonOrderDialog.LeftBtnClick() {
            @Override
            public void leftClick() {
                if (isNotEmpty(orderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                    ReturnAreaActivity.skipToReturnAreaActivity(OrderDetailActivity.this, carLat, carLon);
                } else {
                    ReturnAreaActivity.skipToReturnAreaActivity(OrderDetailActivity.this, "", "");
                }
            }
        });
        commonDialog.setContent("查看“还车区域”中的还车范围，在任意\n还车区域内安全停靠并“锁门”后\n即可还车操作。");

        commonDialog.show();
    }

    /**
     * Result of the coupon dialog. The value becomes finalMoney by passing through the button
     * text, the text is then cleared, and a refresh rebuilds it with the new amount.
     */
    @Override
    public void SendMessageValue(String strValue) {
        btn_submit.setText(strValue);
        finalMoney = btn_submit.getText().toString();
        btn_submit.setText("");
        runnable.run();

    }

    /**
     * Fetches the member record; only the remaining money is used, under the given action id.
     */
    private void getUserInfo(int actionId, String userId) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", userId);
        requestMap.put("token", MD5.getToken("/customer/findUser", requestMap));
        new MemberManagermentModel(this, requestMap, actionId);
    }

    /**
     * 退款状态下禁用支付方式和优惠券
     *
     * @param is
     */
    private void setRefundStatus(boolean is) {
        // Refund turns off every personal channel and the coupon, and hides the coupon amount.
        // false turns them all back on. The company row is not touched.
        if (is) {
            layout_pay_account.setClickable(false);
            layout_coupon.setClickable(false);
            tv_coupon_tips.setTextColor(getResources().getColor(R.color.gray));
            tv_coupon_money.setVisibility(View.GONE);
            layout_pay_weixin.setClickable(false);
            tv_wechat_tips.setTextColor(getResources().getColor(R.color.gray));
            layout_pay_alipay.setClickable(false);
            tv_alipay_tips.setTextColor(getResources().getColor(R.color.gray));
            layout_pay_card.setClickable(false);
            tv_pay_tips.setTextColor(getResources().getColor(R.color.gray));
        } else {
            layout_pay_account.setClickable(true);
            layout_coupon.setClickable(true);
            tv_coupon_tips.setTextColor(getResources().getColor(R.color.black));
            tv_coupon_money.setVisibility(View.VISIBLE);
            layout_pay_weixin.setClickable(true);
            tv_wechat_tips.setTextColor(getResources().getColor(R.color.black));
            layout_pay_alipay.setClickable(true);
            tv_alipay_tips.setTextColor(getResources().getColor(R.color.black));
            layout_pay_card.setClickable(true);
            tv_pay_tips.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * PopWindowUtil.PopCallBack方法
     */
    @Override
    public void cancel() {
        PopWindowUtil.cancelPop();
    }

    /**
     * PopWindowUtil.PopCallBack方法
     *
     * @param control
     */
    @Override
    public void retry(int control) {
        // Retry from the progress popup. For an unlock or lock tap, with the adapter on and a
        // device name stored, a Bluetooth command is resent when bleFlagUse is 1. In every other
        // case the server request is repeated, but only while the popup is still showing.
        if (MyApplication.CurrentControlClick == 2 || MyApplication.CurrentControlClick == 3) {
            /**
             * 当蓝牙打开
             * 并且设备名称有值时
             * 说明该用户使用蓝牙操作
             * */
            if (mBluetoothAdapter.isEnabled() && !TextUtils.isEmpty(UserData.getBleName())) {
                MyApplication.isBleUsing = "1";
                if (bleFlagUse == 1) {
                    //开锁
                    if (control == PopWindowUtil.UNLOCK) {
                        doBleOpenDoor();
                    }
                    //锁门
                    else if (control == PopWindowUtil.LOCK) {
                        doBleCloseDoor();
                    }
                } else {
                    if (PopWindowUtil.mPopupWindow.isShowing()) {
                        setRegisterControlCarModel(control);
                    }
                }
            } else {
                MyApplication.isBleUsing = "0";
                if (PopWindowUtil.mPopupWindow.isShowing()) {
                    setRegisterControlCarModel(control);
                }
            }
        } else {
            MyApplication.isBleUsing = "0";
            if (PopWindowUtil.mPopupWindow.isShowing()) {
                setRegisterControlCarModel(control);
            }

        }

    }

    /**
     * PopWindowUtil.PopCallBack方法
     *
     * @param control
     */
    @Override
    public void userBle(int control) {
        // Called when the user picks the Bluetooth option in the popup. The control type is
        // recorded and a confirmation dialog is shown; other control types are ignored.
        if (control == PopWindowUtil.UNLOCK) {
            MyApplication.CurrentControlType = PopWindowUtil.UNLOCK;
            useBleTip(PopWindowUtil.UNLOCK);
            Log.e("ccc", "k开锁类型" + MyApplication.CurrentControlType);
        } else if (control == PopWindowUtil.LOCK) {
            useBleTip(PopWindowUtil.LOCK);
            MyApplication.CurrentControlType = PopWindowUtil.LOCK;
        }
    }

    /*企业账户支付*/
    private void payUseCompanyAccount(String orderId) {
        // Company payment sends only the order id to its own endpoint. The response returns under
        // RELET_PAY_COMPANY_ORDER and is handled like an account payment.
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(OrderDetailActivity.this);
        requestMap.put("orderId", orderId);
        requestMap.put("token", MD5.getToken("/consumption/doPayment4Ent", requestMap));
        new PayCompanyModel(this, requestMap, RELET_PAY_COMPANY_ORDER);

    }

    /******************************************************************************************************/
    // bluetooth

    /**
     * 提示请求用户是否用蓝牙开锁
     * */
    private void useBleTip(int currentType) {
        // Asks before switching to Bluetooth. Accepting sets bleFlagUse to 1, closes the popup,
        // and sends the recorded command, or looks the device up first when no address is cached.
        // Declining does nothing.
        mBleCurrentType = currentType;

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContent(getResources().getString(R.string.use_bluetooth_can_sucess));
        dialog.setRightButton(getResources().getString(R.string.not_use_bluetooth), R.color.text_gray, null);
        dialog.setLeftButton(getResources().getString(R.string.use_bluetooth), R.color.main_color_tip_green, new CommonDialog.CallBackListener() {
            @Override
            public void callBack() {
                bleFlagUse = 1;
                MyApplication.isBleUsing = "1";
                PopWindowUtil.cancelPop();
                if (TextUtils.isEmpty(bleDeviceAddress)) {
                    initBle();
                } else {
                    if (currentType == PopWindowUtil.LOCK) {
                        doBleCloseDoor();
                        Log.e("ccc", "发送锁门操作");
                    } else if (currentType == PopWindowUtil.UNLOCK) {
                        doBleOpenDoor();
                        Log.e("ccc", "发送开锁操作");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 根据名称获取地址
     * */
    private void initBle() {
        // Resolves bleDeviceAddress from bleDeviceName. Bonded devices are checked first; if none
        // matches, an LE scan starts with the progress popup for the tapped control. The address
        // then reaches the handler as MSG_GET_BLUETOOTH_ADDRESS.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // A fresh list per lookup, so the cut-off in the scan callback counts only this scan.
            devicecallbacklist = new ArrayList<BluetoothDevice>();
            mBluetoothAdapter.enable();
            mBluetoothAdapter.startDiscovery();
            final Set<BluetoothDevice> bledevices = mBluetoothAdapter
                    .getBondedDevices();
            boolean isfond = false;
            Iterator<BluetoothDevice> deviceIterator = bledevices.iterator();
            while (deviceIterator.hasNext()) {

                BluetoothDevice bluetoothDevice = deviceIterator.next();
                // A bonded device with the stored name gives the address without scanning. Each
                // match posts one command message.
                if (bluetoothDevice.getName().equals(bleDeviceName)) {
                    bleDeviceAddress = bluetoothDevice.getAddress();
                    Log.e("ccc", "搜索的地址0" + bleDeviceAddress);
                    Message msg = Message.obtain();
                    msg.what = MSG_GET_BLUETOOTH_ADDRESS;
                    handler.sendMessage(msg);
                    isfond = true;
                }
            }
            // With no bonded match, scanning starts only for an unlock (2) or lock (3) tap; other
            // taps do nothing.
            if (!isfond) {
                // 已配对设备中没有找到，开始扫描
                if (MyApplication.CurrentControlClick == 2) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.UNLOCK, this);
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                } else if (MyApplication.CurrentControlClick == 3) {
                    PopWindowUtil.getInstance();
                    PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.LOCK, this);
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }
        }

    }

    /**
     * 开门操作
     *
     */
    private void doBleOpenDoor() {
        // Shows the unlock progress popup and sends the stored open command to the cached address;
        // the reply arrives in MyDoorListener.
        PopWindowUtil.getInstance();
        PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.UNLOCK, this);
        mBleBluetooth.sendMsg(bleDeviceAddress, openDoorCode);
        Log.e("ccc", "发送开门操作" + bleDeviceAddress);
    }

    /*蓝牙扫描*/
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("ccc", "onLeScan  name=" + device.getName() + ", address=" + device.getAddress());
            Log.e("ccc", "现成的名称为=" + Thread.currentThread().getName());

            if (device != null) {
                // A name match stops the scan and hands the address to the UI thread, which sends
                // the pending command.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().equals(bleDeviceName)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            bleDeviceAddress = device.getAddress();
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_BLUETOOTH_ADDRESS;
                            handler.sendMessage(msg);
                        }
                    });
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }

                // Every callback is counted, a repeated device included. On the 13th result, 12
                // being the last allowed, the scan stops and the lookup is reported as failed.
                devicecallbacklist.add(device);
                if (devicecallbacklist.size() > 12) {

                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // No device of another name is kept: the next tap looks the car up again.
                            bleDeviceAddress = null;
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_BLUETOOTH_ADDRESS_ERR;
                            handler.sendMessage(msg);
                        }
                    });

                }

            }


        }
    };

    /**
     * 锁门操作
     *
     */
    private void doBleCloseDoor() {
        // Shows the lock progress popup, makes the pricing rows visible, and sends the stored
        // close command to the cached address.
        PopWindowUtil.getInstance();
        PopWindowUtil.showPopupWindow(tv_cancel_view, this, PopWindowUtil.LOCK, this);
        setIsMoneyTitleCar(true);
        mBleBluetooth.sendMsg(bleDeviceAddress, closeDoorCode);
        Log.e("ccc", "发送锁门操作" + bleDeviceAddress);

    }


    /**
     * Receives results from the Bluetooth transmitter. Views are changed only inside
     * runOnUiThread, and MyApplication.CurrentControlType decides whether a reply belongs to
     * unlock or lock.
     */
    private class MyDoorListener implements BleBluetooth.OnSendListener {

        public MyDoorListener() {
        }

        @Override
        public void onSendSuccess() {
            Log.d("ble", "onSendSuccess.");
        }

        @Override
        public void onSendError() {
            Log.e("ccc", "onSendError.");
            bleFlagUse = 1;
            if (MyApplication.CurrentControlType == PopWindowUtil.UNLOCK) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PopWindowUtil.getInstance();
                        PopWindowUtil.showLL(getString(R.string.ble_open_door_fail));
                    }
                });

            } else if (MyApplication.CurrentControlType == PopWindowUtil.LOCK) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PopWindowUtil.getInstance();
                        PopWindowUtil.showLL(getString(R.string.ble_close_door_fail));
                    }
                });

            }


        }

        @Override
        public void onReceiveResponse(String response) {
            Log.e("ccc", "蓝牙返回的数据." + response);
            Log.e("ccc", "当前类型." + MyApplication.CurrentControlType);
            if (MyApplication.CurrentControlType == PopWindowUtil.UNLOCK) {
                if (BLE_SEND_SUCESS_CODE.equals(response)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ccc", "onReceiveResponse.开锁成功");
                            ll_main.setVisibility(View.VISIBLE);
                            isWaitGetCar = false;
                            setEnableBtn(true, true, true, true);
                            // The success flag is set before delayDismiss, the same way for the
                            // lock reply below.
                            PopWindowUtil.mSucess = true;
                            PopWindowUtil.delayDismiss(PopWindowUtil.UNLOCK);
                            try {
                                // The layout switch waits one second on this thread after the
                                // popup starts closing.
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            layout_car_controll_one.setVisibility(View.VISIBLE);
                            layout_car_controll_two.setVisibility(View.VISIBLE);
                            layout_pay_option.setVisibility(View.GONE);
                            llPassword.setVisibility(View.GONE);

                            btn_submit.setTag(ALREADY_GET_CAR);
                            setIsMoneyTitleCar(true);
                            btn_submit.setText("还车");

                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            PopWindowUtil.getInstance();
                            PopWindowUtil.showLL(getString(R.string.ble_open_door_fail));
                        }
                    });

                }
            }

            // Checked separately from the unlock branch; CurrentControlType holds one value, so at
            // most one branch acts on a reply.
            if (MyApplication.CurrentControlType == PopWindowUtil.LOCK) {

                if (BLE_SEND_CLOSE_SUCESS_CODE.equals(response)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ccc", "onReceiveResponse.锁门成功");
                            ll_main.setVisibility(View.VISIBLE);

                            setEnableBtn(true, true, true, true);
                            PopWindowUtil.mSucess = true;
                            PopWindowUtil.delayDismiss(PopWindowUtil.LOCK);
                            try {
                                Thread.sleep(2 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            layout_car_controll_one.setVisibility(View.VISIBLE);
                            layout_car_controll_two.setVisibility(View.VISIBLE);
                            layout_pay_option.setVisibility(View.GONE);

                            btn_submit.setTag(ALREADY_GET_CAR);
                            btn_submit.setText("还车");
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            PopWindowUtil.getInstance();
                            PopWindowUtil.showLL(getString(R.string.ble_close_door_fail));
                        }
                    });

                }
            }


        }
    }

    @Override
    protected void onStop() {
        // Bluetooth is marked unused whenever the screen is no longer visible, so a new tap
        // decides the path again.
        super.onStop();
        MyApplication.isBleUsing = "0";
    }

    /**
     * The Bluetooth transmitter is closed, and a car lookup still scanning is stopped, before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mBleBluetooth.close();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.cancelDiscovery();
        }
        super.onDestroy();
    }

}
