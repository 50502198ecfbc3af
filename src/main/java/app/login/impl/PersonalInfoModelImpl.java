/*
 * Loads the signed-in user's profile from a per-login-id cache or from the server, and keeps it
 * flattened into infoMap. loadCache gives stored values without a network call, and fetchRemote
 * refreshes them; only fetchRemote writes the cache. uploadPhoto merges its reply into infoMap
 * without caching it. Server replies also copy selected header fields into the session's user
 * record. rowInfo is a separate map that only saveInfo and getInfo use, and loads never touch it.
 */
package app.login.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.rxjava.bean.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.login.contract.PersonalInfoModel;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;
import app.usercenter.UserCenterApi;
import io.reactivex.Observable;

/**
 * The user's own fields for the personal info page. The server's copy (platform user/getuserdetail) is
 * cached per login id, so that the page shows the last known values at once; the header fields
 * (displayname, ouname, title, photo) are also written back into the signed-in user's record.
 */
public class PersonalInfoModelImpl implements PersonalInfoModel {

    public final Context context;
    /** The fields as the server gave them (mobile, email, telephonehome, ...). */
    public Map<String, String> infoMap;
    /** Values of the rows, keyed by the row's tag map (see PersonalInfoPresenter.addUserInfo). */
    public final Map<String, String> rowInfo = new HashMap<>();

    /**
     * infoMap stays null until a load succeeds, so getInfoMap can return null.
     */
    public PersonalInfoModelImpl(Context context) {
        this.context = context;
    }

    String cacheKey() {
        // Depends on the current loginid, so each account reads its own entry. A missing loginid
        // gives "personal_info_".
        return "personal_info_" + UserSession.getInstance().getUserInfo().optString("loginid");
    }

    @Override
    public void loadCache(ResponseCallback<JsonObject> callback) {
        String cached = ConfigStore.INSTANCE.getString(cacheKey());
        if (TextUtils.isEmpty(cached)) {
            // Nothing stored is reported as failure -1, and nothing is parsed.
            callback.onFailure(-1, null, null);
            return;
        }
        // Malformed text or a non-object value throws here; it is not caught.
        JsonObject json = JsonParser.parseString(cached).getAsJsonObject();
        infoMap = toMap(json);
        callback.onResponse(json);
    }

    @Override
    public void fetchRemote(ResponseCallback<JsonObject> callback) {
        Observable<BaseData<JsonObject>> request = UserCenterApi.getUserDetail();
        if (request == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The whole reply is stored, so the next loadCache returns the same JSON.
                ConfigStore.INSTANCE.putString(cacheKey(), data.toString());
                infoMap = toMap(data);
                mergeIntoUser(data);
                callback.onResponse(data);
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    @Override
    public void uploadPhoto(String path, ResponseCallback callback) {
        Observable<BaseData<JsonObject>> request;
        try {
            // An empty path or an IOException leaves the request null, which is then reported as
            // failure -1.
            request = TextUtils.isEmpty(path) ? null : UserCenterApi.uploadPhoto(new File(path));
        } catch (java.io.IOException e) {
            request = null;
        }
        if (request == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                if (infoMap == null) {
                    // An upload before any load starts from an empty map.
                    infoMap = new HashMap<>();
                }
                // putAll overwrites the keys in the reply and keeps every other field.
                infoMap.putAll(toMap(data));
                mergeIntoUser(data);
                callback.onResponse(data);
            }

            @Override
            public void onError(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    /** Header fields of the reply go into the signed-in user's record (read by the "mine" page). */
    void mergeIntoUser(JsonObject data) {
        try {
            JSONObject user = UserSession.getInstance().getUserInfo();
            for (String key : new String[]{"displayname", "ouname", "title", "src", "photoexist", "mobile"}) {
                // Only keys that are present and not JSON null are copied. Absent fields keep
                // their old values in the record.
                if (data.has(key) && !data.get(key).isJsonNull()) {
                    user.put(key, data.get(key).getAsString());
                }
            }
            // The whole record is written back as a JSON string. A JSONException stops the loop
            // and is ignored, without telling the caller.
            UserSession.getInstance().setAccountName(user.toString());
        } catch (JSONException ignored) {
        }
    }

    static Map<String, String> toMap(JsonObject json) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            // For example, {"mobile":"123","age":30,"tags":["a"],"x":null} becomes mobile "123",
            // age "30", tags "[\"a\"]" and x "".
            map.put(e.getKey(), v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    @Override
    public Map<String, String> getInfoMap() {
        return infoMap;
    }

    @Override
    public void saveInfo(String key, String info) {
        // Keyed by the caller's string. getInfo returns null for a key never saved.
        rowInfo.put(key, info);
    }

    @Override
    public String getInfo(String key) {
        return rowInfo.get(key);
    }
}
