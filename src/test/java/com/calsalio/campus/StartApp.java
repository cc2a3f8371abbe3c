package com.calsalio.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalio.campus.ui.activity.StartActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start command (README): starts the cloud stand-in and the app from its launcher, StartActivity, as
 * the phone would, lets the splash and the advert pass, and reports each screen reached with its texts; the last
 * screen is drawn to target/screenshots/start.png. With -Dcampus.account (and -Dcampus.password) the user logs
 * in on the login screen that home opens; -Dcampus.steps then walks the app (taps, typing, back), printing what
 * each step shows (a web view's page as WEB, see printWebViews), and -Dcampus.shots=true draws each step's screen;
 * -Dcampus.tapAdvert=true taps the start-page advert while it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(Integer.getInteger("campus.server.port", 0));
        try {
            String[] near = System.getProperty("campus.bracelet", "").split(",");
            bracelet = near.length == 2 ? Bracelet.near(Long.parseLong(near[0]), near[1], 80) : null;
            String account = System.getProperty("campus.account", "");
            boolean tapAdvert = Boolean.getBoolean("campus.tapAdvert");
            if (!account.isEmpty() && !Boolean.getBoolean("campus.firstInstall") && !tapAdvert) {
                host.startLoggedIn(account, System.getProperty("campus.password", ""));
                host.run(1000);
            } else {
                AppHost.prefs().edit().putBoolean("first_install", Boolean.getBoolean("campus.firstInstall")).commit();
                host.launch(StartActivity.class, new Intent());
                if (tapAdvert && !host.runUntil(com.calsalio.campus.ui.activity.AdvertisementActivity.class, 5000)) {
                    throw new AssertionError("NOT FOUND advert in " + host.screens());
                } else if (tapAdvert) {
                    System.out.println("TAP advert_iv");
                    AppHost.tap(host.find("advert_iv"));
                }
                host.run(12000);
            }
            List<Activity> screens = host.screens();
            for (Activity screen : screens) {
                System.out.println("SCREEN " + screen.getClass().getSimpleName()
                        + (screen == host.top() ? " (shown)" : ""));
                System.out.println("  TEXTS " + AppHost.visibleTexts(screen.getWindow().getDecorView()));
            }
            for (View window : host.windows()) {
                printWebViews(window);
            }
            String steps = System.getProperty("campus.steps", "").trim();
            int n = 0;
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                step(host, ++n, step.trim());
            }
            File png = AppHost.screenshot(host, new File("target/screenshots/start.png"));
            System.out.println("SCREENSHOT " + png.getAbsolutePath());
        } finally {
            host.stop();
        }
    }

    /** The bracelet of -Dcampus.bracelet=ID,MAC, near the phone from the start. */
    private static Bracelet bracelet;

    /** One step of -Dcampus.steps (README): tap:X, type:ID=TEXT, back, wait:MS, pick:PATH, push, restart, day:yyyy-MM-dd, pull:X,
     * scroll:X, elsewhere, expire, bracelet:advertise|press; then 1.5 s pass. */
    static void step(AppHost host, int n, String step) throws Exception {
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        System.out.println("STEP " + n + " " + step);
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        boolean done = true;
        if (verb.equals("tap")) {
            View view = host.find(arg);
            if (done = view != null) {
                AppHost.tap(view);
            }
        } else if (verb.equals("type")) {
            View view = host.find(arg.substring(0, Math.max(0, arg.indexOf('='))));
            if (done = view instanceof EditText) {
                ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
            }
        } else if (verb.equals("elsewhere")) {
            host.loginElsewhere(System.getProperty("campus.account", ""), System.getProperty("campus.password", ""));
        } else if (verb.equals("expire")) {
            host.server.store().forgetToken(com.calsalio.basic.data.api.token.TokenManager.getInstance().getAuthModel().getAccessToken());
        } else if (verb.equals("back")) {
            host.back();
        } else if (verb.equals("wait")) {
            host.run(Long.parseLong(arg));
        } else if (verb.equals("day")) {
            done = host.find("datePicker") != null;
            if (done) {
                host.tapDay(java.time.LocalDate.parse(arg));
            }
        } else if (verb.equals("pull") || verb.equals("scroll")) {
            done = host.find(arg) != null;
            if (done && verb.equals("pull")) {
                host.pull(arg);
            } else if (done) {
                host.scroll(arg);
            }
        } else if (verb.equals("bracelet")) {
            done = bracelet != null && (arg.equals("advertise") || arg.equals("press"));
            if (done && arg.equals("press")) {
                bracelet.press();
            } else if (done) {
                bracelet.advertise();
            }
        } else if (verb.equals("restart")) {
            host.restart();
        } else if (verb.equals("push")) {
            cn.jpush.android.api.JPushInterface.openNotification(RuntimeEnvironment.getApplication());
        } else if (verb.equals("pick")) {
            host.answerNextPick(new File(arg).getAbsoluteFile());
        } else {
            done = false;
        }
        List<String> texts = host.shownTexts();
        if (!done) {
            System.out.println("NOT FOUND " + step);
            System.out.println("  TEXTS " + texts);
            throw new AssertionError("NOT FOUND " + step);
        }
        host.run(1500);
        Activity top = host.top();
        Fragment shown = host.shownFragment();
        System.out.println("SCREEN " + (top == null ? "-" : top.getClass().getSimpleName())
                + (shown == null ? "" : " / " + shown.getClass().getSimpleName()));
        System.out.println("  TEXTS " + host.shownTexts());
        for (View window : host.windows()) {
            printWebViews(window);
        }
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast toast : shownToasts.subList(toasts, shownToasts.size())) {
            Object text = toast.getView() != null ? AppHost.visibleTexts(toast.getView())
                    : ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("  TOAST " + text);
        }
        if (Boolean.getBoolean("campus.shots") && top != null) {
            AppHost.screenshot(host, new File("target/screenshots/step-" + n + ".png"));
        }
    }

    /** Prints WEB and what each shown web view last loaded (a web view draws nothing here): its URL, or the first
     * 300 characters of its data on one line; one that loaded nothing is left out. */
    private static void printWebViews(View view) {
        if (view instanceof android.webkit.WebView && view.isShown()) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            String data = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : "";
            data = data.substring(0, Math.min(300, data.length())).replaceAll("\\s*\n\\s*", " ");
            String loaded = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : data;
            if (!loaded.isEmpty()) {
                System.out.println("  WEB " + loaded);
            }
        } else if (view instanceof android.view.ViewGroup && view.isShown()) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printWebViews(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }
}
