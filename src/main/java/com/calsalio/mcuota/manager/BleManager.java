/*
 * Holds one Android GATT connection for the whole process. connect arms a main-thread timeout and
 * starts connectGatt; the GATT callback runs service discovery once linked, and successful
 * discovery stores the GATT and reports connected. setCharacteristicNotification must then enable
 * notify or indicate and cache the write characteristic that write uses. Connection events go to
 * the IConnectCallback given to connect; write results and incoming values go to the
 * DeviceResponseObserver set by registerObserver.
 */
package com.calsalio.mcuota.manager;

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
import android.os.Message;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.mcuota.bean.BaseGattAttribute;
import com.calsalio.mcuota.callback.DeviceResponseObserver;
import com.calsalio.mcuota.callback.IConnectCallback;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager implements IConnectCallback, DeviceResponseObserver {
    /**
     * Delay of the MSG_CONNECT_TIMEOUT message: 10 * 1000 = 10000 ms, covering both the link
     * connect and service discovery, since only discovery, disconnect or release removes the
     * message.
     */
    public static final int DEFAULT_CONN_TIME = 10 * 1000;//10秒
    public static final int DEFAULT_OPERATE_TIME = 5 * 1000;
    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned only in onServicesDiscovered on success, so it holds a GATT whose services were
     * discovered; setCharacteristicNotification and write act on it, not on connectingGatt.
     */
    private BluetoothGatt bluetoothGatt;

    private static final int MSG_CONNECT_TIMEOUT = 6;

    /**
     * Runs on the main looper; a MSG_CONNECT_TIMEOUT still queued when its delay ends reports
     * 'Connect Timeout' through onConnectFail, and any other message returns false as unhandled.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                onConnectFail("Connect Timeout");
                return true;
            }
            return false;
        }
    });
    /**
     * The object returned by connectGatt, kept so release can close a connection that never
     * reached successful discovery.
     */
    private BluetoothGatt connectingGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private int connectTimeout = DEFAULT_CONN_TIME;
    private int operateTimeout = DEFAULT_OPERATE_TIME;
    private boolean isConnected = false;
    private IConnectCallback iConnectCallback;
    private DeviceResponseObserver responseObserver;

    /**
     * Eager singleton created at class load; with the private constructor, every caller of
     * getInstance shares this one connection, its listeners and its executor.
     */
    private static BleManager ourInstance = new BleManager();


    public static BleManager getInstance() {
        return ourInstance;
    }

    /**
     * Android invokes these on a Bluetooth binder thread, whose id the first log records, so the
     * listeners reached from here run off the main thread.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.i("onConnectionStateChange " + " status: " + status + " ,newState: " + newState + "  ," + "thread: " +
                    Thread.currentThread().getId());

            // A link-level connect is not reported yet: discovery is started, and success is
            // reported only from onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                // Intermediate states such as connecting are ignored; on disconnect the pending
                // timeout is removed first, so a late timeout cannot report a failure after the
                // disconnect.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (handler != null) {
                        handler.removeMessages(MSG_CONNECT_TIMEOUT);
                    }
                    onDisconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleLog.i("onServicesDiscovered  status: " + status);
            // The timeout is removed whether discovery succeeded or failed, so this path gives the
            // connect listener one result.
            if (handler != null) {
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGatt = gatt;
                onConnected();
            } else {
                onConnectFail("Connect Fail");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] characteristicValue = characteristic.getValue();
            BleLog.i("onCharacteristicWrite data:" + HexUtil.encodeHexStr(characteristicValue));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onOperationFail("write characteristic fail");
            } else {
                onOperationSuccess(characteristicValue);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleLog.i("onCharacteristicChanged data:" + HexUtil.encodeHexStr(characteristic.getValue()));
            onNotify(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleLog.i("onDescriptorWrite  status: " + status + ", data:" + HexUtil.encodeHexStr(descriptor.getValue()));
            // A failed configuration write goes to the connect listener through onConnectFail, not
            // to the response observer; success is only logged.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onConnectFail("Write Descriptor Fail!");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

    };

    /**
     * A single worker thread that runs submitted tasks one at a time in submission order; this
     * class only hands it out through getExecutorService.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private BleManager() {
    }

    /**
     * Must run before connect. BluetoothAdapter.enable only starts turning the radio on and
     * returns at once, so the adapter may still be off when connect follows.
     */
    public void init(Context context) {
        mContext = context;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * The six callback methods forward to the current listener and drop the event when none is
     * set; these three go to the listener passed to connect, the last three to the registered
     * observer.
     */
    @Override
    public void onConnected() {
        isConnected = true;
        if (iConnectCallback != null) {
            iConnectCallback.onConnected();
        }
    }


    @Override
    public void onConnectFail(String message) {
        if (iConnectCallback != null) {
            iConnectCallback.onConnectFail(message);
        }
    }

    @Override
    public void onDisconnect() {
        isConnected = false;
        if (iConnectCallback != null) {
            iConnectCallback.onDisconnect();
        }
    }

    @Override
    public void onNotify(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        if (responseObserver != null) {
            responseObserver.onNotify(gatt, characteristic);
        }
    }

    @Override
    public void onOperationFail(String message) {
        if (responseObserver != null) {
            responseObserver.onOperationFail(message);
        }
    }

    @Override
    public void onOperationSuccess(byte[] data) {

        if (responseObserver != null) {
            responseObserver.onOperationSuccess(data);
        }
    }

    /**
     * Each call replaces the connect listener, arms the timeout and calls connectGatt; when
     * Bluetooth is off it reports 'Pls enable bluetooth!' and still goes on to arm the timeout and
     * connect.
     */
    public synchronized BluetoothGatt connect(BluetoothDevice bluetoothDevice, IConnectCallback iConnectCallback, boolean autoConnect) {
        if (bluetoothDevice == null) {
            // Only a null device is rejected; a null IConnectCallback is stored and its events are
            // dropped.
            throw new NullPointerException("this BluetoothDevice or IConnectCallback is Null!");
        }
        this.iConnectCallback = iConnectCallback;
        if (!bluetoothAdapter.isEnabled()) {
            onConnectFail("Pls enable bluetooth!");
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CONNECT_TIMEOUT);
            handler.sendMessageDelayed(msg, connectTimeout);
        }
        connectingGatt = bluetoothDevice.connectGatt(mContext, autoConnect,
                gattCallback);
        return connectingGatt;
    }

    /**
     * When bluetoothGatt is null it returns false without reporting an error. Otherwise a missing
     * service or indicate characteristic is reported to iOtaProcedure and returns false; else the
     * result is that of enabling local notification.
     */
    public boolean setCharacteristicNotification(boolean enabled, BaseGattAttribute gattAttribute, final IOtaProcedure iOtaProcedure) {
        boolean flag = false;
        if (bluetoothGatt != null) {
            BleLog.i("Characteristic set notification value: " + enabled);

            UUID uuid = UUID.fromString(gattAttribute.serverCharacteristic);
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(uuid);
            if (bluetoothGattService == null) {
                if (iOtaProcedure != null)
                    iOtaProcedure.onError("Null Server");
                return false;
            }
            uuid = UUID.fromString(gattAttribute.indicateCharacteristic);
            final BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(uuid);
            if (characteristic == null) {
                if (iOtaProcedure != null)
                    iOtaProcedure.onError("Null Characteristic");
                return false;
            }
            // This only registers the characteristic locally in Android; the device is told to
            // send values by the descriptor write that follows.
            flag = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            if (enabled) {
                uuid = UUID.fromString(CmdConstant.HetUUID.CLIENT_CHARACTERISTIC_CONFIG);
                final BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(uuid);

                // A missing configuration descriptor skips the write and the method can still
                // return true; an issued write completes later in onDescriptorWrite, so true does
                // not mean the device accepted it.
                if (clientConfig != null) {
                    if (gattAttribute.isIndication) {
                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    } else {
                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                    bluetoothGatt.writeDescriptor(clientConfig);
                    BleLog.i("Characteristic set notification is Success!");
                }
            }

            // The write characteristic comes from the same service; a failure here returns false
            // even though the notification setting above was already applied.
            uuid = UUID.fromString(gattAttribute.writeCharacteristic);
            mWriteCharacteristic = bluetoothGattService.getCharacteristic(uuid);
            if (mWriteCharacteristic == null) {
                if (iOtaProcedure != null)
                    iOtaProcedure.onError("Null Write Characteristic");
                return false;
            }
        }
        return flag;
    }

    /**
     * Only one observer is held: a non-null one replaces the previous one, and null is refused
     * with false, leaving the previous one in place.
     */
    public boolean registerObserver(DeviceResponseObserver deviceResponseObserver) {
        if (deviceResponseObserver != null) {
            this.responseObserver = deviceResponseObserver;
            return true;
        }
        return false;
    }

    public void unRegisterObserver() {
        this.responseObserver = null;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * writeCharacteristic returns false while another GATT operation is still pending, reported as
     * 'write fail'; an accepted write's outcome arrives later through onCharacteristicWrite, so a
     * caller should await onOperationSuccess or onOperationFail before writing again.
     */
    public void write(byte[] writeBytes) {
        if (mWriteCharacteristic == null) {
            onOperationFail("characteristic is null sendCmdToBleDevice fail");
            return;
        }
        mWriteCharacteristic.setValue(writeBytes);
        boolean isSuccess = bluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        if (!isSuccess) {
            onOperationFail("write fail");
        }
    }

    /**
     * The GATT client is closed, so no disconnect callback follows and isConnected is cleared here. mContext is cleared, so
     * init must run again before the next connect.
     */
    public void release() {
        mContext = null;
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        if (bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
            this.bluetoothGatt.close();
        }
        // connectingGatt is closed separately only when it is a different object from
        // bluetoothGatt, such as a connection still in progress, so one object is not closed
        // twice.
        if (connectingGatt != null && connectingGatt != bluetoothGatt) {
            connectingGatt.disconnect();
            connectingGatt.close();
        }
        connectingGatt = null;
        isConnected = false;
    }

}
