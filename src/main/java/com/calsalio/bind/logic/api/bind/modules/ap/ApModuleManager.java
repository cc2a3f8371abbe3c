package com.calsalio.bind.logic.api.bind.modules.ap;

/**
 * Which module ids bind in AP mode: 9 (ApModuleImpl), 28 (com.calsalio.ap.HeTApModuleImpl) and 70
 * (HeTApModuleImpl). The hybrid module (53) can also fall back to AP mode, so it needs the device's hotspot
 * password too: containsAp counts it, isAp does not.
 */
public class ApModuleManager {

    private static final int HYBIRD_MODULE_ID = 53;

    private ApModuleManager() {
    }

    public static boolean isAp(int moduleId) {
        return moduleId == ApModuleImpl.MODULE_ID || moduleId == 28 || moduleId == HeTApModuleImpl.MODULE_ID;
    }

    public static boolean containsAp(int moduleId) {
        return isAp(moduleId) || moduleId == HYBIRD_MODULE_ID;
    }
}
