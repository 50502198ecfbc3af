/*
 * Exposes one bridge method, getUserAuthCode, which callMethod dispatches to by name. The base
 * implementation always answers with a failure, so subclasses override getUserAuthCode to supply a
 * code.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.EJSFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The auth JS module ({@value #RegisterName}); the app registers its own subclass (WplAuthApi)
 * that gets the code from the server.
 */
public class AuthApi implements IBridgeImpl {
    public static final String RegisterName = "auth";

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("getUserAuthCode");
        return list;
    }

    @Override
    public void callMethod(String method, EJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
        // Any other method name is ignored and its callback is never called.
        if ("getUserAuthCode".equals(method)) {
            getUserAuthCode(fragment, webView, params, callback);
        }
    }

    public void getUserAuthCode(EJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
        // Default answer; overrides replace it with a real code.
        callback.applyFail("getUserAuthCode is not available");
    }
}
