/*
 * Sends the "getLatestToken" plugin method, matched ignoring case, to the shared CustomSsoModel
 * singleton and hands every other method name to LocalSsoAction.
 */
package com.quaralia.app.project.plugin.sso;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.sso.action.LocalSsoAction;

import java.util.Map;

public class CustomSsoLocalPlugin extends LocalSsoAction {

    @Override
    public void getLatestToken(ResponseCallback<JsonObject> callBack) {
        getSsoModel().getLatestToken(callBack);
    }

    @Override
    public CustomSsoModel getSsoModel() {
        return CustomSsoModel.getInstance();
    }

    @Override
    public void invoke(Context context, Map<String, String> args, ResponseCallback<JsonObject> callback) {
        String action = args.get("method");//获得方法名
        // The "method" argument picks the action; any name other than getLatestToken goes to the
        // parent unchanged.
        if (action.equalsIgnoreCase("getLatestToken")) {
            getLatestToken(callback);
        } else {
            super.invoke(context, args, callback);
        }
    }
}
