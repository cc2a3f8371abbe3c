package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7;

import com.calsalio.bind.logic.api.bind.factory.ModuleBindFactory;

/**
 * Scan and bind of HanFeng V7 devices (ids 11, 24, 29) through ModuleManager and WiFiHanFengV7Impl.
 */
public class HanFengV7Impl extends ModuleBindFactory {
}
