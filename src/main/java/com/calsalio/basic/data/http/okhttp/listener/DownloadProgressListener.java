package com.calsalio.basic.data.http.okhttp.listener;

/** Hears one download of {@link com.calsalio.basic.data.api.utils.Api}; every call arrives on the main thread. */
public interface DownloadProgressListener {
    void onStart();

    /** bytesRead so far of contentLength (-1 when the server did not say); done once the body is read. */
    void update(long bytesRead, long contentLength, boolean done);

    void onFailed(Throwable e);

    /** The path of the saved file. */
    void onComplete(String filePath);
}
