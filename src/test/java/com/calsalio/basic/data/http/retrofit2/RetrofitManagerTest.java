package com.calsalio.basic.data.http.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.AuthModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.functions.Action1;

/**
 * A service call the way the models make it — RetrofitManager + HetParamsMerge + RxSchedulers — against a small
 * server on 127.0.0.1 named by the "net_environment" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    interface DemoApi {
        @GET("{path}")
        Observable<ApiResult<String>> get(@Path("path") String path, @QueryMap Map<String, String> params);
    }

    private HttpServer server;
    private final AtomicReference<String> seenPath = new AtomicReference<>();
    private final AtomicReference<String> seenQuery = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String rawPath = exchange.getRequestURI().getRawPath();
            seenPath.set(rawPath);
            seenQuery.set(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            String path = URLDecoder.decode(rawPath, "UTF-8").replaceAll("/+", "/");
            String body = path.equals("/v1/app/demo/ok")
                    ? "{\"code\":0,\"msg\":\"\",\"data\":\"hello\"}"
                    : "{\"code\":100010101,\"msg\":\"accessToken验证失败\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        Context app = RuntimeEnvironment.getApplication();
        AppDelegate.init(app);
        app.getSharedPreferences("clife_info", Context.MODE_PRIVATE).edit()
                .putString("net_environment", "http://127.0.0.1:" + server.getAddress().getPort())
                .commit();
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-xyz");
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clear();
        server.stop(0);
    }

    private Observable<ApiResult<String>> call(String path) {
        DemoApi api = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DemoApi.class);
        return api.get(path, new HetParamsMerge()
                .add("studentDataId", "7")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams());
    }

    /** Runs the main looper until the subscriber has heard something. */
    private static void awaitOn(AtomicReference<?>... outcomes) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> outcome : outcomes) {
                if (outcome.get() != null) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void aNonZeroCodeReachesOnErrorAsApiExceptionWithThatCode() throws Exception {
        final AtomicReference<ApiResult<String>> reply = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        call("/v1/app/demo/fail").compose(RxSchedulers.<ApiResult<String>>io_main())
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        reply.set(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        error.set(throwable);
                    }
                });
        awaitOn(reply, error);

        assertNull(reply.get());
        assertTrue(String.valueOf(error.get()), error.get() instanceof ApiException);
        assertEquals(100010101, ((ApiException) error.get()).getCode());
        assertEquals("accessToken验证失败", error.get().getMessage());
    }

    @Test
    public void aZeroCodeReachesOnNextAndThePathAndParametersArriveAtTheServer() throws Exception {
        final AtomicReference<ApiResult<String>> reply = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        call("/v1/app/demo/ok").compose(RxSchedulers.<ApiResult<String>>io_main())
                .subscribe(reply::set, error::set);
        awaitOn(reply, error);

        assertNull(error.get());
        assertNotNull(reply.get());
        assertEquals("hello", reply.get().getData());
        assertEquals("/%2Fv1%2Fapp%2Fdemo%2Fok", seenPath.get());
        assertTrue(seenQuery.get(), seenQuery.get().contains("studentDataId=7"));
        assertTrue(seenQuery.get(), seenQuery.get().contains("accessToken=token-xyz"));
        assertTrue(seenQuery.get(), seenQuery.get().contains("timestamp="));
    }

    @Test
    public void theBareFormDeliversTheData() throws Exception {
        final AtomicReference<String> data = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        call("/v1/app/demo/ok").compose(RxSchedulers.<String>_io_main())
                .subscribe(data::set, error::set);
        awaitOn(data, error);

        assertNull(error.get());
        assertEquals("hello", data.get());
    }
}
