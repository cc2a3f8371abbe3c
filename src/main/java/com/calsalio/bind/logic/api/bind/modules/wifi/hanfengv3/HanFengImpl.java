package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import com.calsalio.bind.logic.api.bind.factory.ModuleBindFactory;

/**
 * Scan and bind of HanFeng V3 devices (ids 3, 25) through ModuleManager and WiFiHanfengV3Impl.
 */
public class HanFengImpl extends ModuleBindFactory {
}
