package fentania.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.json.JsonParser;

import fentania.android.buletooth.Device;

import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device-list call read through JsonParser and the wrappers, over the access layer, with the
 * HTTP layer replaced by a recorder that answers a fixed backend reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessGetDeviceinfoTest {

    /** Lowest layer: keeps the request, answers the given reply. */
    static class Recorder implements IProtocolLayer {
        final String reply;
        String request;

        Recorder(String reply) {
            this.reply = reply;
        }

        @Override
        public String Post(String content) {
            request = content;
            return reply;
        }

        @Override
        public String Post(String identity, String content) {
            return Post(content);
        }
    }

    private static BusinessGetDeviceinfo chain(Recorder bottom) {
        ProtocolAccessLayer access = new ProtocolAccessLayer("action_lapp_jsapi_bussiness", "action_devicelist");
        access.setDownLayer(bottom);
        BusinessGetDeviceinfo call = new BusinessGetDeviceinfo();
        call.setDownLayer(access);
        return call;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsTheDeviceList() throws JSONException {
        Recorder bottom = new Recorder("{\"status\":\"1\",\"result\":{\"resultcode\":\"000\",\"devicelist\":["
                + "{\"device_id\":\"12345\",\"mac\":\"a1:b2:c3:04:05:06\"},"
                + "{\"device_id\":\"678\",\"mac\":\"0A:0B:0C:0D:0E:0F\"}]}}");
        BusinessGetDeviceinfo call = chain(bottom);
        call.put("account", "parent1");

        ArrayList<Device> devices = (ArrayList<Device>) call.execute();

        assertEquals(2, devices.size());
        assertEquals(Long.valueOf(12345L), devices.get(0).id);
        assertEquals("A1:B2:C3:04:05:06", devices.get(0).mac);
        assertEquals(Long.valueOf(678L), devices.get(1).id);

        JsonObjectWrapper sent = (JsonObjectWrapper) JsonParser.parse(bottom.request);
        assertEquals("action_lapp_jsapi_bussiness", sent.getString("action"));
        assertEquals("action_devicelist", sent.getString("serviceaction"));
        assertEquals("{\"account\":\"parent1\"}", sent.getString("paramlist"));
    }

    @Test
    public void badRepliesGiveNoList() {
        // Wrong result code.
        assertNull(chain(new Recorder("{\"status\":\"1\",\"result\":{\"resultcode\":\"101\"}}")).execute());
        // An entry without a MAC drops the whole list.
        assertNull(chain(new Recorder("{\"status\":\"1\",\"result\":{\"resultcode\":\"000\","
                + "\"devicelist\":[{\"device_id\":\"1\"}]}}")).execute());
        // Not JSON at all: the access layer's parse error ends in "" and the call in null.
        assertNull(chain(new Recorder("<html>502</html>")).execute());
    }

    @Test
    public void uploadReadsResp() {
        ProtocolAccessLayer access = new ProtocolAccessLayer("action_lapp_weixindatasync", "action_weixindatasync");
        access.setDownLayer(new Recorder("{\"status\":\"1\",\"result\":{\"resultcode\":\"000\",\"resp\":\"CAA=\"}}"));
        BusinessUploadData upload = new BusinessUploadData();
        upload.setDownLayer(access);
        upload.put("data", "AQID");
        assertEquals("CAA=", upload.execute());

        // A reply the business layer cannot parse is a JSONException it catches: "".
        upload.setDownLayer(new Recorder("{not json"));
        assertEquals("", upload.execute());
    }
}
