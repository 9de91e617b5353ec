/*
 * Robolectric tests of unlocking over Bluetooth, using the screen helpers of OrderDetailBase.
 * connect plays the car on the app's newest GATT connection: it offers service ffe0 with
 * characteristic ffe1 and records every value the app writes. reply feeds a notification back
 * through the GATT callback, and only after the app has turned notifications on. The tests check
 * the open command's 20, 20 and 5 byte chunks, the success and failure replies, the timeout when
 * the car stays silent, and scanning when the car is not bonded.
 */
package com.dalribex.template;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.PopWindowUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 蓝牙控车：Robolectric 的蓝牙当作车，已配对的设备名与存下的车名相同。 */
public class BleControlTest extends OrderDetailBase {

    private static final String OPEN = "AT+OPEN=3001,9F2C4A7B1E6D3058C2A9F1B7E40D5A1C";   // 45 字节：分 20、20、5 写
    /**
     * Iterating this list never throws ConcurrentModificationException, even if a write lands
     * while written() is reading it.
     */
    private final List<byte[]> writes = new CopyOnWriteArrayList<byte[]>();
    private BluetoothDevice car;
    private BluetoothGatt gatt;
    /**
     * True only while the descriptor holds the enable value; reply asserts it before notifying.
     */
    private boolean notifying;

    @Before
    public void bondedCar() {
        UserData.setBleName("EV3001");
        // OPEN is the value later compared with the concatenated writes.
        UserData.setBleOpenDoorCode(OPEN);
        UserData.setBleCloseDoorCode("AT+CLOSE=3001");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is on and the car is bonded, so the tap can connect without scanning;
        // scanForCar empties the bonded set to force a scan.
        shadowOf(adapter).setEnabled(true);
        car = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(car).setName("EV3001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
    }

    /** 车接受最新的连接，提供 ffe0 服务的 ffe1 特征，收下写入的每一包 */
    private BluetoothGattCharacteristic connect() throws Exception {
        List<BluetoothGatt> gatts = shadowOf(car).getBluetoothGatts();
        // Takes the newest connection the app opened to the device, and clears writes so that only
        // this connection's packets are counted.
        gatt = gatts.get(gatts.size() - 1);
        writes.clear();
        BluetoothGattCharacteristic ffe1 = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Records each value the app sets on the characteristic, one entry per packet.
            @Override
            public boolean setValue(byte[] value) {
                writes.add(value);
                return super.setValue(value);
            }
        };
        // 车只在客户端特征配置描述符写入“打开通知”后才通知(Robolectric 写描述符时读它的值)
        ffe1.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE) {
            @Override
            public byte[] getValue() {
                // Re-evaluated on every read, so a later write of the disable value turns
                // notifying off again.
                notifying = Arrays.equals(super.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return super.getValue();
            }
        });
        BluetoothGattService ffe0 = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ffe0.addCharacteristic(ffe1);
        // Registered before the connection is reported, so the service is already there whenever
        // the app discovers services.
        shadowOf(gatt).addDiscoverableService(ffe0);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Returns once all characters of OPEN have arrived, however they were split; the caller
        // checks the chunk sizes.
        waitFor(() -> written().length() == OPEN.length());
        return ffe1;
    }

    private String written() {
        StringBuilder sb = new StringBuilder();
        for (byte[] b : writes) {
            // Decoded with the default charset; the command is plain ASCII, so the chunks join
            // back into the exact string.
            sb.append(new String(b));
        }
        return sb.toString();
    }

    /** 车的通知 */
    private void reply(BluetoothGattCharacteristic ffe1, String text) {
        assertTrue("车上的通知没有打开", notifying);
        ffe1.setValue(text.getBytes());
        // Delivers the notification as the stack would; idle then runs the app's resulting
        // main-thread work.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ffe1);
        idle();
    }

    @Test
    public void unlockByBluetooth() throws Exception {
        open();
        tap(R.id.tv_open);
        assertEquals("正在开锁...", tip());
        BluetoothGattCharacteristic ffe1 = connect();
        List<Integer> sizes = new ArrayList<Integer>();
        for (byte[] b : writes) {
            sizes.add(b.length);
        }
        assertEquals("[20, 20, 5]", sizes.toString());
        assertEquals(OPEN, written());
        reply(ffe1, "015|T|00000000|82|0");
        assertEquals("开锁成功", tip());
        assertEquals("还车", text(R.id.btn_submit));
        idleFor(3);

        // 地址已知，直接再发；车回了别的：蓝牙失败提示，并引导改用蓝牙
        tap(R.id.tv_open);
        reply(connect(), "015|F|00000000|82|1");
        String fail = activity.getString(R.string.ble_open_door_fail);
        assertEquals(fail, tip());
        assertTrue(PopWindowUtil.mPopupWindow.getContentView().findViewById(R.id.ll_use_ble_guide).isShown());

        // 车不回答：30 秒后也是蓝牙失败提示(不是网络的)
        tap(R.id.tv_open);
        assertEquals("正在开锁...", tip());
        // 31 s passes the 30-second limit without any connect() call, so the car never answers.
        idleFor(31);
        assertEquals(fail, tip());
    }

    /** 车不在已配对设备里：扫描找车。13 次回调没有车就报失败，不记别的设备；下次点再扫 */
    @Test
    public void scanForCar() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no bonded devices the tap must scan; the adapter reports only the other device.
        shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(other).setName("EV9999");
        open();
        tap(R.id.tv_open);
        for (int i = 0; i < 13; i++) {
            // Every callback reports EV9999, whose name differs from the stored EV3001.
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -60, new byte[0]);
        }
        idle();
        assertEquals("搜索设备失败", ShadowToast.getTextOfLatestToast());

        // 扫了 20 秒才见到车：开锁命令有它自己的 30 秒
        tap(R.id.tv_open);
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
        idleFor(20);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(car, -60, new byte[0]);
        idle();
        BluetoothGattCharacteristic ffe1 = connect();
        // The car appeared 20 s after the tap, and 20 + 15 = 35 s, which is past 30 s from the
        // tap. The tip still shows unlocking, so the timer counts from the write.
        idleFor(15);
        assertEquals("正在开锁...", tip());
        reply(ffe1, "015|T|00000000|82|0");
        assertEquals("开锁成功", tip());
    }
}
