/*
 * Callback that reports bytes read against total length, plus a done flag.
 */
package com.calsalio.campus.http;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
