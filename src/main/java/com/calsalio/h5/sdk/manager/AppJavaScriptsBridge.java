/*
 * Exposes native methods to the page's JavaScript through @JavascriptInterface. Results go back by
 * loading javascript: URLs that call functions on the page's webInterface object. Incoming calls
 * either run a proxied HTTP request, whose Rx result is serialized and returned, or are forwarded
 * to the IAppJavaScriptsInterface host, whose callbacks are routed to page functions along with
 * the callback id the page supplied. Every host call and every page callback is posted through the
 * held Activity's runOnUiThread, so nothing reaches the host or the WebView when that Activity is
 * null.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.Observable;
import rx.functions.Action1;

/**
 * @desction：可用于js回调到当前app的类，同时提供h5插件化的通信会回调当前app的方法
 */

public class AppJavaScriptsBridge {
    private final String TAG = HetH5SdkManager.COMMON_TAG + getClass().getSimpleName();
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private WebView webView;

    /**
     * The Activity only provides the UI thread and the WebView only receives javascript: URLs;
     * with either one null, the matching work is silently dropped.
     */
    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * These are webInterface function names that send() calls, not status strings passed as data.
     */
    static final String SUCCESS_CALLBACK = "success";
    static final String ERROR_CALLBACK = "error";


    /**
     * The signing flag is passed to H5HttpRequestApi unchanged. On success the whole ApiResult is
     * serialized with Gson and passed to webInterface.httpResponseSuccess with the success id. On
     * error only the throwable's message goes to httpResponseError with the error id, so a null
     * message reaches the page as the text null. invokeJsCallbackMethod moves delivery to the UI
     * thread, so it works whatever thread the observable emits on.
     */
    @JavascriptInterface
    public void relProxyHttp(String url, String data, final String type, final String sucessCallbackId, final String errorCallbackId, String needSign) {
        Logc.d("AppJavaScriptsBridge", "relProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId+" needSign"+needSign);
        Observable<ApiResult> observable = H5HttpRequestApi.getInstance().relProxyHttp(url, data, type, needSign);
        observable.subscribe(new Action1<ApiResult>() {
                                 @Override
                                 public void call(ApiResult apiResult) {
                                     String response = GsonUtil.getInstance().toJson(apiResult);
                                     invokeJsCallbackMethod("httpResponseSuccess", response, sucessCallbackId);

                                 }
                             },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg = throwable.getMessage();
                        Logc.e("h5 from http get message", msg);
                        invokeJsCallbackMethod("httpResponseError",msg, errorCallbackId);
                    }
                });

    }

    /**
     * Same flow as relProxyHttp, but through absProxyHttp with no signing flag; the page gets the
     * same two callback names either way.
     */
    @JavascriptInterface
    public void absProxyHttp(String url, String data, final String type, final String sucessCallbackId, final String errorCallbackId) {
        Logc.i("AppJavaScriptsBridge", "absProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        Observable<ApiResult> observable = H5HttpRequestApi.getInstance().absProxyHttp(url, data, type);
        observable.subscribe(new Action1<ApiResult>() {
                                 @Override
                                 public void call(ApiResult apiResult) {
                                     String response = GsonUtil.getInstance().toJson(apiResult);
                                     invokeJsCallbackMethod("httpResponseSuccess", response, sucessCallbackId);
                                 }
                             },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg = throwable.getMessage();
                        Logc.e("h5 from http get message", msg);
                        invokeJsCallbackMethod("httpResponseError",msg, errorCallbackId);

                    }
                });

    }


    /**
     * A null title is filtered inside the UI-thread task, after posting, so it never reaches the
     * host.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (title != null && appJavaScriptsInterface != null) {
                    appJavaScriptsInterface.setTitle(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void onLoadH5Failed(final int code, final String message) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (appJavaScriptsInterface != null) {
                    appJavaScriptsInterface.onLoadH5Failed(code, message);
                }
            });
        }
    }

    /**
     * invokeJsMethod and invokeJsCallbackMethod also use this to report an empty method name.
     */
    @JavascriptInterface
    public void tips(final String msg) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (msg != null && appJavaScriptsInterface != null) {
                    appJavaScriptsInterface.tips(msg);
                }
            });
        }
    }

    /**
     * Both steps go through runOnUiThread in this order, so the loadUrl carrying
     * webInterface.ready with the host's getModeJson runs before the host's onWebViewCreate.
     */
    @JavascriptInterface
    public void config(String json) {
        ready(appJavaScriptsInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(() -> {
                appJavaScriptsInterface.onWebViewCreate();
            });
        }
    }

    /**
     * With msgWhat 0, onSucess calls webInterface.success with the callback's String, or with the
     * text of msgWhat when the object is not a String. Any other msgWhat in onSucess, and every
     * onFailed, calls webInterface.error with the error id. Example: onSucess(3, null) loads
     * webInterface.error('3', errorCallbackId).
     */
    @JavascriptInterface
    public void send(final String methodName, final String sucCallbackId, final String errorCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                appJavaScriptsInterface.send(methodName, new IMethodCallBack() {
                    @Override
                    public void onSucess(int msgWhat, Object object) {
                        if (msgWhat == 0) {
                            if (object != null && object instanceof String) {
                                String msg = (String) object;
                                invokeJsCallbackMethod(SUCCESS_CALLBACK, msg, sucCallbackId);
                            } else {
                                invokeJsCallbackMethod(SUCCESS_CALLBACK, String.valueOf(msgWhat), sucCallbackId);
                            }
                        } else {
                            if (object != null && object instanceof String) {
                                String msg = (String) object;
                                invokeJsCallbackMethod(ERROR_CALLBACK, msg, errorCallbackId);
                            } else {
                                invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(msgWhat), errorCallbackId);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int msgWhat, Object object) {
                        if (object != null && object instanceof String) {
                            String msg = (String) object;
                            invokeJsCallbackMethod(ERROR_CALLBACK, msg, errorCallbackId);
                        } else {
                            invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(msgWhat), errorCallbackId);
                        }
                    }
                });
            });

        }
    }

    /**
     * Calls any webInterface function by name with one JSON argument; an empty name is reported
     * through tips instead.
     */
    public void setExtensionMethods(String methodName, String json) {
        invokeJsMethod(methodName, json);
    }

    public void ready(String json) {
        invokeJsMethod("ready", json);
    }

    public void repaint(String json) {
        invokeJsMethod("repaint", json);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // A null passes through, and the caller's concatenation then puts the four characters null
        // between the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again: it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The method name is inserted unescaped, so it must be a valid JavaScript member name; only
     * the JSON argument is escaped.
     */
    private void invokeJsMethod(final String methodName, final String json) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (webView != null) {
                    webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJsString(json) + "')");
                }
            });
        }
    }

    /**
     * Adds the callback id as a second quoted, escaped argument, e.g.
     * webInterface.nativeResponse('{...}','id1'). The id goes back exactly as the page supplied
     * it.
     */
    private void invokeJsCallbackMethod(final String methodName, final String json, final String callbackId) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (webView != null) {
                    webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJsString(json) + "','" + escapeJsString(callbackId) + "')");
                }
            });
        }
    }


    /**
     * The action is classified by substring: common/title gives 10001, common/right 10002,
     * common/left 10003, common/dialog 10004, and anything else 10000. The checks run in that
     * order, so an action containing both common/title and common/left gets 10001. An empty action
     * does nothing, and the page never gets a reply.
     */
    @JavascriptInterface
    public void h5SendDataToNative(String action, String json, final String sucessCallbackId, final String failedCallbackId) {
        if (!TextUtils.isEmpty(action)) {
            int code = 10000;
            if (action.contains("common/title")) {
                code = 10001;
            } else if (action.contains("common/right")) {
                code = 10002;
            } else if (action.contains("common/left")) {
                code = 10003;
            } else if (action.contains("common/dialog")) {
                code = 10004;
            }
            // Copied into a final local because the lambda can only capture effectively final
            // variables, and code is reassigned above.
            final int actionCode = code;
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (appJavaScriptsInterface != null) {
                        // Both outcomes call webInterface.nativeResponse and only the callback id
                        // differs, so the outcome is told by which id comes back.
                        appJavaScriptsInterface.h5SendDataToNative(actionCode, action, json, new IH5CallBack() {
                            @Override
                            public void onSucess(String json) {
                                invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                            }

                            @Override
                            public void onFailed(String json) {
                                invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Same routing as h5SendDataToNative without a payload, and always with action code 0; an
     * empty action gets no reply.
     */
    @JavascriptInterface
    public void h5GetDataFromNative(String action, final String sucessCallbackId, final String failedCallbackId) {
        if (!TextUtils.isEmpty(action)) {
            Logc.d(TAG, action + sucessCallbackId);
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.h5GetDataFromNative(0, action, new IH5CallBack() {

                            @Override
                            public void onSucess(String json) {
                                invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                            }

                            @Override
                            public void onFailed(String json) {
                                invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                            }
                        });
                    }
                });
            }
        }
    }

}
