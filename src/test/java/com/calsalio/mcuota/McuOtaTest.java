package com.calsalio.mcuota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.mcuota.bean.BaseGattAttribute;
import com.calsalio.mcuota.manager.McuOtaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An MCU firmware upgrade run by the first commit's McuOtaManager and its tasks through OtaManager,
 * over Robolectric's Bluetooth shadows, with the test standing in for the device on the far side of
 * the GATT link: it starts the auth (0xa0 0x20), acknowledges the handshake (0x42), the totals (0x43)
 * and every data frame (0x44), and checks each frame the phone wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class McuOtaTest {

    private static final int FILE_LENGTH = 300;

    /** The frames the phone wrote, each as the list of writes it came in. */
    private final List<List<byte[]>> frames = Collections.synchronizedList(new ArrayList<List<byte[]>>());
    private final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

    @Test
    public void aFrameIsSevenBytesLongerThanItsData() {
        byte[] frame = new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP)
                .setData(new byte[]{0x05})
                .assembleCommand();
        assertArrayEquals(new byte[]{0x3a, 0x01, 0x00, 0x01, 0x00, 0x42, 0x05, (byte) (0x01 + 0x01 + 0x42 + 0x05)}, frame);
    }

    @Test
    public void anMcuUpgradeGoesAuthHandshakeTotalsThenFramesOf128BytesIn20ByteWrites() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File rom = File.createTempFile("mcu", ".bin");
        byte[] firmware = new byte[FILE_LENGTH];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(rom)) {
            out.write(firmware);
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:0F:10:A1:B2:01");

        final CountDownLatch done = new CountDownLatch(1);
        final String[] error = new String[1];
        final McuOtaManager mcu = new McuOtaManager();
        final OtaManager ota = OtaManager.getInstance();
        ota.init(context);
        ota.registerManager(OtaType.MCU, mcu);
        ota.setConfig(OtaType.MCU, new OtaConfig().setOtaDevice(device).setFilePath(rom.getPath()));
        ota.start(new IOtaProcedure() {
            @Override
            public void onStartUpgrade() {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onCompleted() {
                ota.unRegisterManager(mcu);
                done.countDown();
            }

            @Override
            public void onError(String e) {
                error[0] = e;
                ota.unRegisterManager(mcu);
                done.countDown();
            }
        });

        // The device's side of the link: its serial service, and a recorder in front of the app's callback.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BaseGattAttribute attr = new BaseGattAttribute();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(attr.serverCharacteristic),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(attr.writeCharacteristic),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(UUID.fromString(attr.indicateCharacteristic),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CmdConstant.HetUUID.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(indicate);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(indicate);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        final FakeDevice fake = new FakeDevice(gatt, app, indicate);
        shadowOf(gatt).setGattCallback(fake);

        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // The device opens with its auth request; it is sent until the phone answers it.
        for (int i = 0; i < 50 && frames.isEmpty(); i++) {
            Thread.sleep(100);
            if (frames.isEmpty()) {
                fake.send(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV, new byte[]{0x01});
            }
        }
        assertTrue("timed out", done.await(60, TimeUnit.SECONDS));
        assertNull(error[0], error[0]);

        List<List<byte[]>> seen = new ArrayList<>(frames);
        // Auth: 16 zero bytes of data, a 23-byte frame as writes of 20 and 3.
        checkFrame(seen.get(0), CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP, new byte[16], 20, 3);
        // Handshake: no data, written whole.
        checkFrame(seen.get(1), CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP, new byte[0], 7);
        // Totals: length 300, 3 frames, 0x89, the byte sum of the file.
        int sum = 0;
        for (byte b : firmware) {
            sum += b & 0xff;
        }
        checkFrame(seen.get(2), CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP,
                new byte[]{0, 0, 0x01, 0x2c, 0x00, 0x03, (byte) 0x89, (byte) (sum >> 8), (byte) sum}, 16);
        // Data: frame index then 128 bytes (137-byte frames, six writes of 20 and one of 17); the last 44 bytes.
        checkFrame(seen.get(3), CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP,
                concat(new byte[]{0, 1}, Arrays.copyOfRange(firmware, 0, 128)), 20, 20, 20, 20, 20, 20, 17);
        checkFrame(seen.get(4), CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP,
                concat(new byte[]{0, 2}, Arrays.copyOfRange(firmware, 128, 256)), 20, 20, 20, 20, 20, 20, 17);
        checkFrame(seen.get(5), CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP,
                concat(new byte[]{0, 3}, Arrays.copyOfRange(firmware, 256, 300)), 20, 20, 13);
        assertEquals(6, seen.size());
        assertEquals(Arrays.asList(33, 66, 100), new ArrayList<>(progress));
    }

    private static void checkFrame(List<byte[]> writes, byte[] command, byte[] data, int... writeLengths) {
        int[] lengths = new int[writes.size()];
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int i = 0; i < writes.size(); i++) {
            lengths[i] = writes.get(i).length;
            whole.write(writes.get(i), 0, writes.get(i).length);
        }
        assertArrayEquals(writeLengths, lengths);
        byte[] frame = whole.toByteArray();
        assertArrayEquals(new HetCmdAssemble.Builder().setCommandFlag(command).setData(data).assembleCommand(), frame);
        assertEquals(HetCmdAssemble.checksum(frame, frame.length - 1), frame[frame.length - 1]);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * The device: puts the phone's writes back together into frames and answers the handshake, the
     * totals and each data frame with its acknowledgement (status 0).
     */
    private class FakeDevice extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic indicate;
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private List<byte[]> writes = new ArrayList<>();

        FakeDevice(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic indicate) {
            this.gatt = gatt;
            this.app = app;
            this.indicate = indicate;
        }

        void send(byte[] command, byte[] data) {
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
}
