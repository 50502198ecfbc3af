/*
 * Home-screen data contract: most calls answer through a ResponseCallback carrying a JsonObject,
 * while clearCache and getSessionId run synchronously.
 */
package app.home.callback;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import java.util.Map;

public interface HomeApi{
    void fetchUser(Context context, ResponseCallback<JsonObject> callback);

    void fetchMenu(ResponseCallback<JsonObject> callback);

    void fetchNotice(String m, ResponseCallback<JsonObject> callback);

    void fetchBanner(String m, ResponseCallback<JsonObject> callback);

    void fetchSettings(ResponseCallback<JsonObject> callback);

    void clearCache();

    String getSessionId();

    void fetchDetail(String guid, ResponseCallback<JsonObject> callback);

    /**
     * Takes a form string and a separate string-to-string parameter map alongside the target url.
     */
    void postForm(Context context, String url, String form, Map<String, String> params, ResponseCallback<JsonObject> callback);
}
