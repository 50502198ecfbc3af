// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk, "quick login"), a carrier sign-in
// service that no registry serves. Plain stand-in: it lets the login screen run and always reports that no
// carrier login is available (no SIM / number can be identified), as the SDK does on such a device.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.view.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /** The SDK's result code for "the SIM card / number can't be identified". */
    public static final String CODE_NO_CARRIER_LOGIN = "200010";

    private static AuthnHelper instance;

    private LoginPageInListener pageInListener;
    private AuthThemeConfig authThemeConfig;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setPageInListener(LoginPageInListener listener) {
        this.pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        this.authThemeConfig = config;
    }

    /** Number pre-fetch: always fails here (no carrier login available). */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener, int requestCode) {
        reportUnavailable(listener, requestCode);
    }

    /** Opens the carrier's authorization page: there is none here, so it fails the same way. */
    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        reportUnavailable(listener, requestCode);
    }

    public void quitAuthActivity() {
    }

    private static void reportUnavailable(TokenListener listener, int requestCode) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NO_CARRIER_LOGIN);
            result.put("desc", "无法识别sim卡或没有sim卡");
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(requestCode, result));
    }
}
