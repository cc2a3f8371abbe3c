package com.calsalio.bind.logic.api.bind.modules.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.BleModuleFactory;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

/**
 * The BLE module (id 1): startConfig scans for devices advertising the product's radio cast name (every device
 * when it has none) and reports each new one with its MAC (twelve hex digits); connect opens a GATT link to the
 * chosen device and reports success once it is connected, then closes it.
 */
public class BleModulesImpl implements BleModuleFactory<DeviceProductBean> {

    public static final int MODULE_ID = 1;

    private Context context;
    private BluetoothAdapter adapter;
    private DeviceProductBean product;
    private IDeviceDiscover<DeviceProductBean> discover;
    private final Set<String> found = new HashSet<>();
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDevice(device);
        }
    };

    /** False when the phone has no Bluetooth or it is off. */
    @Override
    public boolean initBle(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> callback, Context context) throws Exception {
        this.context = context.getApplicationContext();
        this.product = device;
        this.discover = callback;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void startConfig() throws Exception {
        if (adapter == null) {
            throw new Exception("BLE module is not initialized");
        }
        synchronized (found) {
            found.clear();
        }
        if (discover != null) discover.onStartScan();
        scanning = adapter.startLeScan(scanCallback);
        if (!scanning && discover != null) {
            discover.onScanFailed(new Exception("BLE scan could not start"));
        }
    }

    @Override
    public void stopConfig() {
        if (adapter != null && scanning) {
            adapter.stopLeScan(scanCallback);
        }
        scanning = false;
    }

    void onDevice(BluetoothDevice device) {
        String name = device.getName();
        String filter = product == null ? null : product.getRadioCastName();
        if (!TextUtils.isEmpty(filter) && (name == null || !name.toUpperCase().contains(filter.toUpperCase()))) {
            return;
        }
        String mac = device.getAddress().replace(":", "").toUpperCase();
        synchronized (found) {
            if (!found.add(mac)) {
                return;
            }
        }
        DeviceProductBean bean = product == null ? new DeviceProductBean() : product.clone();
        bean.setDeviceMacAddr(mac);
        Logc.i("BLE found " + mac + " " + name);
        if (discover != null) discover.onDiscover(new DeviceProductBean[]{bean});
    }

    @Override
    public void connect(final IBindStatusCallback<DeviceProductBean> callback, final DeviceProductBean device) {
        stopConfig();
        String mac = device == null ? null : device.getDeviceMacAddr();
        if (adapter == null || mac == null || mac.replace(":", "").length() != 12) {
            callback.onFailed(new Exception("no BLE device to connect: " + mac));
            return;
        }
        String hex = mac.replace(":", "").toUpperCase();
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) address.append(':');
            address.append(hex, i, i + 2);
        }
        BluetoothDevice remote = adapter.getRemoteDevice(address.toString());
        BluetoothGatt gatt = remote.connectGatt(context, false, new BluetoothGattCallback() {
            private boolean done;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (done) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    done = true;
                    gatt.disconnect();
                    gatt.close();
                    callback.onSucess(device);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    done = true;
                    gatt.close();
                    callback.onFailed(new Exception("BLE connect failed, status " + status));
                }
            }
        });
        if (gatt == null) {
            callback.onFailed(new Exception("BLE connect could not start"));
        }
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
