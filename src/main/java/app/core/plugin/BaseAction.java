package app.core.plugin;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.ResponseCallback;

/**
 * One action of a router provider, reached through the path "plugin.provider.action".
 */
public abstract class BaseAction {

    public abstract void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback);

    /**
     * Requests that carry data; an action that reads only its params is served by the params form.
     */
    public void invoke(Context context, Map<String, String> params, Object data, ResponseCallback<JsonObject> callback) {
        invoke(context, params, callback);
    }

    /**
     * Answers a parameter error and returns false when value is null.
     */
    public boolean checkNotNull(Object value, ResponseCallback<JsonObject> callback) {
        if (value == null) {
            dataError(callback);
            return false;
        }
        return true;
    }

    public void dataError(ResponseCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(-1, "参数错误", null);
        }
    }
}
