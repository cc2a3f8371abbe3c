package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.tencent.smtt.sdk.WebView;

/**
 * Connects an H5 page to the screen showing it: the page reaches the screen (its IAppJavaScriptsInterface) through
 * an {@link AppJavaScriptsBridge} added to the WebView as {@link #JS_INTERFACE_NAME}, and the screen hands the page
 * data through this manager.
 */
public class HtmlFiveManager {
    /** The name the page calls the app by: window.bindJavaScript.h5GetDataFromNative(...). */
    public static final String JS_INTERFACE_NAME = "bindJavaScript";

    private final AppJavaScriptsBridge bridge;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public HtmlFiveManager(Activity activity, WebView webView, IAppJavaScriptsInterface appJavaScriptsInterface) {
        bridge = new AppJavaScriptsBridge(appJavaScriptsInterface, activity, webView);
        webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
    }

    /** Hands the page new running data (JSON): the page's webInterface.repaint. */
    public void updateRunData(String json) {
        bridge.repaint(json);
    }
}
