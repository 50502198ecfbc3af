/*
 * Share call taking a context, JSON, image and title, answering with JSON.
 */
package app.home.callback;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

public interface ShareApi {
    void share(Context context, String json, String image, String title, ResponseCallback<JsonObject> callback);
}
