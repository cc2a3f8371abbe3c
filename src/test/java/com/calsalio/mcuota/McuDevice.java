package com.calsalio.mcuota;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.mcuota.bean.BaseGattAttribute;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth device taking an MCU firmware upgrade (McuOtaManager), on the far side of Robolectric's
 * GATT shadows: when the phone opens a GATT link to its address it offers the serial service (write ff01, indicate
 * ff03), connects, sends its auth request (0xa0 0x20) until the phone answers, then puts the phone's writes back
 * together into frames and acknowledges the handshake (0x42), the totals (0x43) and each data frame (0x44) with
 * status 0. The frames the phone wrote are kept, each as the list of writes it came in.
 */
public class McuDevice extends BluetoothGattCallback {

    public final List<List<byte[]>> frames = Collections.synchronizedList(new ArrayList<List<byte[]>>());
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private List<byte[]> writes = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic indicate;

    /** The device at mac answers the next GATT link the phone opens to it. */
    public static McuDevice at(String mac) {
        final McuDevice device = new McuDevice();
        final BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            Thread link = new Thread(() -> device.answer(remote, gatt), "McuDevice");
            link.setDaemon(true);
            link.start();
        });
        return device;
    }

    private void answer(BluetoothDevice remote, BluetoothGatt gatt) {
        try {
            Thread.sleep(100);
            BaseGattAttribute attr = new BaseGattAttribute();
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(attr.serverCharacteristic),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(attr.writeCharacteristic),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            indicate = new BluetoothGattCharacteristic(UUID.fromString(attr.indicateCharacteristic),
                    BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
            indicate.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CmdConstant.HetUUID.CLIENT_CHARACTERISTIC_CONFIG),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(indicate);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(indicate);
            this.gatt = gatt;
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            shadowOf(remote).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            for (int i = 0; i < 50 && frames.isEmpty(); i++) {
                Thread.sleep(100);
                if (frames.isEmpty()) {
                    send(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV, new byte[]{0x01});
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void send(byte[] command, byte[] data) {
        indicate.setValue(new HetCmdAssemble.Builder().setCommandFlag(command).setData(data).assembleCommand());
        app.onCharacteristicChanged(gatt, indicate);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
        app.onCharacteristicChanged(g, c);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue().clone();
        byte[] frame = null;
        synchronized (this) {
            writes.add(value);
            buffer.write(value, 0, value.length);
            byte[] all = buffer.toByteArray();
            if (all.length >= 6 && all.length >= 7 + (((all[2] & 0xff) << 8) | (all[3] & 0xff))) {
                frame = all;
                frames.add(writes);
                writes = new ArrayList<>();
                buffer.reset();
            }
        }
        app.onCharacteristicWrite(g, c, status);
        if (frame == null) {
            return;
        }
        byte cmd = frame[5];
        if (cmd == CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP[1]) {
            send(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_DEV, new byte[]{0});
        } else if (cmd == CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP[1]) {
            send(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_DEV, new byte[]{0});
        } else if (cmd == CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP[1]) {
            send(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV, new byte[]{frame[6], frame[7], 0});
        }
    }
}
