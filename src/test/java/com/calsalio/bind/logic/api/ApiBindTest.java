package com.calsalio.bind.logic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.campus.AppHost;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import server.CloudServer;

/** The binding's cloud calls against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ApiBindTest {

    private AppHost host;
    private CloudServer server;

    /** ApiBind keeps the service it made first: the cloud answers where the app's earlier hosts had it (AppHost). */
    @Before
    public void start() throws Exception {
        host = new AppHost(0);
        server = host.server;
        String token;
        synchronized (server.store()) {
            token = (String) server.store().issueToken(server.store().accounts.get(0)).get("accessToken");
        }
        AuthModel auth = new AuthModel();
        auth.setAccessToken(token);
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void stop() {
        host.stop();
    }

    private static <T> T await(Observable<T> call) throws Throwable {
        final AtomicReference<Object> result = new AtomicReference<>();
        call.subscribe(value -> result.set(value == null ? "null" : value), error -> result.set(error));
        long until = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object value = result.get();
        if (value instanceof Throwable) {
            throw (Throwable) value;
        }
        @SuppressWarnings("unchecked") T t = "null".equals(value) ? null : (T) value;
        return t;
    }

    @Test
    public void productsHotspotPasswordAndBind() throws Throwable {
        DeviceAllDataBean all = await(ApiBind.getInstance().getAllDeviceData());
        assertEquals(6003, all.getDeviceTypeVos().get(0).getProduct().get(0).getProductId());
        assertEquals(70, all.getDeviceTypeVos().get(0).getProduct().get(0).getModuleId());

        ParamValueBean value = await(ApiBind.getInstance().getValueForKey("het"));
        assertEquals("", value.getValue());

        ApiResult<BindSucessBean> first = await(ApiBind.getInstance().bindDevice(6003, "AC:CF:23:00:00:01", null));
        assertEquals(0, first.getCode());
        assertNotNull(first.getData().getUserKey());
        // The same device bound again by the same user keeps its id.
        ApiResult<BindSucessBean> again = await(ApiBind.getInstance().bindDevice(6003, "ACCF23000001", null));
        assertEquals(first.getData().getDeviceId(), again.getData().getDeviceId());
        // An unknown product is refused with a code, not an exception.
        assertEquals(400, await(ApiBind.getInstance().bindDevice(1, "ACCF23000001", null)).getCode());
    }
}
