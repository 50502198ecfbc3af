package com.quaralia.ejs.jsbridge;

import android.webkit.JavascriptInterface;

import com.quaralia.ejs.view.webview.EJSWebView;

/**
 * The object a page sees as {@value #NAME}: {@code EJSBridgeNative.call(module, method,
 * JSON.stringify(params), callbackId)}. The answer comes back as
 * {@code EJSBridge.onCallback(callbackId, {code, msg, result})} (see {@link Callback}). A host
 * without a script engine delivers a page's call by calling {@link #call} on this same object.
 */
public class JSBridgeInterface {
    public static final String NAME = "EJSBridgeNative";

    private final EJSWebView webView;

    public JSBridgeInterface(EJSWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(String module, String method, String params, String callbackId) {
        JSBridge.callJava(webView.getFragment(), webView, module, method, params, new Callback(webView, callbackId));
    }
}
