package com.mobile.app.api;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

/** Account checks around a login: SMS codes and trusted devices (implemented by app.login.impl.LoginService). */
public interface AccountApi {
    void sendSmsCode(String phone, String name, ResponseCallback<JsonObject> callback);

    void addReliableDevice(String username, String password, String smsCode, ResponseCallback<JsonObject> callback);

    void verifySmsCode(String account, String smsCode, ResponseCallback<JsonObject> callback);
}
