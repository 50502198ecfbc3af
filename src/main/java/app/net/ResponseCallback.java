package app.net;

import com.google.gson.JsonObject;

/**
 * Answer of a request or of a router action: the result on success, or the error code, message and the
 * reply's data on failure.
 */
public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(int code, String message, JsonObject data);
}
