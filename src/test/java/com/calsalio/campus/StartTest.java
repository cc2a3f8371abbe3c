package com.calsalio.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.activity.AdvertisementActivity;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;
import com.calsalio.campus.ui.activity.StartActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a user meets it: splash, advert, home with its tabs, login over home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
    }

    private void start(boolean firstInstall) {
        AppHost.prefs().edit().putBoolean("first_install", firstInstall).commit();
        host.launch(StartActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private HomeActivity home() {
        for (Activity screen : host.screens()) {
            if (screen instanceof HomeActivity) {
                return (HomeActivity) screen;
            }
        }
        return null;
    }

    @Test
    public void startReachesHomeWithItsFourTabsAndLoginOverIt() {
        start(false);
        host.run(8000);
        HomeActivity home = home();
        assertTrue("home reached: " + host.screens(), home != null);
        List<String> texts = AppHost.visibleTexts(home.findViewById(R.id.fragments_content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "记录", "发现", "我的")));
        // Not logged in: the dashboard asks for a login over home; logging in returns to home, logged in.
        assertTrue(host.top() instanceof HetLoginActivity);
        Activity login = host.top();
        ((EditText) login.findViewById(com.calsalio.hetloginuisdk.R.id.het_login_account)).setText("13800001234");
        ((EditText) login.findViewById(com.calsalio.hetloginuisdk.R.id.het_login_password)).setText("123456");
        login.findViewById(com.calsalio.hetloginuisdk.R.id.het_login_button).performClick();
        assertTrue(host.runUntil(HomeActivity.class, 10000));
        assertTrue(TokenManager.getInstance().isLogin());
        // The mine tab now shows the parent and the children bound to the account.
        host.run(1000);
        home.findViewById(R.id.view_mine).performClick();
        host.run(1500);
        texts = AppHost.visibleTexts(home.findViewById(R.id.fragments_content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张妈妈", "张小明", "张小红")));
    }

    @Test
    public void aBindReplyAfterTheSplashsFallbackOpensNoSecondScreen() {
        host.startLoggedIn("13800001234", "123456");
        for (Activity screen : host.screens()) {
            screen.finish();
        }
        host.run(500);
        host.server.holdNext("/v1/app/campus/parent/getBindStuInfo", 9000);
        host.launch(StartActivity.class, new Intent());
        // The splash leaves after 8 s without the children; the reply at 9 s stores them and opens nothing.
        int adverts = 0;
        for (int t = 0; t < 12000; t += 100) {
            host.run(100);
            int shown = 0;
            for (Activity screen : host.screens()) {
                shown += screen instanceof AdvertisementActivity && !screen.isFinishing() ? 1 : 0;
            }
            adverts = Math.max(adverts, shown);
        }
        assertEquals(1, adverts);
        assertTrue(host.runUntil(HomeActivity.class, 5000));
    }

    @Test
    public void advertTapOpensItsContentAndIsCounted() {
        start(false);
        assertTrue(host.runUntil(AdvertisementActivity.class, 5000));
        Activity advert = host.top();
        advert.findViewById(R.id.advert_iv).performClick();
        assertTrue(host.runUntil(HomeDialogWebViewActivity.class, 5000));
        Intent shown = host.top().getIntent();
        assertEquals(host.server.origin() + "/pages/startpage-1.html", shown.getStringExtra("url"));
        assertEquals(1, host.server.startPageCount(1));
    }

    @Test
    public void firstInstallShowsTheGuideWhichLeadsHome() {
        start(true);
        host.run(500);
        Activity guide = host.top();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(3, pages.getAdapter().getCount());
        guide.findViewById(R.id.btn_skip1).performClick();
        host.run(1000);
        assertTrue("home reached: " + host.screens(), home() != null);
    }
}
