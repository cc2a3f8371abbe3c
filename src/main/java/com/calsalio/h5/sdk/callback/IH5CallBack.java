package com.calsalio.h5.sdk.callback;

/**
 * The app's answer to one request of an H5 page: the JSON handed back to the page's success or failure callback.
 */
public interface IH5CallBack {
    void onSucess(String json);

    void onFailed(String json);
}
