/*
 * Service catalogue contract: fetch all, a list by code, or one entry by guid, each as JSON.
 */
package app.home.callback;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

public interface ServiceApi{
    void fetchAll(ResponseCallback<JsonObject> callback);

    void fetchList(String code, ResponseCallback<JsonObject> callback);

    void fetchInfo(String guid, ResponseCallback<JsonObject> callback);
}
