/*
 * One-call contract that checks a name and card pair, answering with JSON.
 */
package app.home.callback;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

public interface CredentialApi {
    void verify(String name, String card, ResponseCallback<JsonObject> callback);
}
