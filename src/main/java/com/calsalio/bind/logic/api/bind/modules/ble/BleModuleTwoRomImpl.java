package com.calsalio.bind.logic.api.bind.modules.ble;

/**
 * The BLE module ModuleManager puts under id 1 for BLE products that are not the old BLE module. Scanning and
 * connecting are those of BleModulesImpl, so ModuleManager.getBle() still finds a BleModulesImpl under id 1.
 */
public class BleModuleTwoRomImpl extends BleModulesImpl {
}
