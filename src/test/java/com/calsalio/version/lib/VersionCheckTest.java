package com.calsalio.version.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.AppVersionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;
import server.CloudServer;

/**
 * The app's version check against the cloud's stand-in: the seed publishes the version the app is, so there is no
 * update; a seed that publishes a higher one makes HetVersionUpdateManager offer it.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Activity startWith(CloudServer s) {
        server = s;
        Context app = RuntimeEnvironment.getApplication();
        AppDelegate.init(app);
        app.getSharedPreferences("clife_info", Context.MODE_PRIVATE).edit()
                .putString("net_environment", server.origin()).commit();
        // The app is version 1: the seed publishes that version. The manifest does not declare android:versionCode
        // yet (Robolectric then reports 0), so the test installs the app as version 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theSeededVersionIsNoUpdate() throws Exception {
        Activity activity = startWith(CloudServer.start(0));
        final AtomicReference<ApiResult<AppVersionBean>> reply = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        new AppVersionModel().getAppLatestVersionInfo(activity.getPackageName()).subscribe(
                new Action1<ApiResult<AppVersionBean>>() {
                    @Override
                    public void call(ApiResult<AppVersionBean> result) {
                        reply.set(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        error.set(throwable);
                    }
                });
        await(reply, error);

        assertNull(String.valueOf(error.get()), error.get());
        AppVersionBean latest = reply.get().getData();
        assertEquals(1, latest.getMainVersion());
        int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        assertFalse("installed " + installed, HetVersionUpdateManager.isNewer(latest, installed));

        HetVersionUpdateManager.getInstance().checkVersionUpdate(activity);
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aHigherPublishedVersionIsOffered() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"mainVersion\": 1, \"externalVersion\": \"1.0\"", "\"mainVersion\": 99, \"externalVersion\": \"9.9\"");
        Reader reader = new StringReader(seed);
        Activity activity = startWith(CloudServer.start(0, reader));

        HetVersionUpdateManager.getInstance().checkVersionUpdate(activity);
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void await(AtomicReference<?>... outcomes) throws InterruptedException {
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
}
