package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.EJSFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A JS API module: a page calls {@code module.method(params)}; {@link JSBridge} hands the call to
 * {@link #callMethod} when the method is one of {@link #provideMethodNames()}.
 */
public interface IBridgeImpl {

    ArrayList<String> provideMethodNames();

    void callMethod(String method, EJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback);
}
