package app.core.main.contract;

import app.net.ResponseCallback;

/** The start-up data model: app configuration, login state, tab list, hot-start report. */
public interface GuideInitModel {

    /** Whether a user is logged in. */
    boolean isLogin();

    /** Loads the app's start parameters; the answer is the parameters. */
    void loadAppConfig(ResponseCallback callback);

    void requestAppConfig(ResponseCallback<Object> callback);

    /** Refreshes the logged-in user's tab list; a null callback just refreshes the cache. */
    void requestTabList(ResponseCallback<Void> callback);

    void reportHotStart(ResponseCallback<com.google.gson.JsonObject> callback);
}
