package com.calsalio.hetbleotasdk.callback;

/**
 * What a firmware upgrade over Bluetooth reports while it runs. Calls may come from a Bluetooth or
 * worker thread.
 */
public interface IOtaProcedure {

    /** The device agreed to be upgraded; the file goes over next. */
    void onStartUpgrade();

    /** A note on the way, e.g. "Disconnected". */
    void onMessage(String message);

    /** Percent of the file the device has taken, 0 to 100. */
    void onProgress(int progress);

    /** The device has the whole file. */
    void onCompleted();

    /** The upgrade stopped; nothing more is reported. */
    void onError(String error);
}
