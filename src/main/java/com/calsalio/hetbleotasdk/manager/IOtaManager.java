package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;

/**
 * One way of upgrading a device's firmware over Bluetooth (e.g. the MCU upgrade of
 * com.calsalio.mcuota.manager.McuOtaManager). OtaManager drives it: init, then prepare with the
 * device and the file, then startOta; destroy frees the link and everything prepared.
 */
public interface IOtaManager {

    void init(Context context);

    void prepare(OtaConfig otaConfig);

    void startOta(IOtaProcedure iOtaProcedure);

    void cancel();

    void destroy();

    /** The OtaType.getType() this manager upgrades. */
    int getType();
}
