/*
 * Adapts the router's invoke, which takes a ResponseCallback, to an abstract invoke that takes an
 * ICallback and that subclasses implement, so each answer still reaches the router's callback.
 */
package lib.mobile.plugin.base;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.core.plugin.BaseAction;
import app.net.ResponseCallback;
import lib.mobile.frame.callback.ICallback;

/** A router action written against the framework's older plugin API (answers through {@link ICallback}). */
public abstract class BasePlugin extends BaseAction {

    public abstract void invoke(Context context, Map<String, String> params, ICallback<JsonObject> callback);

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // A null or an ICallback is passed straight through; a null stays null, so subclasses
        // receive no callback in that case.
        if (callback == null || callback instanceof ICallback) {
            invoke(context, params, (ICallback<JsonObject>) callback);
            return;
        }
        // Any other callback is wrapped so that each response and each failure is forwarded
        // unchanged to it.
        invoke(context, params, new ICallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }
}
