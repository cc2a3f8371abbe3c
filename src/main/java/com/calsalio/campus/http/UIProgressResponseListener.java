package com.calsalio.campus.http;

/** Download progress, handed on to the screen as bytes written so far, the whole length (-1 unknown) and done. */
public abstract class UIProgressResponseListener implements ProgressResponseListener {

    @Override
    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
        onUIResponseProgress(bytesRead, contentLength, done);
    }

    public abstract void onUIResponseProgress(long bytesWrite, long contentLength, boolean done);
}
