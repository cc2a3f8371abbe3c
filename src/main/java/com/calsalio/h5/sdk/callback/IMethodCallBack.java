package com.calsalio.h5.sdk.callback;

/**
 * The outcome of a method an H5 page asked the app to run (AppJavaScriptsBridge.send): msgWhat 0 is success; a
 * String object is handed to the page as is.
 */
public interface IMethodCallBack {
    void onSucess(int msgWhat, Object object);

    void onFailed(int msgWhat, Object object);
}
