package fentania.android.buletooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothProfile;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bracelet collector's two ends of the air: a scan advertisement read into a Device, and a
 * push frame (8-byte header + tag/length/value body) built, queued in the FIFO and parsed back the
 * way WeiXinProtocol does.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectorFrameTest {

    @Test
    public void kidAdvertisementBecomesADevice() {
        byte[] name = "CoCo".getBytes();
        byte[] maker = {
                0x4F, 0x43,                                  // head 20291
                0x00, 0x00, 0x30, 0x39,                      // device id 12345
                0x00, (byte) ((2 << 6) | 1), 0x05,           // kind 0 + 1, battery 2, version 1.5
                (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, 0x04, 0x05, 0x06 }; // MAC
        byte[] adv = new byte[2 + name.length + 2 + maker.length];
        adv[0] = (byte) (name.length + 1);
        adv[1] = 0x09;
        System.arraycopy(name, 0, adv, 2, name.length);
        adv[2 + name.length] = (byte) (maker.length + 1);
        adv[3 + name.length] = (byte) 0xFF;
        System.arraycopy(maker, 0, adv, 4 + name.length, maker.length);

        Device d = new KidParser().Parse(adv, -60);

        assertNotNull(d);
        assertEquals(Long.valueOf(12345L), d.id);
        assertEquals("A1:B2:C3:04:05:06", d.mac);
        assertEquals("CoCo", d.name);
        assertEquals(-60, d.rssi);
        assertEquals(1, d.kind);
        assertEquals(2, d.batterylv);
        assertEquals("1.5", d.softwareVersion);
        assertFalse(d.isPress);
        assertArrayEquals(maker, d.userdata);
        // Another parser's name is not claimed.
        assertNull(new APParser().Parse(adv, -60));
    }

    @Test
    public void pushFrameRoundTrip() {
        byte[] payload = { 1, 2, 3, 4, 5 };
        byte[] body = new ECISendLocalData().encode(payload);

        BPFixHead head = new BPFixHead();
        head.setMagicNumber((byte) 0xfe);
        head.setbVer((byte) 1);
        head.setnCmdId((short) 30001);
        head.setnLength((short) body.length);
        head.setNseq((short) 7);

        FIFOBuffer fifo = new FIFOBuffer(1024);
        fifo.write(head.DeSerialize());
        fifo.write(body);
        assertEquals(8 + body.length, fifo.length());

        byte[] headBytes = new byte[BPFixHead.getSize()];
        assertEquals(8, fifo.peek(headBytes, headBytes.length));
        BPFixHead read = BPFixHead.Serialize(headBytes);
        assertEquals((byte) 0xfe, read.getMagicNumber());
        assertEquals(30001, read.getnCmdId());
        assertEquals(8 + body.length, read.getnLength());
        assertEquals(7, read.getNseq());

        fifo.read(headBytes, headBytes.length);
        byte[] readBody = new byte[read.getnLength() - BPFixHead.getSize()];
        assertEquals(readBody.length, fifo.read(readBody, readBody.length));
        assertEquals(0, fifo.length());

        final HashMap<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
        new ProtocolParse(new ProtocolParseCallback() {
            @Override
            public void OnParse(int tag, int idx, byte[] value) {
                assertEquals(value.length, idx);
                fields.put(tag, value);
            }
        }).deCode(readBody);

        assertArrayEquals(payload, fields.get(0x12));
        // 0x18 is a fixed-length tag: its "length" bytes are the value (varint 0x91 0x4e = 10001).
        assertArrayEquals(new byte[] { (byte) 0x91, 0x4e }, fields.get(0x18));
        // The empty base request (0x0a, length 0) is not reported.
        assertFalse(fields.containsKey(0x0a));
    }

    @Test
    public void linkStatesReadAsText() {
        assertEquals("connected", DeviceStatus.GetStatus(BluetoothProfile.STATE_CONNECTED));
        assertEquals("connecting", DeviceStatus.GetStatus(BluetoothProfile.STATE_CONNECTING));
        assertEquals("disconnected", DeviceStatus.GetStatus(-1));
        assertTrue(new DeviceInfos().deviceInfos.isEmpty());
    }
}
