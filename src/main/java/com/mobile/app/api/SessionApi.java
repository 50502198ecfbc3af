package com.mobile.app.api;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import java.util.Map;

/**
 * Operations on the logged-in account (implemented by app.login.impl.AccountManager): user info, SSO
 * login with extra parameters, the login id, clearing the login, the platform-version check, the gesture
 * setting and closing the message store. Not the main page's app.core.login.api.SessionApi.
 */
public interface SessionApi {
    void getUserInfoOptimized(Context context, ResponseCallback<JsonObject> callback);

    void loginWithSsoParams(Context context, String loginId, String password, Map<String, String> params, ResponseCallback<JsonObject> callback);

    String getLoginId();

    void clearLoginInfo();

    void checkUserVersion(Context context, String server, String username, String password, ResponseCallback callback);

    void checkGesturePassword(ResponseCallback<JsonObject> callback);

    void disconnectMessageDb();
}
