/*
 * Sends a text message to one BLE device and reports the device's reply through OnSendListener.
 * sendMsg closes any earlier connection, saves the address and message, and connects. The GATT
 * callback starts service discovery once connected. A successful discovery runs doAfterDiscovery
 * on a new thread, which finds a fixed service and characteristic, turns on notifications and
 * writes the message in 20-byte chunks. The first notification is decoded to a string, passed to
 * the listener, and the connection is closed. mBluetoothGatt and mMsg are shared by the public
 * methods, the GATT callbacks and that worker thread.
 */
package com.dalribex.template.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Marks the class as using the GATT client APIs, which arrived in API level 18, so lint accepts
 * them under a lower minimum SDK.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleBluetooth {
    private static final String TAG = BleBluetooth.class.getSimpleName();

    /**
     * doAfterDiscovery looks this service up after discovery; if the device does not expose it,
     * the send ends in onSendError.
     */
    private static final UUID UUID_BLUETOOTH_SERVICE = UUID
            .fromString("0000ffe0-0000-1000-8000-00805f9b34fb"); // 安全盒服务UUID
    /**
     * The same characteristic both receives the written chunks and delivers the reply as a
     * notification.
     */
    private static final UUID UUID_BLUETOOTH_CHARACTERISTIC = UUID
            .fromString("0000ffe1-0000-1000-8000-00805f9b34fb"); // 安全盒特征值UUID

    // 客户端特征配置描述符：写入后设备才发通知
    private static final UUID UUID_BLUETOOTH_DESCRIPTOR = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by connect and set back to null by close, so its value depends on which of those ran
     * last.
     */
    private BluetoothGatt mBluetoothGatt;
    private Context mContext;
    /**
     * connect reuses mBluetoothGatt only when a new address equals this stored one.
     */
    private String mBluetoothDeviceAddress;

    /**
     * Saved by sendMsg and read later on the worker thread, once discovery has succeeded.
     */
    private String mMsg;
    /**
     * Pause in milliseconds between chunk writes; a send of n chunks spends (n - 1) × 100 ms
     * sleeping, plus one pause after the descriptor write.
     */
    private static final int sendPeriod = 100;
    /**
     * Largest chunk in bytes; a 45-byte message goes out as 20, 20 and 5 bytes.
     */
    private static final int maxSendBytesLen = 20;

    // 状态设定与定义 ====================================
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Written by connect and onConnectionStateChange to record the last known link state.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    /**
     * Bound to the main looper, so the results doAfterDiscovery produces on its worker thread
     * reach the listener on the UI thread.
     */
    private Handler mHandler;

    private OnSendListener mOnSendListener;

    /**
     * 发送回调
     */
    public interface OnSendListener {
        /**
         * The text is null when the characteristic carries no bytes.
         */
        void onReceiveResponse(String response);

        /**
         * Means every chunk was queued for writing; the device's reply arrives separately through
         * onReceiveResponse.
         */
        void onSendSuccess();

        /**
         * Reached for an empty address or message, a failed connect or discovery, a missing
         * service or characteristic, or a rejected write.
         */
        void onSendError();
    }

    /**
     * initialize runs at construction; if it fails the adapter stays null, connect then returns
     * false, and sendMsg reports that as an error.
     */
    public BleBluetooth(Context context, OnSendListener onSendListener) {
        this.mContext = context;
        this.mOnSendListener = onSendListener;
        mHandler = new Handler(Looper.getMainLooper());

        initialize();
    }

    /**
     * 状态改变监听 ====================================
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // A non-success status is reported as an error, but newState is still handled below.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // 判断是否北 Gatt 事件影响
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "BluetoothGattCallback. gatt success.");
            } else {
                Log.w(TAG, "BluetoothGattCallback. gatt fail.");
                mOnSendListener.onSendError();
            }
            // 判断蓝牙连接状态
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "BluetoothGattCallback. Connected.");
                mConnectionState = STATE_CONNECTED;

                // 链接成功后,自动开始查找服务
                boolean isSuccess = mBluetoothGatt.discoverServices();
                Log.i(TAG, "BluetoothGattCallback. start service discovery:"
                        + isSuccess);
                if (!isSuccess) {
                    close();
                    mOnSendListener.onSendError();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "BluetoothGattCallback. Disconnected");
                mConnectionState = STATE_DISCONNECTED;
            }
        }

        // A successful discovery is what starts the actual write; a failure closes the GATT and
        // reports an error.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "BluetoothGattCallback. Discovered success.");
                //执行操作
                doAfterDiscovery();
            } else {
                Log.w(TAG, "BluetoothGattCallback. Discovered fail. status="
                        + status);
                close();
                mOnSendListener.onSendError();
            }
        }

        // Reached only after readCharacteristic; the send flow itself takes its reply from
        // notifications instead.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "BluetoothGattCallback. onCharacteristicRead. status="
                    + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mOnSendListener.onReceiveResponse(parseData(characteristic));
            } else {
                mOnSendListener.onSendError();
            }
        }

        // The first notification is taken as the whole reply; close right after it means later
        // notifications for this send are not received.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "BluetoothGattCallback. onCharacteristicChanged.");
            mOnSendListener.onReceiveResponse(parseData(characteristic));
            close();
        }
    };

    /**
     * 初始化 初始化蓝牙设备
     *
     * @return
     */
    private boolean initialize() {

        // 判断蓝牙服务管理器是否为空
        if (mBluetoothManager == null) {
            // Without a manager, initialize returns false and the adapter stays null.
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "initialize. Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // 获取本地蓝牙适配器
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "initialize. Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 链接蓝牙设备 链接指定地址的蓝牙设备,成功后回调 {@code BluetoothGattCallback} 监听器.
     *
     * @param address 设备MAC地址
     * @return 是否连接请求成功
     */
    public boolean connect(final String address) {
        // A null adapter means initialize failed at construction.
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG,
                    "connect. BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // 如果连接的是之前的设备
        if (mBluetoothDeviceAddress != null
                && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.i(TAG,
                    "connect. Trying to use an existing mBluetoothGatt for connection.");
            mBluetoothGatt.close();
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        // 获取远程设备
        final BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "connect. Device not found.  Unable to connect.");
            return false;
        }
        // 连接至远程设备
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        Log.i(TAG, "connect. Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * 断开蓝牙.
     */
    public void disconnect() {
        // Asks to drop the link; the GATT object stays open until close.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "disconnect. BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * 关闭蓝牙.
     */
    public void close() {
        // Releases the GATT client and nulls the field, so the next connect creates a new
        // connection. A second call does nothing once the field is null.
        Log.i(TAG, "close.");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 读取设备值 结果在回调中返回
     *
     * @param characteristic 特征值
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The value arrives later in onCharacteristicRead.
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * 对指定特征开启或关闭监听
     *
     * @param characteristic 特征
     * @param enabled        是否允许
     */
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // This only changes local delivery; the device also needs its configuration descriptor
        // written, as doAfterDiscovery does.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }

    /**
     * 获取支持的服务列表
     *
     * @return
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Null with no connection; the list is filled only after onServicesDiscovered.
        if (mBluetoothGatt == null)
            return null;
        return mBluetoothGatt.getServices();
    }

    /**
     * 发送消息
     *
     * @param address
     * @param msg
     */
    public void sendMsg(String address, String msg) {
        Log.d(TAG, "sendMsg. address=" + address + ", msg=" + msg);
        // Each send starts from a new connection. An empty address or message fails at once;
        // otherwise the outcome arrives later through the callbacks.
        close();
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(msg)) {
            mOnSendListener.onSendError();
        } else {
            mBluetoothDeviceAddress = address;
            mMsg = msg;
            boolean flag = connect(address);
            if (!flag) {
                mOnSendListener.onSendError();
            }
        }
    }

    /**
     * 消息接收处理 ==============================================================
     */
    private void doAfterDiscovery() {
        // The work runs on its own thread because it sleeps before and between writes.
        Log.i(TAG, "doAfterDiscovery.");
        // 发送消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // flag stays false if the service or characteristic is missing or a write is
                // rejected, and that leads to the error branch.
                boolean flag = false;
                BluetoothGattService service = mBluetoothGatt.getService(UUID_BLUETOOTH_SERVICE);
                Log.i(TAG, "doAfterDiscovery. service is null : " + (service == null));
                if (service != null) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID_BLUETOOTH_CHARACTERISTIC);
                    Log.i(TAG, "doAfterDiscovery. characteristic is null : " + (characteristic == null));
                    if (characteristic != null) {
                        // Notifications are enabled before writing, locally and on the device through
                        // its descriptor, so the reply arrives in onCharacteristicChanged. The pause
                        // lets the descriptor write finish before the first chunk.
                        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_BLUETOOTH_DESCRIPTOR);
                        // If the descriptor is absent, the write still goes ahead with only the
                        // local notification setting.
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBluetoothGatt.writeDescriptor(descriptor);
                            try {
                                Thread.sleep(sendPeriod);
                            } catch (Exception e) {
                            }
                        }
                        flag = sendSplitMsg(characteristic, mMsg);
                    }
                }
                // Both outcomes are posted to the main thread; on error the connection is closed
                // first.
                if (flag) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnSendListener.onSendSuccess();
                        }
                    });
                } else {
                    close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnSendListener.onSendError();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 因为存在最大长度限制，所以需要分包发送 包间隔100毫秒
     *
     * @param characteristic 特征
     * @param strValue       需要发送的值
     * @return
     */
    private boolean sendSplitMsg(BluetoothGattCharacteristic characteristic,
                                 String strValue) {
        // Example for 45 bytes: write 20 (25 left), sleep, write 20 (5 left), sleep, write 5 (0
        // left), then break, so two pauses in all.
        try {
            Log.d(TAG, "sendSplitMsg. ");
            // getBytes uses the platform default charset, so chunk limits count bytes and a
            // multi-byte character can span two chunks.
            byte[] array = strValue.getBytes();
            int surpluslen = array.length;
            byte[] SendData;
            int patchlen;
            int startindex = 0;
            boolean isContinue = true;
            boolean writeRet;

            mBluetoothGatt.setCharacteristicNotification(characteristic, true);

            while (isContinue) {
                if (surpluslen >= maxSendBytesLen) {
                    patchlen = maxSendBytesLen;
                } else {
                    patchlen = surpluslen;
                }
                SendData = new byte[patchlen];
                System.arraycopy(array, startindex, SendData, 0, patchlen);
                surpluslen = surpluslen - patchlen;
                startindex = startindex + patchlen;
                characteristic.setValue(SendData);
                // No-response writes skip any acknowledgement per chunk; the sendPeriod pause is
                // the only pacing between them.
                characteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                // false means the write was not queued, so the send stops and the remaining chunks
                // are never written.
                writeRet = mBluetoothGatt.writeCharacteristic(characteristic);

                Log.d(TAG, "sendSplitMsg. writeRet=" + writeRet);

                if (!writeRet) {
                    Log.d(TAG, "sendSplitMsg. forced return because fail.");
                    return false;
                }

                // An empty string yields one zero-length write and then stops here.
                if (surpluslen <= 0) {
                    break;
                } else {
                    try {
                        Thread.sleep(sendPeriod);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while chunking or writing counts as a failed send.
            Log.d(TAG, "sendSplitMsg. exception. " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 解析数据
    private String parseData(BluetoothGattCharacteristic characteristic) {
        // Returns null for a null characteristic or an empty value; otherwise the bytes are
        // decoded with the default charset.
        String resultStr = null;
        if (characteristic == null) {
            return resultStr;
        }

        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            resultStr = new String(data);
        }
        Log.i(TAG, "parseData解析数据" + resultStr);
        return resultStr;
    }

}
