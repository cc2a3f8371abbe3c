package com.calsalio.campus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a "CoCo" kid bracelet near the phone, played through Robolectric's Bluetooth shadows (the phone has
 * BLE and Bluetooth on). advertise() answers the phone's LE scan as the bracelet's advertisement does: name "CoCo"
 * and maker data (head 0x4F43, the bracelet's id, kind 1 with battery level and version, its MAC); press() is a long
 * press on its centre, which advertises the pressed mark (0xFE 01 01) instead. A GATT connection to its MAC is
 * answered as the bracelet does: service FEE7 with write FEC7 and indicate FEC8; once the phone listens, the bracelet
 * sends auth (10001), init (10003) and one sendData (10002) with steps (4 bytes), temperature in hundredths of a
 * degree (2 bytes) and battery level (1 byte), the last two AES-CBC with the zero session key, each after the
 * phone's whole answer (20-byte writes) has come.
 */
public final class Bracelet {

    static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final long id;
    final String mac;
    final int battery;
    /** The data the bracelet sends once linked: steps, temperature (hundredths of a degree), battery level. */
    public int steps = 3256;
    public int temperature = 3652;
    /** The command ids of the phone's whole answers, as they come. */
    public final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();

    private Bracelet(long id, String mac, int battery) {
        this.id = id;
        this.mac = mac;
        this.battery = battery;
    }

    /** A bracelet near a phone with BLE on; its GATT side answers connections to mac. */
    public static Bracelet near(long id, String mac, int battery) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter()).setEnabled(true);
        final Bracelet bracelet = new Bracelet(id, mac, battery);
        shadowOf(adapter().getRemoteDevice(mac)).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                bracelet.linked(gatt);
            }
        });
        return bracelet;
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The phone's running LE scans hear the bracelet once. */
    public void advertise() {
        advertise(false);
    }

    public void press() {
        advertise(true);
    }

    private void advertise(boolean pressed) {
        byte[] name = "CoCo".getBytes();
        ByteArrayOutputStream maker = new ByteArrayOutputStream();
        maker.write(0x4F);
        maker.write(0x43);
        for (int shift = 24; shift >= 0; shift -= 8) {
            maker.write((int) (id >> shift));
        }
        if (pressed) {
            maker.write(0xFE);
            maker.write(1);
            maker.write(1);
        } else {
            maker.write(0);
            maker.write(battery << 6 | 1);
            maker.write(5);
        }
        for (String part : mac.split(":")) {
            maker.write(Integer.parseInt(part, 16));
        }
        byte[] data = maker.toByteArray();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        record.write(data.length + 1);
        record.write(0xFF);
        record.write(data, 0, data.length);
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, record.toByteArray());
        }
    }

    /** The phone opened a GATT link: the bracelet's firmware talks on it from its own thread. */
    private void linked(final BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        final BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        shadow.setGattCallback(new Heard(phone));
        Thread firmware = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    shadowOf((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                            .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, gatt.getDevice());
                    shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
                    for (int i = 0; i < 50 && indicate.getDescriptor(CONFIG).getValue() == null; i++) {
                        Thread.sleep(100);
                    }
                    byte[] data = {(byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps,
                            (byte) (temperature >> 8), (byte) temperature, (byte) battery};
                    byte[] sendData = new byte[4 + data.length];
                    sendData[0] = 0x0a;
                    sendData[2] = 0x12;
                    sendData[3] = (byte) data.length;
                    System.arraycopy(data, 0, sendData, 4, data.length);
                    send(gatt, phone, indicate, 10001, new byte[]{0x0a, 0});
                    if (answered(20001)) {
                        send(gatt, phone, indicate, 10003, aes(new byte[]{0x0a, 0}));
                    }
                    if (answered(20003)) {
                        send(gatt, phone, indicate, 10002, aes(sendData));
                    }
                } catch (Exception e) {
                    System.out.println("bracelet: " + e);
                }
            }
        }, "bracelet " + id);
        firmware.setDaemon(true);
        firmware.start();
    }

    private boolean answered(int command) throws InterruptedException {
        Integer got = answers.poll(10, TimeUnit.SECONDS);
        return got != null && got == command;
    }

    /** A frame (0xFE, version 1, length, command, sequence, body) indicated to the phone in 20-byte pieces. */
    private void send(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic indicate, int command,
                      byte[] body) {
        int length = 8 + body.length;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFE;
        frame[1] = 1;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) (command >> 8);
        frame[5] = (byte) command;
        System.arraycopy(body, 0, frame, 8, body.length);
        for (int at = 0; at < length; at += 20) {
            byte[] piece = new byte[Math.min(20, length - at)];
            System.arraycopy(frame, at, piece, 0, piece.length);
            indicate.setValue(piece);
            phone.onCharacteristicChanged(gatt, indicate);
        }
    }

    private static byte[] aes(byte[] clear) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(clear);
    }

    /** The phone's callback, with the bracelet hearing what the phone writes: a whole frame is one answer. */
    private final class Heard extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;
        private final ByteArrayOutputStream heard = new ByteArrayOutputStream();

        Heard(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            phone.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] piece = characteristic.getValue();
            heard.write(piece, 0, piece.length);
            byte[] all = heard.toByteArray();
            if (all.length >= 8 && all.length >= ((all[2] & 0xff) << 8 | all[3] & 0xff)) {
                answers.add((all[4] & 0xff) << 8 | all[5] & 0xff);
                heard.reset();
            }
            phone.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
