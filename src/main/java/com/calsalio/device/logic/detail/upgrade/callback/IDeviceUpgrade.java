package com.calsalio.device.logic.detail.upgrade.callback;

/**
 * The screen side of a firmware upgrade: told the progress and how it ended. Calls may come from a
 * Bluetooth or worker thread.
 */
public interface IDeviceUpgrade {

    /** Percent sent to the device, 0 to 100. */
    void upgradeProgress(int progress);

    /** The device took the firmware and the cloud has recorded the new version. */
    void upgradeSuccess();

    void upgradeFailed(Throwable e);
}
