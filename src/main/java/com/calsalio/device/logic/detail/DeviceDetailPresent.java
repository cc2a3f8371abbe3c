package com.calsalio.device.logic.detail;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.ble.SingleUpgradeModule;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.mcuota.manager.McuOtaManager;

/**
 * Runs a device's firmware upgrade for DeviceFirewareUpgradeActivity. A Bluetooth device (module
 * id {@link #MODULE_ID_BLE}) is upgraded from the phone by SingleUpgradeModule: the MCU firmware
 * file the cloud offers (FirmwareUpdateBean.pcbFilePath) is downloaded and sent over Bluetooth by
 * McuOtaManager, then confirmed to the cloud. Other modules cannot be upgraded from here.
 */
public class DeviceDetailPresent extends DeviceDetailContract.Presenter {

    /** Module id of Bluetooth devices, as the bind SDK registers them. */
    public static final int MODULE_ID_BLE = 1;

    private IModuleUpgradeFactory<DeviceDetailPresent> upgradeModule;
    /** Shared with the upgrade module, which reads it when the download starts. */
    private RomUpdateConfig romUpdateConfig;
    private boolean upgrading;

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, int moduleId) throws Exception {
        if (moduleId != MODULE_ID_BLE) {
            throw new Exception("该设备暂不支持手机固件升级");
        }
        romUpdateConfig = new RomUpdateConfig();
        upgradeModule = new SingleUpgradeModule(romUpdateConfig);
        upgradeModule.initUiUpgrade(context, deviceUpgrade, this);
    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) throws Exception {
        if (upgradeModule == null) {
            throw new Exception("升级未初始化");
        }
        if (firmwareUpdateBean != null) {
            String url = firmwareUpdateBean.getPcbFilePath();
            if (TextUtils.isEmpty(url)) {
                throw new Exception("没有可升级的固件文件");
            }
            romUpdateConfig.setUrl(url);
            romUpdateConfig.setFileName(fileName(deviceBean, firmwareUpdateBean));
            romUpdateConfig.setOtaType(OtaType.MCU);
            romUpdateConfig.setOtaManager(new McuOtaManager());
        }
        // A missing device or offer is reported by the module through upgradeFailed.
        upgrading = true;
        upgradeModule.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
    }

    @Override
    public void stopUpgrade() {
        if (upgradeModule == null || !upgrading) {
            return;
        }
        upgrading = false;
        try {
            upgradeModule.release();
        } catch (NullPointerException e) {
            // The module makes its OTA manager only once the file is downloaded; before that there
            // is no link to free.
        }
    }

    /** "<deviceId>_<versionId>.bin": one file per device and firmware version. */
    private static String fileName(DeviceBean deviceBean, FirmwareUpdateBean bean) {
        String deviceId = deviceBean == null ? null : deviceBean.getDeviceId();
        return (TextUtils.isEmpty(deviceId) ? "device" : deviceId) + "_" + bean.getDeviceVersionId() + ".bin";
    }
}
