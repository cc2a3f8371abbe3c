package com.calsalio.device.logic.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import server.CloudServer;

/**
 * Sharing a device, against the cloud's stand-in: the seeded device D2001 of parent 10001 is shared
 * with 10002 (张爸爸, 13800005678).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {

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

    private static <T> T await(Observable<T> call) throws InterruptedException {
        final AtomicReference<T> reply = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        call.subscribe(reply::set, error::set);
        long end = System.currentTimeMillis() + 10_000;
        while (reply.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        assertNotNull("no reply", reply.get());
        return reply.get();
    }

    @Test
    public void listsTheUsersADeviceIsSharedWithAndTakesOneOff() throws Exception {
        ApiResult<List<DeviceAuthUserBean>> users = await(DeviceApi.getApi().getDeviceAuthUser("D2001"));
        assertEquals(0, users.getCode());
        assertEquals(1, users.getData().size());
        DeviceAuthUserBean dad = users.getData().get(0);
        assertEquals("10002", dad.getUserId());
        assertEquals("张爸爸", dad.getUserName());
        assertEquals("13800005678", dad.getAccount());

        ApiResult del = await(DeviceApi.getApi().del("10002", "D2001"));
        assertEquals(0, del.getCode());
        assertTrue(await(DeviceApi.getApi().getDeviceAuthUser("D2001")).getData().isEmpty());

        // Taking off a user the device is not shared with is refused with the cloud's message.
        ApiResult again = await(DeviceApi.getApi().del("10002", "D2001"));
        assertTrue(again.getCode() != 0);
        assertEquals("该用户未被授权", again.getMsg());
    }

    @Test
    public void sharesWithAnAccountOnce() throws Exception {
        await(DeviceApi.getApi().del("10002", "D2001"));

        ApiResult unknown = await(DeviceApi.getApi().invite("D2001", "13900000000"));
        assertEquals("该账号未注册", unknown.getMsg());

        assertEquals(0, await(DeviceApi.getApi().invite("D2001", "13800005678")).getCode());
        List<DeviceAuthUserBean> users = await(DeviceApi.getApi().getDeviceAuthUser("D2001")).getData();
        assertEquals(1, users.size());
        assertEquals("10002", users.get(0).getUserId());

        ApiResult twice = await(DeviceApi.getApi().invite("D2001", "13800005678"));
        assertEquals("该用户已拥有此设备", twice.getMsg());
    }
}
