package com.calsalio.campus.http;

import android.os.Handler;
import android.os.Looper;

/** Download progress, handed on to the screen on the main thread as bytes written so far, the whole length (-1 unknown) and done. */
public abstract class UIProgressResponseListener implements ProgressResponseListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onResponseProgress(final long bytesRead, final long contentLength, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIResponseProgress(bytesRead, contentLength, done);
            }
        });
    }

    public abstract void onUIResponseProgress(long bytesWrite, long contentLength, boolean done);
}
