/*
 * Runs one firmware over-the-air upgrade for a single Bluetooth device. startDeviceUpgrade checks
 * its inputs and records the MAC, device id and version id. download then fetches the ROM file
 * named in the RomUpdateConfig. upgrade disconnects the device and schedules OTA setup and start
 * on the handler, and the IOtaProcedure callbacks pass progress and outcome to IDeviceUpgrade.
 * initUiUpgrade must run first, because every later step reports through deviceUpgrade and
 * present, and a finished OTA is confirmed with the server before success is reported.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;

import java.io.File;

import rx.functions.Action1;

/**
 * 注意：此类请勿随意修改
 *
 */
public class SingleUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent>, IOtaProcedure {

    private DeviceDetailPresent present;
    private IDeviceUpgrade deviceUpgrade;
    private BluetoothDevice bluetoothDevice;
    /**
     * Set from the DeviceBean in startDeviceUpgrade; used to look up the device in
     * BluetoothDeviceManager and, when that finds none, to build a remote device from the adapter.
     */
    private String mac;
    private OtaManager manager;
    /**
     * The per-type manager taken from config and registered with manager; release unregisters this
     * same instance.
     */
    private IOtaManager currentOtaManager;
    private RomUpdateConfig config;
    /**
     * Bound to the looper of the thread that constructs the module, so upgrade and the OTA setup
     * and start it schedules all run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Kept so that onCompleted can send both ids to the server confirmation call.
     */
    String deviceId;
    String deviceVersionId;


    public SingleUpgradeModule(RomUpdateConfig config) {

        this.config = config;
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent deviceDetailPresent) {
        this.deviceUpgrade = deviceUpgrade;
        this.present = deviceDetailPresent;
    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceInfo, FirmwareUpdateBean firewareUpdateBean) {

        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }

        if (deviceUpgrade == null) {
            return;
        }

        if (firewareUpdateBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }

        mac = deviceInfo.getMacAddress();
        deviceId = deviceInfo.getDeviceId();
        deviceVersionId = String.valueOf(getDeviceVersionId(firewareUpdateBean));

        // Only the download starts here; the OTA itself begins from download's onComplete.
        download(config);
    }

    @Override
    public void release() {
        //ota需要调用此函数，释放OTA 资源
        manager.unRegisterManager(currentOtaManager);
    }


    /**
     * Returns getDeviceVersionId for OtaType.MCU and getDeviceBleFirmId for any other type; the
     * caller turns the int into the string sent on confirmation.
     */
    private int getDeviceVersionId(FirmwareUpdateBean firewareUpdateBean) {
        return OtaType.MCU == config.getOtaType() ? firewareUpdateBean.getDeviceVersionId() : firewareUpdateBean.getDeviceBleFirmId();
    }

    /**
     * Tells the server that the device now runs deviceVersionId. Success is reported only for a
     * non-null result with code 0; a null result or any other code calls neither callback, and a
     * request error is reported with the download-error string.
     */
    private void checkStatus(String deviceId, String deviceVersionId) {

        ((DeviceDetailContract.Model) present.mModel).firewareConfirmSuccess(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult stringApiResult) {
                if (null != stringApiResult && stringApiResult.getCode() == 0) {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeSuccess();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (deviceUpgrade != null) {
                    String msg = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                    deviceUpgrade.upgradeFailed(new Throwable(msg));
                }
            }
        });
    }


    /**
     * 初始化OTAManager，延时生成OTA配置并开始升级
     */
    public void upgrade() {
        manager = OtaManager.getInstance();
        manager.init(BluetoothDeviceManager.getInstance().getContext().getApplicationContext());
        if (bluetoothDevice == null) {
            BaseBluetoothDevice baseBluetoothDevice = BluetoothDeviceManager.getInstance().getDevice(mac);
            if (baseBluetoothDevice != null) {
                bluetoothDevice = baseBluetoothDevice.getDevice();
                if (baseBluetoothDevice.isConnected()) {
                    baseBluetoothDevice.disconnect();//需要确保断开设备
                }
            }
        }
        // First delayed step at 4000 ms builds the OtaConfig and registers the per-type manager.
        // It uses the cached BluetoothDevice when the lookup found one, and otherwise a device
        // built from the MAC.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice == null)
                    generateManager(config);
                else
                    //生成OTA配置参数+OTA Manager
                    generateManager(config, bluetoothDevice);
            }


        }, 4000L);

        Logc.e("dev:----------update-----------  :update");

        // Second delayed step at 15000 ms from the same moment, so it runs about 11 s after
        // registration; the type's manager and config are therefore in place before start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.start(SingleUpgradeModule.this);
            }
        }, 15000L);

    }

    private void generateManager(RomUpdateConfig config, BluetoothDevice bluetoothDevice) {
        currentOtaManager = config.getOtaManager();
        manager.registerManager(this.config.getOtaType(), currentOtaManager);
        // The ROM path was written into config by download's onComplete, so this only runs after
        // the file exists on disk.
        manager.setConfig(this.config.getOtaType(), new OtaConfig().setOtaDevice(bluetoothDevice).setFilePath(config.getRomPath()));
    }

    private void generateManager(RomUpdateConfig config) {
        currentOtaManager = config.getOtaManager();
        manager.registerManager(this.config.getOtaType(), currentOtaManager);
        // convertValidMac normalizes the stored MAC before the default adapter is asked for a
        // remote device, which covers devices that BluetoothDeviceManager does not hold.
        manager.setConfig(this.config.getOtaType(),
                new OtaConfig().setOtaDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BleUtil.convertValidMac(mac))).setFilePath(config.getRomPath()));
    }


    private void download(final RomUpdateConfig config) {
        // Saves under the "upgrade" name with the configured file name; download progress is only
        // logged and never reaches deviceUpgrade.
        Api.getInstance().download(config.getUrl(), "upgrade", config.getFileName(), new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.e("----------on start=-----------");
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                Logc.e("----------update=-----------" + bytesRead + "-- contentLength --" + contentLength + "--- done:" + done);
            }

            @Override
            public void onFailed(Throwable e) {
                Logc.e("----------on Failed=-----------" + e.getMessage());
                String msg = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                deviceUpgrade.upgradeFailed(new Exception(msg));
            }

            @Override
            public void onComplete(String path) {
                File file = new File(path);
                // The ROM must exist on disk before its path is stored in config and the upgrade
                // is posted; otherwise the upgrade fails at once.
                if (file.exists()) {
                    config.setRomPath(path);
                    // Posted so that upgrade, and the delays it schedules, run on the handler's
                    // thread rather than on the download callback's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgrade();
                        }
                    });
                } else {
                    deviceUpgrade.upgradeFailed(new Exception("File operating fail!"));
                }
            }
        });
    }

    @Override
    public void onStartUpgrade() {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onProgress(int progress) {
        deviceUpgrade.upgradeProgress(progress);
    }

    @Override
    public void onCompleted() {
        // The OTA manager is unregistered first, and only then is the new version confirmed with
        // the server, which decides success.
        release();
        checkStatus(deviceId, deviceVersionId);
    }

    @Override
    public void onError(String error) {
        // Releases the registered OTA manager, then passes the SDK's error text to deviceUpgrade
        // wrapped in an Exception.
        release();
        deviceUpgrade.upgradeFailed(new Exception(error));
    }
}
