package com.mobile.app.api;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

/** Resets an account's password with an SMS code (implemented by app.login.impl.SmsPasswordReset). */
public interface PasswordResetApi {
    void resetPasswordBySms(String account, String newPassword, String smsCode, ResponseCallback<JsonObject> callback);
}
