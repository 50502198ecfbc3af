package lib.mobile.app.custom.plugin;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

/** Answers a plugin's caller. */
public final class PluginCallbackHelper {
    public static final PluginCallbackHelper INSTANCE = new PluginCallbackHelper();

    private PluginCallbackHelper() {
    }

    /** Answers success with an empty result; nothing when there is no callback. */
    public void success(ResponseCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onResponse(new JsonObject());
        }
    }
}
