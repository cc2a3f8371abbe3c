package com.calsalio.bind.logic.api.bind.callback.type;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;

/**
 * A Wi-Fi smart-config module: it is given the router's SSID and password, then startConfig sends them to the
 * devices around.
 */
public interface WiFiModuleFactory extends BaseFactory {
    void setSSID(String ssid);

    void setSSIDPassword(String pass);
}
