package app.component;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.core.plugin.BaseAction;
import app.net.ResponseCallback;

/**
 * The action that answers a fixed failure, used when a path names no registered provider or action.
 */
public class RouterResponse extends BaseAction {
    private final int code;
    private final String message;

    public RouterResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }
}
