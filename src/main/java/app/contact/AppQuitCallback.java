/*
 * Exits the whole app through the app manager when the server call finishes, on success and on
 * failure alike, so neither the result nor the response body changes what happens.
 */
package app.contact;

import com.quaralia.core.util.EpointAppManager;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

public class AppQuitCallback implements ResponseCallback<JsonObject> {

    public AppQuitCallback(MainStatusFragment mainStatusFragment) {}

    /**
     * @param response 服务器响应
     */
    @Override
    public void onResponse(JsonObject response) {
        EpointAppManager.getInstance().exitApp();
    }

    /**
     * @param code     错误码。
     * @param msg      错误信息。
     * @param response 服务器响应。
     */
    @Override
    public void onFailure(int code, String msg, JsonObject response) {
        // Failure takes the same exit path, so a failed request still ends the app.
        EpointAppManager.getInstance().exitApp();
    }

}
