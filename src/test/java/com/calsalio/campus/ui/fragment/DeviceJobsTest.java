package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsalio.campus.AppHost;
import com.calsalio.campus.Bracelet;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.SleepBeltDevice;
import com.calsalio.campus.ui.activity.StartActivity;
import com.calsalio.campus.ble.BleManager;
import com.calsalio.campus.ui.HomeActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.DeviceDataApi;
import server.Store;

/**
 * Devices: the list and a device's child, the sleep mattress, a Wi-Fi sleep belt bound through the bind SDK
 * (SleepBeltDevice on UDP), a BLE bracelet scanned and bound and its collection through the relay (Bracelet on
 * Robolectric's Bluetooth shadows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
    private AppHost host;
    private SleepBeltDevice belt;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
    }

    @After
    public void tearDown() {
        if (belt != null) {
            belt.stop();
        }
        // The bracelet service stops as when the app is left (HomeActivity's exit).
        BleManager.getInstance().release();
        host.stop();
    }

    private DeviceDataApi.Data data() {
        return host.server.store().area("deviceData", DeviceDataApi.Data.class);
    }

    private DeviceDataApi.Link link(String deviceId) {
        return DeviceDataApi.link(data(), deviceId);
    }

    /** Taps the view id in the list row that shows text. */
    private void tapInRow(String text, int id) {
        View row = host.find(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppHost.tap(row.findViewById(id));
        host.run(1500);
    }

    private void type(String id, String text) {
        ((TextView) host.find(id)).setText(text);
    }

    private boolean waitFor(long ms, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long t = 0; t < ms; t += 500) {
            synchronized (host.server.store()) {
                if (done.call()) {
                    return true;
                }
            }
            host.run(500);
        }
        return false;
    }

    @Test
    public void aDeviceGetsAnotherChildFromItsPageAndIsUnboundFromTheList() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        tapInRow("D2001", R.id.tv_more);
        assertTrue(host.shownFragment() instanceof FragmentMyDevice);
        host.tap("关联学生");
        host.tap("张小红");
        assertEquals(3002, link("D2001").studentDataId);
        host.tap("返回");
        host.tap("返回");
        List<String> texts = host.shownTexts();
        assertEquals("张小红", texts.get(texts.indexOf("D2001") + 1));

        tapInRow("D2001", R.id.tv_delete);
        host.tap("确定");
        assertNull(host.server.store().device("D2001"));
        assertFalse(host.shownTexts().contains("D2001"));
        // A bracelet is given up through the bracelet path.
        tapInRow("12345", R.id.tv_delete);
        host.tap("确定");
        assertNull(host.server.store().device("12345"));
        assertFalse(host.shownTexts().contains("12345"));
    }

    @Test
    public void theMattressShowsItsNightAndLiveStateAndSaysWhenItIsOffline() {
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        tapInRow("D2001", R.id.itemView);
        assertTrue(host.shownFragment() instanceof FragmentSleepDetection);
        // Yesterday's night of D2001: heart 71 68 65 60 59 61 59 62 66 71 averages 64, breath 16, turn-overs 2.
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("57%", "64", "16", "2")));
        // Only the night's lowest and highest heart rates carry a value label; 68 (the second) has none.
        FragmentSleepDetection night = (FragmentSleepDetection) host.shownFragment();
        assertEquals(android.graphics.Color.TRANSPARENT, night.chartHeart.getLineData().getDataSetByIndex(0).getValueTextColor(1));
        host.tap("btn_real");
        assertTrue(host.shownFragment() instanceof FragmentRealDetection);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("浅睡"));
        assertFalse(host.shownTexts().contains("设备已离线"));
        host.tap("返回");
        host.tap("返回");

        tapInRow("D2002", R.id.itemView);
        assertTrue(host.shownTexts().toString(), host.shownTexts().containsAll(java.util.Arrays.asList("--")));
        assertFalse("no battery reading", host.shownTexts().contains("100%"));
        host.tap("btn_real");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("设备已离线"));
    }

    @Test
    public void aSleepBeltOnTheRouterIsFoundAndBoundAndListed() throws Exception {
        belt = SleepBeltDevice.start("ACCF23B10001", "12345678");
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("add_device_button");
        host.tap("睡眠带子");
        type("et_wifi_password", "12345678");
        host.tap("下一步");
        assertTrue(waitFor(8000, () -> host.server.store().devices.size() == 4));
        Store.Device bound = host.server.store().devices.get(3);
        assertEquals(6004, bound.productId);
        assertEquals("ACCF23B10001", bound.macAddress);
        assertNotNull(belt.joined);
        host.run(2000);
        host.tap("返回");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains(bound.deviceId));
    }

    @Test
    public void aWrongRouterPasswordEndsTheScanAndTheScanListAsksForTheRouterFirst() throws Exception {
        belt = SleepBeltDevice.start("ACCF23B10002", "12345678");
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("add_device_button");
        host.tap("睡眠带子");
        host.tap("下一步");
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        type("et_wifi_password", "87654321");
        host.tap("下一步");
        assertTrue(waitFor(30000, () -> host.find("没有搜索到设备") != null));
        assertNull(belt.joined);
        assertEquals(3, host.server.store().devices.size());

        host.tap("取消");
        host.tap("设备列表");
        assertTrue(host.shownFragment() instanceof FragmentScanDevice);
        waitFor(8000, () -> host.find("儿童睡眠带") != null);
        host.tap("儿童睡眠带");
        host.run(1000);
        assertEquals("请先输入wifi账号与密码", ShadowToast.getTextOfLatestToast());
        assertTrue(host.shownFragment() instanceof FragmentAddDevice);
    }

    @Test
    public void aPressedBraceletIsBoundFromTheScanAndGivenAChild() throws Exception {
        Bracelet bracelet = Bracelet.near(12346, "A1:B2:C3:04:05:07", 2);
        host.startLoggedIn("13800001234", "123456");
        host.tap("我的");
        host.tap("搜索手环");
        bracelet.advertise();
        host.run(7000);
        assertTrue(host.shownTexts().toString(), host.shownTexts().containsAll(java.util.Arrays.asList("亲子环", "12346")));
        host.tap("12346");
        assertEquals("请先长按手环中心", ShadowToast.getTextOfLatestToast());
        assertNull(host.server.store().device("12346"));

        bracelet.press();
        host.run(500);
        host.tap("12346");
        Store.Device bound = host.server.store().device("12346");
        assertEquals("A1:B2:C3:04:05:07", bound.macAddress);
        assertEquals("111", link("12346").bindType);
        tapInRow("12346", R.id.tv_more);
        host.tap("关联学生");
        host.tap("张小红");
        assertEquals(3002, link("12346").studentDataId);
        // Picking the child it has again takes the bracelet off that child.
        host.tap("张小红");
        assertEquals(0, link("12346").studentDataId);
    }

    @Test
    public void aBraceletOfAnotherParentIsRefused() throws Exception {
        Bracelet bracelet = Bracelet.near(12345, "A1:B2:C3:04:05:06", 2);
        host.startLoggedIn("13800005678", "123456");
        host.tap("我的");
        host.tap("搜索手环");
        bracelet.advertise();
        host.run(7000);
        bracelet.press();
        host.run(500);
        host.tap("12345");
        assertEquals("该手环已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", host.server.store().device("12345").ownerUserId);
    }

    @Test
    public void theDashboardCollectsTheBraceletThroughTheRelay() throws Exception {
        Bracelet bracelet = Bracelet.near(12345, "A1:B2:C3:04:05:06", 3);
        host.startLoggedIn("13800001234", "123456");
        // The app is opened again, signed in, in a new process (the service is started once a process): home
        // starts the bracelet service.
        MyApplication.setIsStartService(false);
        host.launch(StartActivity.class, new Intent());
        assertTrue(host.runUntil(HomeActivity.class, 12000));
        assertTrue(waitFor(40000, () -> !data().readings.isEmpty()));
        DeviceDataApi.Reading reading = data().readings.get(0);
        assertEquals("12345", reading.deviceId);
        assertEquals(3001, reading.studentDataId);
        assertEquals(3256, reading.steps);
        assertEquals(36.52, reading.temperature, 0.001);
        assertEquals(3, link("12345").power);
        assertEquals(Integer.valueOf(20002), bracelet.answers.poll(5, TimeUnit.SECONDS));
        // The record tab counts the bracelet's steps in the child's day (seeded 4707). It reloads when shown, at most
        // once in ten seconds (real time), so the user comes back to it until it has reloaded.
        host.tap("记录");
        for (long end = System.currentTimeMillis() + 15000; !host.shownTexts().contains("7963")
                && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            host.tap("首页");
            host.tap("记录");
        }
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("7963"));
    }
}
