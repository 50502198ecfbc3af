/*
 * Gives web pages three native calls, dispatched by name: one returns a default token from
 * TokenGenerator, and the other two start and stop BindingMqttService. startMqttService checks
 * four connection values from the page before starting the service. stopMqttService stops it
 * without conditions and always reports success.
 */
package com.quaralia.app.project.plugin;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.app.project.binding.service.BindingMqttService;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.auth.token.TokenGenerator;
import app.ejs.EJSFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JJEJSApi implements IBridgeImpl {
    public static String RegisterName = "jjEjsApi";

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("getToken");
        list.add("startMqttService");
        list.add("stopMqttService");
        return list;
    }

    @Override
    public void callMethod(String methodName, EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        // Exact, case-sensitive match; unknown names fall through and the callback is never
        // invoked.
        if (TextUtils.equals("getToken", methodName)) {
            getToken(view, webView, data, callback);
        } else if (TextUtils.equals("startMqttService", methodName)) {
            startMqttService(view, webView, data, callback);
        } else if (TextUtils.equals("stopMqttService", methodName)) {
            stopMqttService(view, webView, data, callback);
        }
    }

    public static void getToken(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        JSONObject result = new JSONObject();
        try {
            // If put throws, the stack trace is printed and an empty object is still returned as
            // success.
            result.put("token", TokenGenerator.createDefaultToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.applySuccess(result);
    }

    /**
     * Declared with android.webkit.WebView, so callMethod's EJSWebView is accepted here; only
     * getContext is used.
     */
    public static void startMqttService(EJSFragment view, WebView webView, JSONObject data, Callback callback) {
        // The page key is biaodiguid. All four values are required, and a missing key reads as an
        // empty string, which fails the call with bjm_value_error.
        String biaoduiguid = data.optString("biaodiguid");
        String uri = data.optString("uri");
        String username = data.optString("username");
        String pwd = data.optString("pwd");
        if (TextUtils.isEmpty(biaoduiguid) || TextUtils.isEmpty(uri) || TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            callback.applyFail(webView.getContext().getResources().getString(R.string.bjm_value_error));
        } else {
            BindingMqttService.startMqttService(webView.getContext(), biaoduiguid, uri, username, pwd);
            callback.applySuccess();
        }

    }

    public static void stopMqttService(EJSFragment view, EJSWebView webView, JSONObject data, Callback callback) {
        BindingMqttService.stopMqttService(webView.getContext());
        // Reported as success whether or not the service was running.
        callback.applySuccess();
    }
}
