package app.login.contract;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.ResponseCallback;

/** The user's own fields: cached copy, the server's copy, and the photo upload. */
public interface PersonalInfoModel {
    void loadCache(ResponseCallback<JsonObject> callback);

    void fetchRemote(ResponseCallback<JsonObject> callback);

    void uploadPhoto(String path, ResponseCallback callback);

    Map<String, String> getInfoMap();

    void saveInfo(String key, String info);

    String getInfo(String key);
}
