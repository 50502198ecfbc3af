/*
 * Routes push-plugin method calls to the CustomPushManager singleton for registration,
 * unregistration and the debug toggle. Methods it does not recognize get no callback.
 */
package com.quaralia.app.project.plugin.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import lib.frame.push.plugin.BasePushPlugin;

import java.util.Map;

public class CustomPushPlugin extends BasePushPlugin {

    public Gson gson;

    @Override
    public void invoke(Context context, Map<String, String> paramStringMap,
                       ResponseCallback<JsonObject> callBack) {
        if (gson == null) {
            gson = new Gson();
        }
        String method = paramStringMap.get("method");
        String isOpen = paramStringMap.get("isopen");
        String isReRegister = paramStringMap.get("isreregister");
        String issqueezed = paramStringMap.get("issqueezed");

        // Accepts either "registerXG" or the parent's RegisterPush name. With isreregister "1" it
        // registers with XG even when a token is already cached.
        if (TextUtils.equals("registerXG", method) || TextUtils.equals(RegisterPush, method)) {
            if (TextUtils.equals("1", isReRegister)) {
                CustomPushManager.getInsatance().reRegisterXG(callBack);
            }
            else {
                CustomPushManager.getInsatance().registerXG(callBack);
            }
        }
        else if (TextUtils.equals(UnRegisterXG, method) || TextUtils.equals(UnRegisterPush, method)) {
            // When issqueezed is "1", only the local push status is cleared.
            CustomPushManager.getInsatance().unRegisterXG(callBack, TextUtils.equals(issqueezed, "1"));
        }
        else if (TextUtils.equals(EnableDebug, method)) {
            // isopen "1" enables debug and any other value disables it. No callback is invoked for
            // this method.
            CustomPushManager.getInsatance().enableDebug(TextUtils.equals(isOpen, "1"));
        }
    }
}
