package com.calsalio.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.ui.DeviceFirewareUpgradeActivity;
import com.calsalio.device.ui.DevicePermissionListActivity;
import com.calsalio.device.ui.DeviceShareActivity;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.ui.H5PlugDownloadActivity;
import com.calsalio.h5.sdk.ui.H5VirtualDownloadActivity;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.LogConstant;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * The SDK parts the app carries, each run from the README's example (SdkExample) on the stub server
 * and the device stand-ins: firmware upgrade over Bluetooth, device sharing, rooms, binding, H5 plug-ins, logging.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
        host.startLoggedIn("13800001234", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String texts() {
        return host.shownTexts().toString();
    }

    private Store.Device device() {
        synchronized (host.server.store()) {
            return host.server.store().device(SdkExample.DEVICE);
        }
    }

    private void runUntilText(String text, long ms) {
        for (long t = 0; t < ms && !texts().contains(text); t += 500) {
            host.run(500);
        }
        assertTrue(texts(), texts().contains(text));
    }

    @Test
    public void firmwareOfferedIsSentToTheDeviceOverBluetoothAndConfirmed() throws Exception {
        SdkExample.run(host, "upgrade");
        assertTrue(host.top() instanceof DeviceFirewareUpgradeActivity);
        assertTrue(texts(), texts().contains("发现新固件版本1.2，是否升级？"));
        host.tap("升级");
        assertTrue(texts(), texts().contains("正在升级固件，请勿关闭设备"));
        runUntilText("固件升级成功", 40000);
        assertEquals(100, ((ProgressBar) host.find("upgrade_progress")).getProgress());
        assertEquals(12, device().deviceVersionId);
        host.tap("确定");
        SdkExample.run(host, "upgrade");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceThatIsNotBluetoothCannotBeUpgradedFromThePhone() {
        DeviceBean wifi = new DeviceBean();
        wifi.setDeviceId(SdkExample.DEVICE);
        host.launch(DeviceFirewareUpgradeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceFirewareUpgradeActivity.class).putExtra("DeviceBean", wifi)
                .putExtra("FirewareUpdateBean", new com.calsalio.device.logic.detail.bean.FirmwareUpdateBean()));
        host.run(500);
        assertTrue(ShadowToast.showedToast("该设备暂不支持手机固件升级"));
        assertEquals("固件升级失败", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top() instanceof DeviceFirewareUpgradeActivity);
    }

    @Test
    public void aUserTakenOffTheDeviceIsSharedWithAgainAndListed() throws Exception {
        SdkExample.run(host, "share");
        assertTrue(host.top() instanceof DevicePermissionListActivity);
        assertTrue(texts(), texts().contains("张爸爸"));
        host.tap("删除");
        host.tap("button1");
        assertTrue(device().sharedUserIds.isEmpty());
        assertFalse(texts(), texts().contains("张爸爸"));

        host.tap("device_top_right");
        assertTrue(host.top() instanceof DeviceShareActivity);
        host.tap("分享");
        assertEquals("请输入对方账号", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) host.find("device_share_account")).setText("13800005678");
        host.tap("分享");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("10002"), device().sharedUserIds);
        host.top().onBackPressed();
        host.run(500);
        SdkExample.run(host, "share");
        assertTrue(texts(), texts().contains("张爸爸, 13800005678"));
    }

    @Test
    public void aRoomAddedIsPickedForTheDeviceWhichKeepsItFromBeingDeleted() throws Exception {
        SdkExample.run(host, "rooms");
        assertTrue(texts(), texts().startsWith("[客厅, 删除, 儿童房, 删除, 设置, 取消"));
        host.tap("设置");
        ((android.widget.EditText) host.find("edit")).setText("书房");
        host.tap("button1");
        assertTrue(texts(), texts().contains("书房"));
        host.tap("书房");
        int study = device().roomId;
        synchronized (host.server.store()) {
            assertEquals("书房", host.server.store().room(study).roomName);
        }

        SdkExample.run(host, "rooms");
        assertTrue(texts(), texts().startsWith("[客厅, 删除, 儿童房, 删除, 书房, 删除"));
        // The device's room cannot be deleted; another room can.
        View row = host.find("书房");
        ViewParent swipe = row.getParent();
        AppHost.tap(((View) swipe).findViewById(com.calsalio.device.ui.R.id.swipe_right));
        host.run(500);
        host.tap("button1");
        assertEquals("该位置不能删除", ShadowToast.getTextOfLatestToast());
        host.tap("删除");
        host.tap("button1");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(), texts().startsWith("[儿童房, 删除, 书房, 删除"));
    }

    @Test
    public void devicesAreBoundByQrCodeImeiAndWiFiSmartConfig() throws Exception {
        SdkExample.run(host, "products");
        assertEquals("睡眠监测器 (6003) 儿童睡眠带 (6004)", ShadowToast.getTextOfLatestToast());
        SdkExample.run(host, "bind-qr");
        host.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("绑定成功: "));
        String qr = ShadowToast.getTextOfLatestToast();
        SdkExample.run(host, "bind-mac");
        host.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定成功: "));
        assertFalse(qr.equals(ShadowToast.getTextOfLatestToast()));
        ShadowLog.clear();
        SdkExample.run(host, "bind-wifi");
        host.run(2000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("绑定成功: "));
    }

    @Test
    public void anApModeDeviceGetsTheRouterOverItsHotspotAndIsBound() throws Exception {
        SdkExample.run(host, "bind-ap");
        for (int t = 0; t < 30 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("绑定"); t++) {
            host.run(1000);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("绑定成功: "));
    }

    @Test
    public void aPlugInIsDownloadedUnzippedAndItsPageReachesTheCloudThroughTheApp() throws Exception {
        SdkExample.run(host, "h5");
        host.run(1500);
        String page = H5FileUtils.getfolderPath(host.top()) + "plug-501/page";
        assertTrue(new File(page, "index.html").isFile());
        assertEquals("2", SharePreferencesUtil.getString(host.top(), "H5_PRODUCTID_VERSION501"));
        // The common H5 files came with it (H5SdkIntentService).
        assertNotNull(H5FileUtils.isComFolderExit(host.top()));
        assertEquals("1", SharePreferencesUtil.getString(host.top(), "com.calsalio.campus"));

        WebView web = SdkExample.pageView();
        assertEquals("file://" + page + "/index.html", shadowOf(web).getLastLoadedUrl());
        SdkExample.playPage(host);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"mainVersion\":\"2\""));

        // Opened again: the unzipped plug-in is up to date, so it is shown without a download.
        SdkExample.run(host, "h5");
        assertFalse(host.top() instanceof H5PlugDownloadActivity);
        assertEquals("file://" + page + "/index.html", shadowOf(SdkExample.pageView()).getLastLoadedUrl());
    }

    @Test
    public void aPlugInDownloadShowsTheShareDownloaded() throws Exception {
        final CountDownLatch checked = new CountDownLatch(1);
        HttpServer half = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        half.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 8000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[4000]);
            out.flush();
            try {
                checked.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(new byte[4000]);
            out.close();
        });
        half.start();
        try {
            H5DevicePlugBean bean = new H5DevicePlugBean();
            bean.setProductId("501");
            bean.setUrl("http://127.0.0.1:" + half.getAddress().getPort() + "/plug.zip");
            H5PlugDownloadActivity.startH5PlugDownloadActivity(host.top(), bean, false);
            host.run(1500);
            assertEquals(50, ((ProgressBar) host.top().findViewById(com.calsalio.h5.sdk.R.id.progress)).getProgress());
        } finally {
            checked.countDown();
            half.stop(0);
        }
    }

    @Test
    public void aVirtualDevicesPagesAreDownloadedWhenTheUserAgrees() throws Exception {
        SdkExample.run(host, "virtual");
        assertTrue(host.top() instanceof H5VirtualDownloadActivity);
        host.tap("下载");
        assertEquals("1", SharePreferencesUtil.getString(host.top(), "H5_VIRTUAL_VERSION V6001"));
        String page = H5FileUtils.getfolderPath(host.top()) + "virtual-V6001/page";
        WebView first = SdkExample.pageView();
        assertEquals("file://" + page + "/index.html", shadowOf(first).getLastLoadedUrl());
        // The second open shows the pages the first one kept.
        SdkExample.run(host, "virtual");
        assertNotSame(first, SdkExample.pageView());
        assertEquals("file://" + page + "/index.html", shadowOf(SdkExample.pageView()).getLastLoadedUrl());
    }

    @Test
    public void sessionsAndACrashAreLoggedToFilesThatAreHandedOnAndDeleted() throws Exception {
        SdkExample.log(host.top());
        File upload = new File(HetLogRecord.getInstance().getLogROOTPath(), LogConstant.UPLOAD_DIR);
        List<String> files = Arrays.asList(upload.list());
        assertTrue(files.toString(), files.contains(LogConstant.PAGE_INFO_COMPLETE) && files.contains(LogConstant.EVENT_INFO_COMPLETE));
        // Another thread of the test run may crash too: the example's crash is the file that names it.
        File crash = null;
        for (File f : upload.listFiles((dir, name) -> name.startsWith(LogConstant.CRASH_PREFIX))) {
            if (new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").contains("example crash")) {
                crash = f;
            }
        }
        assertTrue(files.toString(), crash != null);
        SdkExample.runServices(host);
        assertEquals(0, upload.list().length);
        assertTrue(ShadowLog.getLogsForTag(HetLogRecord.TAG).toString().contains("log " + crash.getName()));
    }
}
