package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

import com.calsalio.bind.logic.api.bind.factory.ModuleBindFactory;

/**
 * Scan and bind of smartlink devices (id 10). No module is registered under 10, so ModuleManager.build()
 * runs the module under id 1 for it, as ModuleManager describes.
 */
public class HetSmartlinkWiFiImpl extends ModuleBindFactory {
}
