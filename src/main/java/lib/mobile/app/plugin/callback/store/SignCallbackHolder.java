package lib.mobile.app.plugin.callback.store;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

/** Holds the web page's callback that waits for the second sign pad's result. */
public class SignCallbackHolder {

    private static ResponseCallback<JsonObject> callback;

    public static ResponseCallback<JsonObject> getCallback() {
        return callback;
    }

    public static void setCallback(ResponseCallback<JsonObject> responseCallback) {
        callback = responseCallback;
    }
}
