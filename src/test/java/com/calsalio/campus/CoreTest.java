package com.calsalio.campus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.AuthModel;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.fragment.FragmentHome;
import com.calsalio.campus.ui.fragment.FragmentSuggest;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The campus core under home: screens pushed on the back stack, and the app's reaction to an ended session. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private AppHost host;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
        AuthModel auth = new AuthModel();
        auth.setAccessToken("a signed-in user's token");
        TokenManager.getInstance().setAuthModel(auth);
        home = host.launch(HomeActivity.class, new Intent());
        host.run(1000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pushedScreenCoversHomeAndBackReturnsToIt() {
        Fragment homeScreen = home.getSupportFragmentManager().findFragmentByTag(FragmentHome.class.getCanonicalName());
        FragmentSuggest suggest = FragmentSuggest.newInstance();
        FragmentManagerHelper.getInstance().addFragment(homeScreen.getChildFragmentManager().getFragments().get(0),
                suggest, FragmentSuggest.class.getCanonicalName());
        host.run(500);
        assertSame(suggest, FragmentManagerHelper.getInstance().getVisibleFragment());
        assertTrue(homeScreen.isHidden());

        home.onBackPressed();
        host.run(500);
        assertFalse(suggest.isAdded());
        assertSame(homeScreen, FragmentManagerHelper.getInstance().getVisibleFragment());
    }

    @Test
    public void invalidTokenEndsTheSessionOnceAndAsksForLogin() {
        assertTrue(FailureHandle.intercept(home, FailureHandle.ProtocolStatus.ERROR_ACCESS_TOKEN));
        assertTrue(MyApplication.getApplication().isTokenOut());
        assertTrue(host.runUntil(HetLoginActivity.class, 3000));
        assertTrue(FailureHandle.intercept(home, FailureHandle.ProtocolStatus.ERROR_ACCESS_TOKEN));
        host.run(1000);
        int logins = 0;
        for (android.app.Activity screen : host.screens()) {
            logins += screen instanceof HetLoginActivity ? 1 : 0;
        }
        assertTrue("one login screen", logins == 1);
        assertFalse(FailureHandle.intercept(home, 500));
    }
}
