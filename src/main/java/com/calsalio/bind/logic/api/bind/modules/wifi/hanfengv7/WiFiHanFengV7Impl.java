package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.wifi.UdpWiFiModule;

/**
 * The HanFeng V7 Wi-Fi module (ids 11, 24 and 29). Its vendor engine is not part of this program, so the router
 * is handed over the phone's UDP link (UdpWiFiModule).
 */
public class WiFiHanFengV7Impl extends UdpWiFiModule {

    public WiFiHanFengV7Impl(Context context) {
        super(context, 11);
    }

    public static WiFiHanFengV7Impl initialize(Context context) {
        return new WiFiHanFengV7Impl(context);
    }
}
