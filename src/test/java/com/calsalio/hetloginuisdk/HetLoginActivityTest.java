package com.calsalio.hetloginuisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscription;

import server.CloudServer;

/** The login screen and logout against the stub cloud, seeded account 13800001234 / 123456. */
@RunWith(RobolectricTestRunner.class)
public class HetLoginActivityTest {

    private CloudServer server;
    private Context app;
    private final List<Object> loginEvents = new ArrayList<>();
    private final List<Object> logoutEvents = new ArrayList<>();
    private final List<Subscription> subscriptions = new ArrayList<>();

    @Before
    public void setUp() {
        server = CloudServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppDelegate.init(app);
        app.getSharedPreferences("clife_info", Context.MODE_PRIVATE).edit()
                .putString("net_environment", server.origin()).commit();
        TokenManager.getInstance().clear();
        HetUserManager.getInstance().setUserModel(null);
        subscriptions.add(RxManage.getInstance().register("login_success", loginEvents::add));
        subscriptions.add(RxManage.getInstance().register("logout_success", logoutEvents::add));
    }

    @After
    public void tearDown() {
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        TokenManager.getInstance().clear();
        HetUserManager.getInstance().setUserModel(null);
        server.stop();
    }

    /** Runs the main looper until done is true (at most 10 s). */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private HetLoginActivity typeAndClick(String account, String password) {
        HetLoginActivity activity = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.het_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.het_login_password)).setText(password);
        activity.findViewById(R.id.het_login_button).performClick();
        return activity;
    }

    @Test
    public void theSeededAccountLogsInKeepsTokenAndUserAndPostsLoginSuccess() throws Exception {
        final HetLoginActivity activity = typeAndClick("13800001234", "123456");
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(TokenManager.getInstance().isLogin());
        HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
        assertNotNull(user);
        assertEquals("10001", user.getUserId());
        assertEquals("张妈妈", user.getUserName());
        assertEquals("2", user.getSex());
        assertNotNull("the user is kept for a restart",
                SharePreferencesUtil.getString(app, HetUserManager.KEY_USER_MODEL));
        assertEquals(1, loginEvents.size());
        assertEquals("10001", ((HetUserInfoBean) loginEvents.get(0)).getUserId());
        synchronized (server.store()) {
            assertEquals("10001", server.store().accountByToken(
                    TokenManager.getInstance().getAuthModel().getAccessToken()).userId);
        }
    }

    @Test
    public void aWrongPasswordShowsTheCloudsMessageAndKeepsNothing() throws Exception {
        HetLoginActivity activity = typeAndClick("13800001234", "654321");
        final Button login = (Button) activity.findViewById(R.id.het_login_button);
        idleUntil(login::isEnabled);

        TextView message = (TextView) activity.findViewById(R.id.het_login_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("账号或密码错误", message.getText().toString());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(TokenManager.getInstance().isLogin());
        assertNull(HetUserManager.getInstance().getUserModel());
        assertTrue(loginEvents.isEmpty());
    }

    @Test
    public void anEmptyFieldShowsAnErrorAndSendsNothing() throws Exception {
        HetLoginActivity activity = typeAndClick("13800001234", "");
        ShadowLooper.idleMainLooper();

        TextView message = (TextView) activity.findViewById(R.id.het_login_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.het_login_empty_password), message.getText().toString());
        assertTrue("no call is under way", activity.findViewById(R.id.het_login_button).isEnabled());

        ((EditText) activity.findViewById(R.id.het_login_account)).setText("  ");
        ((EditText) activity.findViewById(R.id.het_login_password)).setText("123456");
        activity.findViewById(R.id.het_login_button).performClick();
        assertEquals(activity.getString(R.string.het_login_empty_account), message.getText().toString());
        assertTrue(activity.findViewById(R.id.het_login_button).isEnabled());
        assertFalse(TokenManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutForgetsTokenAndUserHereAndOnTheCloud() throws Exception {
        final List<HetUserInfoBean> signedIn = new ArrayList<>();
        new LoginApi().login("13800001234", "123456").subscribe(signedIn::add);
        idleUntil(() -> !signedIn.isEmpty());
        final String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        assertNotNull(token);
        assertNotNull(HetUserManager.getInstance().getUserModel());

        LoginApi.logout(app);

        assertFalse(TokenManager.getInstance().isLogin());
        assertNull(HetUserManager.getInstance().getUserModel());
        assertNull(SharePreferencesUtil.getString(app, HetUserManager.KEY_USER_MODEL));
        idleUntil(() -> {
            synchronized (server.store()) {
                return server.store().accountByToken(token) == null && !logoutEvents.isEmpty();
            }
        });
        assertEquals(1, logoutEvents.size());
        synchronized (server.store()) {
            assertNull(server.store().accountByToken(token));
        }
    }

    /** The calls SetPersonalInfoActivity makes: the location by IP, then the profile saved and read back. */
    @Test
    public void theProfileCallsOfSetPersonalInfoReachTheCloud() throws Exception {
        final List<HetUserInfoBean> signedIn = new ArrayList<>();
        new LoginApi().login("13800001234", "123456").subscribe(signedIn::add);
        idleUntil(() -> !signedIn.isEmpty());

        final List<ApiResult<LocationBean>> location = new ArrayList<>();
        GetLocationApi locationApi = new GetLocationApi();
        locationApi.setContext(app);
        locationApi.getLocation("", "ip").subscribe(location::add);
        idleUntil(() -> !location.isEmpty());
        assertEquals("深圳市", location.get(0).getData().getCity());

        HetLoginCommApi api = new HetLoginCommApi(app);
        HetUserInfoBean edited = signedIn.get(0);
        edited.setUserName("李爸爸");
        edited.setSex("1");
        edited.setBirthday("1985-3-7");
        final List<ApiResult<String>> saved = new ArrayList<>();
        api.update(edited, "").subscribe(saved::add);
        idleUntil(() -> !saved.isEmpty());
        assertTrue(saved.get(0).isOk());

        final List<ApiResult<HetUserInfoBean>> read = new ArrayList<>();
        api.getUserInfo().subscribe(read::add);
        idleUntil(() -> !read.isEmpty());
        assertEquals("李爸爸", read.get(0).getData().getUserName());
        assertEquals("1", read.get(0).getData().getSex());
        assertEquals("1985-3-7", read.get(0).getData().getBirthday());
        assertEquals("52", read.get(0).getData().getWeight());
    }
}
