/*
 * Asynchronous contract whose four methods each report a JsonObject through a ResponseCallback;
 * three also take a params string.
 */
package app.home.callback;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

public interface AuthApi2{
    void fetchStatus(ResponseCallback<JsonObject> callback);

    void fetchToken(String params, ResponseCallback<JsonObject> callback);

    void fetchCode(String params, ResponseCallback<JsonObject> callback);

    void verifyCode(String params, ResponseCallback<JsonObject> callback);
}
