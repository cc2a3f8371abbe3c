package com.calsalio.campus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.activity.StartActivity;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README): starts the cloud stand-in and the app from its launcher, StartActivity, as
 * the phone would, lets the splash and the advert pass, and reports each screen reached with its texts; the last
 * screen is drawn to target/screenshots/start.png. With -Dcampus.account (and -Dcampus.password) the user logs
 * in on the login screen that home opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(Integer.getInteger("campus.server.port", 0));
        try {
            AppHost.prefs().edit().putBoolean("first_install", Boolean.getBoolean("campus.firstInstall")).commit();
            host.launch(StartActivity.class, new Intent());
            host.run(12000);
            String account = System.getProperty("campus.account", "");
            if (!account.isEmpty() && host.top() instanceof HetLoginActivity) {
                Activity login = host.top();
                ((EditText) login.findViewById(R.id.het_login_account)).setText(account);
                ((EditText) login.findViewById(R.id.het_login_password)).setText(System.getProperty("campus.password", ""));
                login.findViewById(R.id.het_login_button).performClick();
                host.runUntil(HomeActivity.class, 10000);
                host.run(3000);
            }
            List<Activity> screens = host.screens();
            for (Activity screen : screens) {
                System.out.println("SCREEN " + screen.getClass().getSimpleName()
                        + (screen == host.top() ? " (shown)" : ""));
                System.out.println("  TEXTS " + AppHost.visibleTexts(screen.getWindow().getDecorView()));
            }
            File png = AppHost.screenshot(host.top(), new File("target/screenshots/start.png"));
            System.out.println("SCREENSHOT " + png.getAbsolutePath());
        } finally {
            host.stop();
        }
    }
}
