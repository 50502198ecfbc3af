/*
 * Requests of the password login. All but getTabList take a ResponseCallback that receives the
 * reply as a Gson JsonObject. getTabList takes no callback and gives nothing back to the caller.
 */
package com.mobile.app.api;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

/** Login requests of the account-and-password login (implemented by app.login.impl.LoginService). */
public interface LoginApi {
    void fetchTabList(ResponseCallback<JsonObject> callback);

    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void loginByPassword(Context context, String username, String password, ResponseCallback<JsonObject> callback);

    void loginByCredential(Context context, String pfxString, String password, ResponseCallback<JsonObject> callback);

    void getTabList();
}
