package com.calsalio.h5.sdk.callback;

/**
 * What a screen showing an H5 page answers for the page, called on the UI thread by AppJavaScriptsBridge.
 */
public interface IAppJavaScriptsInterface {
    /** The page's title. */
    void setTitle(String title);

    /** The page could not load (code and message from the page). */
    void onLoadH5Failed(int code, String message);

    /** A message the page wants shown. */
    void tips(String message);

    /** The JSON the page gets with "ready" once it has asked for its configuration. */
    String getModeJson();

    /** The page has asked for its configuration and is ready. */
    void onWebViewCreate();

    /** The page asks the app to run a method. */
    void send(String methodName, IMethodCallBack callBack);

    /** The page sends data (action, JSON); type marks common actions (10001 title, 10002 right, 10003 left, 10004 dialog). */
    void h5SendDataToNative(int type, String action, String json, IH5CallBack callBack);

    /** The page asks the app for data. */
    void h5GetDataFromNative(int type, String action, IH5CallBack callBack);
}
