package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import com.calsalio.bind.logic.api.bind.factory.ModuleBindFactory;

/**
 * Scan and bind of BLE Wi-Fi devices (id 64) through ModuleManager and BleWiFiModulesImpl.
 */
public class BleWiFiImpl extends ModuleBindFactory {
}
