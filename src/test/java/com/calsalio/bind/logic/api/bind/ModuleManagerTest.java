package com.calsalio.bind.logic.api.bind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** ModuleManager with its modules and its UDP link, devices played on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    private static final String MAC = "ACCF23000001";

    private final BlockingQueue<DeviceProductBean> bound = new LinkedBlockingQueue<>();
    private final OnBindCallBack<DeviceProductBean> callback = new OnBindCallBack<DeviceProductBean>() {
        @Override
        public boolean onSucess(DeviceProductBean bean) {
            bound.add(bean);
            return true;
        }

        @Override
        public boolean onFailed(DeviceProductBean bean, Throwable e) {
            return true;
        }
    };

    @After
    public void tearDown() {
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }

    private static DeviceProductBean product(int moduleId) {
        DeviceProductBean p = new DeviceProductBean();
        p.setProductId(6003);
        p.setDeviceTypeId(6);
        p.setDeviceSubtypeId(1);
        p.setModuleId(moduleId);
        p.setRadioCastName("het");
        return p;
    }

    @Test
    public void bindLooksTheModuleUpByItsId() throws Exception {
        ModuleManager manager = ModuleManager.getInstance();

        manager.bind(product(3), callback);      // HanFeng V3: a Wi-Fi module
        assertEquals(ModuleType.WIFI, bound.poll().getModuleType());
        manager.bind(product(74), callback);     // the virtual gateway
        assertEquals(ModuleType.GATEWAY, bound.poll().getModuleType());

        try {
            manager.bind(product(99), callback);
            fail("no module has id 99");
        } catch (Exception e) {
            assertEquals("Can not find module.", e.getMessage());
        }
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.bind_failed_unfound_module), manager.getBindFailedReason());
    }

    @Test
    public void apDeviceGetsTheRouterOverUdpAndIsReportedBound() throws Exception {
        ModuleManager manager = ModuleManager.getInstance();
        DatagramSocket device = new DatagramSocket(null);
        device.setReuseAddress(true);
        device.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), UdpDataManager.DEVICE_PORT));
        device.setSoTimeout(5000);
        try {
            SSidInfoBean router = new SSidInfoBean();
            router.setSsid("home");
            router.setPass("pw123");
            manager.build(product(70), router, new IDeviceDiscover<DeviceProductBean>() {
                @Override
                public void onStartScan() {
                }

                @Override
                public void onDiscover(DeviceProductBean[] devices) {
                }

                @Override
                public void onScanFailed(Throwable e) {
                }
            }, RuntimeEnvironment.getApplication()).toBlocking().first();

            // The user picks the device's hotspot; the module joins it.
            DeviceProductBean chosen = product(70);
            ScanResult hotspot = new ScanResult();
            hotspot.SSID = "het-0001";
            chosen.setScanResult(hotspot);
            chosen.setDeviceMacAddr(MAC);
            manager.bind(chosen, callback);

            // On the hotspot the phone sends 0x8100 {ssid length, password length, ssid, password}, as ApConnUtil.
            byte[] body = {4, 5, 'h', 'o', 'm', 'e', 'p', 'w', '1', '2', '3'};
            manager.send8100("127.0.0.1", body);

            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            device.receive(packet);
            UdpDeviceDataBean frame = UdpDataManager.unpack(packet.getData(), 0, packet.getLength());
            assertNotNull(frame);
            assertEquals(0x8100, frame.getCommand());
            assertArrayEquals(body, frame.getBody());
            assertEquals("home", new String(frame.getBody(), 2, frame.getBody()[0], Charset.forName("UTF-8")));

            // The device answers 0x8200 with its MAC: ApConnUtil.recv8200 puts it on the current device.
            manager.getCurrentDevice().setDeviceMacAddr(null);
            byte[] ack = UdpDataManager.pack(0x8200, MAC, 6, 1, 0, false, null);
            device.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));
            long until = System.currentTimeMillis() + 5000;
            while (manager.getCurrentDevice().getDeviceMacAddr() == null && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            assertEquals(MAC, manager.getCurrentDevice().getDeviceMacAddr());

            // Back on the router the device announces itself: it is reported bound, in AP mode, once.
            byte[] hello = UdpDataManager.pack(0x0400, MAC, 6, 1, 2, true, null);
            device.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("127.0.0.1"), UdpDataManager.PHONE_PORT));
            device.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("127.0.0.1"), UdpDataManager.PHONE_PORT));
            DeviceProductBean result = bound.poll(5, TimeUnit.SECONDS);
            assertNotNull(result);
            assertEquals(ModuleType.AP, result.getModuleType());
            assertEquals(MAC, result.getDeviceMacAddr());
            assertEquals("127.0.0.1", result.getIp());
            assertEquals(2, result.getBrandId());
            assertEquals(11, result.getProtocolVersion());
            assertSame(null, bound.poll(300, TimeUnit.MILLISECONDS));
            assertTrue(UdpDataManager.getInstance().isRunning());
        } finally {
            device.close();
        }
    }
}
