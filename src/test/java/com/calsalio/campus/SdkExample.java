package com.calsalio.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.Toast;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.bind.logic.sdk.bind.AbstractBindLogic;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.sdk.view.DeviceRoomView;
import com.calsalio.device.ui.DeviceFirewareUpgradeActivity;
import com.calsalio.device.ui.DevicePermissionListActivity;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.event.HetH5PlugEvent;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.h5.sdk.manager.H5PlugManager;
import com.calsalio.h5.sdk.manager.H5VirtualManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.statistic.StatisticManager;
import com.calsalio.mcuota.McuDevice;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The README's example of the SDK parts the app carries but opens nowhere itself (README "## sdk"): logs in as the
 * start command does, then walks -Dcampus.steps as StartApp does, where a step "sdk:NAME" runs the example NAME on
 * the shown screen, as a caller of the SDK would write it: upgrade, share, rooms, h5, virtual, log, products,
 * bind-qr, bind-mac, bind-wifi[:MODULE] (a vendor adapter's module id, 7 by default), bind-ap. The phone's side is played here too: services the app starts are run, the device
 * D2001 answers a firmware upgrade over Bluetooth (McuDevice), a Wi-Fi device announces itself (WifiDevice) and
 * an AP-mode device opens its hotspot (ApDevice).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SdkExample {

    /** The seeded sleep band of parent 13800001234 (stubs/server/seed.json "devices"). */
    public static final String DEVICE = "D2001";
    private Dialog played;

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost(Integer.getInteger("campus.server.port", 0));
        try {
            host.startLoggedIn(System.getProperty("campus.account", "13800001234"), System.getProperty("campus.password", "123456"));
            int n = 0;
            for (String s : System.getProperty("campus.steps", "").split(";")) {
                if (s.trim().startsWith("sdk:")) {
                    int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
                    System.out.println("STEP " + ++n + " " + s.trim());
                    run(host, s.trim().substring(4));
                    System.out.println("SCREEN " + host.top().getClass().getSimpleName());
                    System.out.println("  TEXTS " + host.shownTexts());
                    List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
                    for (Toast toast : shown.subList(toasts, shown.size())) {
                        System.out.println("  TOAST " + ReflectionHelpers.getField(shadowOf(toast), "text"));
                    }
                } else if (!s.trim().isEmpty()) {
                    StartApp.step(host, ++n, s.trim());
                }
                runServices(host);
                Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (latest != null && latest != played && latest.isShowing() && pageView() != null) {
                    played = latest;
                    playPage(host);
                }
            }
        } finally {
            host.stop();
        }
    }

    /** Runs example name on the top screen, with the phone and the devices around it, and lets 1.5 s pass. */
    public static void run(AppHost host, String name) throws Exception {
        Activity screen = host.top();
        if (name.equals("upgrade")) {
            McuDevice.at("C8:0F:10:A1:B2:01");
            upgrade(screen);
        } else if (name.equals("share")) {
            share(screen);
        } else if (name.equals("rooms")) {
            rooms(screen);
        } else if (name.equals("h5")) {
            h5(screen);
        } else if (name.equals("virtual")) {
            virtual(screen);
        } else if (name.equals("log")) {
            log(screen);
            java.io.File upload = new java.io.File(HetLogRecord.getInstance().getLogROOTPath(), com.calsalio.log.save.LogConstant.UPLOAD_DIR);
            System.out.println("LOG files to hand on: " + java.util.Arrays.toString(upload.list()));
            runServices(host);
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(HetLogRecord.TAG)) {
                System.out.println("LOG " + item.msg.split("\n")[0]);
            }
            System.out.println("LOG files left: " + java.util.Arrays.toString(upload.list()));
        } else if (name.equals("products")) {
            products(screen);
        } else if (name.equals("bind-qr")) {
            bindQr(screen, "C8:0F:10:A1:B2:99");
        } else if (name.equals("bind-mac")) {
            bindMacOrImei(screen, "860000000000001");
        } else if (name.startsWith("bind-wifi")) {
            bindWiFi(screen, name.contains(":") ? Integer.parseInt(name.substring(name.indexOf(':') + 1)) : 7);
            host.run(1000);
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains("startConfig")) {
                    System.out.println("ADAPTER " + item.msg);
                }
            }
            org.robolectric.shadows.ShadowLog.clear();
            WifiDevice.announce("ACCF23000007", 6, 1);
        } else if (name.equals("bind-ap")) {
            ApDevice.open("het-0070", "AC:CF:23:00:00:70", "home");
            bindAp(screen);
        } else {
            throw new AssertionError("no example " + name);
        }
        host.run(1500);
        runServices(host);
    }

    // ---- The examples: what a caller of the SDK writes. ----

    /** The device as the cloud describes it (DeviceBean: id, MAC, product, module, room). */
    static void withDevice(final Activity a, Action1<DeviceBean> then) {
        DetailApi.getApi().getDeviceInfo(DEVICE).subscribe(then, e -> toast(a, e.getMessage()));
    }

    /** Firmware: the cloud's offer opens the upgrade page; none says so. */
    public static void upgrade(final Activity a) {
        withDevice(a, device -> DetailApi.getApi().checkFirewareVerion(DEVICE).subscribe(offer -> {
            if (offer == null) {
                toast(a, "已是最新版本");
            } else {
                a.startActivity(new Intent(a, DeviceFirewareUpgradeActivity.class)
                        .putExtra("DeviceBean", device).putExtra("FirewareUpdateBean", offer));
            }
        }, e -> toast(a, e.getMessage())));
    }

    /** Sharing: the users the device is shared with; the title bar's button shares it with one more. */
    public static void share(final Activity a) {
        withDevice(a, device -> a.startActivity(new Intent(a, DevicePermissionListActivity.class).putExtra("DeviceBean", device)));
    }

    /** Rooms: the pop-up lists the user's rooms; 设置 adds one, a tap puts the device in it, a swipe deletes one. */
    public static void rooms(final Activity a) {
        withDevice(a, device -> new DeviceRoomView(a, a.getWindow().getDecorView(), device).changePopupWindowState());
    }

    /** A device's H5 plug-in: checked, downloaded and unzipped by the SDK, then shown with the app's JS bridge. */
    public static void h5(final Activity a) {
        SharePreferencesUtil.putString(a, "CURRENT_APP_SIGN", "com.calsalio.campus");
        withDevice(a, device -> {
            onceOn(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS + device.getProductId(), url -> showPage(a, (String) url, device));
            onceOn(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED + device.getProductId(), msg -> toast(a, (String) msg));
            H5PlugManager.checkH5plug(a, device);
        });
    }

    /** A virtual device's H5 pages (model V6001): offered for download, then shown. */
    public static void virtual(final Activity a) {
        onceOn(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS + "V6001", url -> showPage(a, (String) url, null));
        onceOn(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED + "V6001", msg -> toast(a, (String) msg));
        H5VirtualManager.checkH5Virtual(a, "V6001", false);
    }

    /** Logging: log files of a session's page and event, a crash recorded, the finished files handed on. */
    public static void log(final Activity a) throws InterruptedException {
        HetLogRecord.getInstance().init(a.getApplicationContext());
        StatisticManager.init(a.getApplicationContext(), "com.calsalio.campus");
        StatisticManager.setSessionContinueSecond(0);
        StatisticManager.onResume("SdkExample");
        StatisticManager.onEvent("sdk_example");
        StatisticManager.onPause();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("example crash");
        }, "example");
        crash.start();
        crash.join();
        StatisticManager.onResume("SdkExample");
    }

    /** The bindable products the cloud offers. */
    public static void products(final Activity a) {
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(all -> {
            StringBuilder names = new StringBuilder();
            for (com.calsalio.bind.logic.bean.device.DeviceTypeIdBean type : all.getDeviceTypeVos()) {
                for (DeviceProductBean p : type.getProduct()) {
                    names.append(p.getProductName()).append(" (").append(p.getProductId()).append(") ");
                }
            }
            toast(a, names.toString().trim());
        }, e -> toast(a, e.getMessage()));
    }

    /** A QR code gives the product and the device's MAC: bound in the cloud without a scan. */
    public static void bindQr(final Activity a, String mac) {
        DeviceProductBean product = product(6003);
        product.setDeviceMacAddr(mac);
        bindApi(a).qrbind(product);
    }

    /** A device known by its IMEI (or MAC) is bound in the cloud directly. */
    public static void bindMacOrImei(final Activity a, String imei) {
        DeviceProductBean product = product(6003);
        product.setImei(imei);
        bindApi(a).macAndImeiBind(product);
    }

    /** Wi-Fi smart-config through the vendor adapter of module moduleId: the device found is bound. */
    public static void bindWiFi(final Activity a, int moduleId) {
        DeviceProductBean product = product(6003);
        product.setModuleId(moduleId);
        SSidInfoBean router = new SSidInfoBean();
        router.setSsid("home");
        router.setPass("pw123");
        bindApi(a).startScan(a, product, router);
    }

    /** AP mode: the cloud's AP product; its hotspot found, the phone joins it, hands it the router, and binds it. */
    public static void bindAp(final Activity a) {
        final BindApi bind = bindApi(a);
        bind.getApFilters(products -> {
            SSidInfoBean router = new SSidInfoBean();
            router.setSsid("home");
            router.setPass("pw123");
            bind.startScan(a, products.get(0), router);
        }, e -> toast(a, e.getMessage()));
    }

    private static DeviceProductBean product(int productId) {
        DeviceProductBean product = new DeviceProductBean();
        product.setProductId(productId);
        product.setDeviceTypeId(6);
        product.setDeviceSubtypeId(1);
        return product;
    }

    /** The binding, reporting to the screen: the first device found is bound at once. */
    private static BindApi bindApi(final Activity a) {
        final BindApi bind = HeTBindApi.getInstance().getBindApi();
        final boolean[] found = new boolean[1];
        bind.setOnBindListener(new AbstractBindLogic.OnBindListener() {
            @Override
            public void onScanDevices(DeviceProductBean[] devices) {
                if (found[0]) {
                    return;
                }
                found[0] = true;
                try {
                    bind.bind(devices[0]);
                } catch (Exception e) {
                    toast(a, e.getMessage());
                }
            }

            @Override
            public void onScanFailed(String error) {
                toast(a, "扫描失败: " + error);
            }

            @Override
            public void onBindStep(int step, String msg) {
            }

            @Override
            public void onBindSucess(DeviceBean device) {
                toast(a, "绑定成功: " + device.getDeviceId());
            }

            @Override
            public void onBindFailed(String error) {
                toast(a, "绑定失败: " + error);
            }
        });
        return bind;
    }

    /** The first event of tag goes to action. */
    private static void onceOn(String tag, final Action1<Object> action) {
        final Subscription[] once = new Subscription[1];
        once[0] = RxManage.getInstance().register(tag, o -> {
            once[0].unsubscribe();
            action.call(o);
        });
    }

    /** An unzipped H5 page, shown with the app's JS bridge; its configuration is the device's (or none). */
    static void showPage(final Activity a, String url, final DeviceBean device) {
        final Dialog page = new Dialog(a);
        X5WebView web = new X5WebView(a);
        page.setContentView(web);
        new HtmlFiveManager(a, web, new IAppJavaScriptsInterface() {
            @Override
            public void setTitle(String title) {
                page.setTitle(title);
            }

            @Override
            public void onLoadH5Failed(int code, String message) {
                toast(a, message);
            }

            @Override
            public void tips(String message) {
                toast(a, message);
            }

            @Override
            public String getModeJson() {
                return device == null ? "{}" : new Gson().toJson(device);
            }

            @Override
            public void onWebViewCreate() {
            }

            @Override
            public void send(String methodName, IMethodCallBack callBack) {
                callBack.onFailed(1, methodName);
            }

            @Override
            public void h5SendDataToNative(int type, String action, String json, IH5CallBack callBack) {
                callBack.onSucess("{}");
            }

            @Override
            public void h5GetDataFromNative(int type, String action, IH5CallBack callBack) {
                callBack.onSucess(getModeJson());
            }
        });
        web.loadUrl("file://" + url + "/index.html");
        page.show();
    }

    private static void toast(Activity a, String text) {
        Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
    }

    // ---- The phone's side. ----

    /** Services the app started run, as the system runs them. */
    public static void runServices(AppHost host) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            host.run(1500);
        }
    }

    /** The web view of the H5 page shown last (its dialog). */
    public static WebView pageView() {
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View x5 = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return x5 instanceof X5WebView ? webView(x5) : null;
    }

    private static WebView webView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What the shown page's script does (Robolectric runs no JavaScript): it asks for its configuration, and a
     * plug-in's page then asks the app for the device (relProxyHttp) and the server for its version (absProxyHttp);
     * each answer the app hands the page is printed.
     */
    public static void playPage(AppHost host) {
        WebView web = pageView();
        AppJavaScriptsBridge bridge = (AppJavaScriptsBridge) shadowOf(web).getJavascriptInterface(HtmlFiveManager.JS_INTERFACE_NAME);
        System.out.println("PAGE " + shadowOf(web).getLastLoadedUrl());
        bridge.config("{}");
        host.run(500);
        System.out.println("PAGE " + shadowOf(web).getLastLoadedUrl());
        String ready = shadowOf(web).getLastLoadedUrl();
        if (ready.contains("\"deviceId\"")) {
            String deviceId = ready.replaceAll(".*\"deviceId\":\"([^\"]*)\".*", "$1");
            bridge.relProxyHttp("/v1/device/getDeviceInfo", "{\"deviceId\":\"" + deviceId + "\"}", "GET", "device", "fail", "0");
            host.run(1000);
            System.out.println("PAGE " + shadowOf(web).getLastLoadedUrl());
            bridge.absProxyHttp(host.server.origin() + "/v1/app/cms/app/upgrade/getLatestVersion",
                    "{\"productId\":501,\"curVersion\":0,\"appType\":5}", "GET", "version", "fail");
            host.run(1000);
            System.out.println("PAGE " + shadowOf(web).getLastLoadedUrl());
        }
    }
}
