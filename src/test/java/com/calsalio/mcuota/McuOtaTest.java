package com.calsalio.mcuota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An MCU firmware upgrade run by the first commit's McuOtaManager and its tasks through OtaManager,
 * over Robolectric's Bluetooth shadows, with the test standing in for the device on the far side of
 * the GATT link (McuDevice), and checks each frame the phone wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class McuOtaTest {

    private static final int FILE_LENGTH = 300;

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
        McuDevice mcu = McuDevice.at("C8:0F:10:A1:B2:01");

        final CountDownLatch done = new CountDownLatch(1);
        final String[] error = new String[1];
        final AtomicInteger starts = new AtomicInteger();
        final McuOtaManager manager = new McuOtaManager();
        final OtaManager ota = OtaManager.getInstance();
        ota.init(context);
        ota.registerManager(OtaType.MCU, manager);
        ota.setConfig(OtaType.MCU, new OtaConfig().setOtaDevice(device).setFilePath(rom.getPath()));
        ota.start(new IOtaProcedure() {
            @Override
            public void onStartUpgrade() {
                starts.incrementAndGet();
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
                ota.unRegisterManager(manager);
                done.countDown();
            }

            @Override
            public void onError(String e) {
                error[0] = e;
                ota.unRegisterManager(manager);
                done.countDown();
            }
        });

        assertTrue("timed out", done.await(60, TimeUnit.SECONDS));
        assertNull(error[0], error[0]);
        // The upgrade starts once, on the device's answer to the handshake.
        assertEquals(1, starts.get());

        List<List<byte[]>> seen = new ArrayList<>(mcu.frames);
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
}
