/*
 * No-op DeviceCollectCallback; callers override OnNotify only for the notifications they handle.
 */
package com.calsalio.campus.ble;

import fentania.android.buletooth.DeviceCollectCallback;

public class StateChange implements DeviceCollectCallback {

    @Override
    public void OnNotify(String paramString) {

    }

}
