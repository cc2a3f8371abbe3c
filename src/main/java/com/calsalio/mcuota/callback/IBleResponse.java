/*
 * Callbacks that report the start, progress, finish or failure of a BLE exchange, each carrying a
 * BleMessage.
 */
package com.calsalio.mcuota.callback;

import com.calsalio.mcuota.bean.BleMessage;

public interface IBleResponse {
    void onFinishMessage(BleMessage bleMessage);

    void onStartMessage(BleMessage bleMessage);

    void onFialedMessage(BleMessage bleMessage);

    void onProgressMessage(BleMessage bleMessage);
}
