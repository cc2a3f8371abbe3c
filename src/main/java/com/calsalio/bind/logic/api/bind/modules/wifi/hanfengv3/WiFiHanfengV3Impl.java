package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.wifi.UdpWiFiModule;

/**
 * The HanFeng V3 Wi-Fi module (ids 3 and 25). Its vendor engine is not part of this program, so the router is
 * handed over the phone's UDP link (UdpWiFiModule).
 */
public class WiFiHanfengV3Impl extends UdpWiFiModule {

    public WiFiHanfengV3Impl(Context context) {
        super(context, 3);
    }

    public static WiFiHanfengV3Impl initialize(Context context) {
        return new WiFiHanfengV3Impl(context);
    }
}
