/*
 * Server-side SSO plugin that matches the "method" argument ignoring case and sends "refreshToken"
 * and "cancelToken" to the CustomSsoModel singleton; every other method goes to ServerSsoAction.
 */
package com.quaralia.app.project.plugin.sso;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.sso.action.ServerSsoAction;

import java.util.Map;

public class CustomSsoPlugin extends ServerSsoAction {
    @Override
    public CustomSsoModel getSsoModel() {
        return CustomSsoModel.getInstance();
    }

    @Override
    public void cancelToken(ResponseCallback<JsonObject> callBack) {
        getSsoModel().cancelAuthorize(callBack);
    }

    @Override
    public void invoke(Context context, Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String action = args.get("method");//获得方法名
        String isforce = args.get("isforce");// 是否强制刷新
        String isautologout = args.get("isautologout");// 0:不自动登出；非0：默认自动登出
        if (action.equalsIgnoreCase("refreshToken")) {
            refreshToken(isautologout, isforce, callback);
        } else if ("cancelToken".equalsIgnoreCase(action)) {
            cancelToken(callback);
        } else {
            super.invoke(context, args, callback);
        }
    }

    @Override
    public void refreshToken(String isautologout, String isforce, ResponseCallback<JsonObject> callBack) {
        boolean isAutoLogout;
        // Only the exact string "0" turns auto logout off; null, empty, "false" or any other value
        // keep it on.
        if (TextUtils.isEmpty(isautologout) || !TextUtils.equals(isautologout, "0")) {
            isAutoLogout = true;
        } else {
            isAutoLogout = false;
        }

        // Only the exact string "1" forces a refresh request; any other value, null included, goes
        // through refreshTokenIfExpires.
        if (TextUtils.equals(isforce, "1")) {
            getSsoModel().refreshToken(isAutoLogout, callBack);
        } else {
            getSsoModel().refreshTokenIfExpires(isAutoLogout, callBack);
        }
    }
}
