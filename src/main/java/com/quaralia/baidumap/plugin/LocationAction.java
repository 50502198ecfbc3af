package com.quaralia.baidumap.plugin;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.core.plugin.BaseAction;
import app.net.ResponseCallback;

/**
 * The "location" action of the Baidu map provider. The app's own plugin answers the methods it knows and
 * hands the rest here, where they are parameter errors.
 */
public class LocationAction extends BaseAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        dataError(callback);
    }
}
