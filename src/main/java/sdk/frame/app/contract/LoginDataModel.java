package sdk.frame.app.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.ResponseCallback;

/** The account + password login page's data: the token request, the tab list, the user info. */
public interface LoginDataModel {
    void login(Context context, String loginId, String password, Map<String, String> extes, ResponseCallback<JsonObject> callback);

    void fetchTabList(ResponseCallback<JsonObject> callback);

    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);
}
