package com.calsalio.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.DeviceTopBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import server.CloudServer;
import server.Store;

/**
 * Sharing the seeded device D2001 from its page: the owner enters the other parent's phone number and
 * taps 分享; the cloud now lists that parent and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareActivityTest {

    private CloudServer server;

    @Before
    public void setUp() {
        server = CloudServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        AppDelegate.init(app);
        app.getSharedPreferences("clife_info", Context.MODE_PRIVATE).edit()
                .putString("net_environment", server.origin()).commit();
        Map<String, Object> token;
        synchronized (server.store()) {
            Store.Device d = server.store().device("D2001");
            d.sharedUserIds.clear();
            token = server.store().issueToken(server.store().accountById("10001"));
        }
        AuthModel auth = new AuthModel();
        auth.setAccessToken((String) token.get("accessToken"));
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void sharingWithAPhoneNumberAddsThatUserAndClosesThePage() throws Exception {
        DeviceBean device = new DeviceBean();
        device.setDeviceId("D2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceShareActivity.class)
                .putExtra("DeviceBean", device);
        ActivityController<DeviceShareActivity> controller = Robolectric.buildActivity(DeviceShareActivity.class, intent).setup();
        DeviceShareActivity activity = controller.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("分享设备", ((DeviceTopBar) root.getChildAt(0)).getTitle().toString());

        ((EditText) activity.findViewById(R.id.device_share_account)).setText("13800005678");
        activity.findViewById(R.id.device_share_submit).performClick();

        long end = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        synchronized (server.store()) {
            assertEquals(1, server.store().device("D2001").sharedUserIds.size());
            assertEquals("10002", server.store().device("D2001").sharedUserIds.get(0));
        }
    }
}
