/*
 * Loads one person's detail record through the router, keeps the last successful reply, and lets
 * getUserDetailInfo flatten it into five string fields that sync sends on as a recent contact. A
 * fetch (or its alias loadUserDetail) must succeed before either of those has data: until then
 * getUserDetailInfo is empty and sync does nothing. The detail field is the only state the calls
 * share, and each successful fetch replaces it.
 */
package app.login.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.net.ResponseCallback;
import app.router.Router;

/**
 * One person's details from the address book ("contact.provider.serverOperation" getUserDetailDimension), by
 * user guid or, when that is empty, by IM sequence id; {@link #sync()} records the person as a recent contact.
 */
public class ContactDetailModel {
    private final Context context;
    private final String userGuid;
    private final String sequenceId;
    private final boolean optimizePhoto;
    /**
     * Set only on success, so a failed fetch keeps the previous reply.
     */
    private JsonObject detail;

    public ContactDetailModel(Context context, String userGuid, String sequenceId, boolean optimizePhoto) {
        this.context = context;
        this.userGuid = userGuid;
        this.sequenceId = sequenceId;
        this.optimizePhoto = optimizePhoto;
    }

    public void fetch(ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "getUserDetailDimension");
        // Sent as "1" or "0" from the constructor flag.
        params.put("photourl_optimize", optimizePhoto ? "1" : "0");
        // Only one identifier goes out, and userGuid wins. When both are empty, sequenceid is
        // still sent with that empty or null value.
        if (!TextUtils.isEmpty(userGuid)) {
            params.put("userguid", userGuid);
        } else {
            params.put("sequenceid", sequenceId);
        }
        Router.getInstance().routePathWithParams(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Stored before the caller is told, so its onResponse can already call
                // getUserDetailInfo or sync.
                detail = data;
                if (callback != null) callback.onResponse(data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callback != null) callback.onFailure(code, msg, data);
            }
        });
    }

    public void loadUserDetail(ResponseCallback<JsonObject> callback) {
        fetch(callback);
    }

    /** The loaded person as the recent-contact fields; empty before a load succeeded. */
    public Map<String, String> getUserDetailInfo() {
        Map<String, String> info = new HashMap<>(6);
        if (detail == null) return info;
        for (String key : new String[]{"userguid", "photourl", "displayname", "title", "sequenceid"}) {
            JsonElement value = detail.get(key);
            // A missing key or a JSON null becomes "", so all five keys are always present once a
            // reply is loaded.
            info.put(key, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        return info;
    }

    /** Records the loaded person as a recent contact. */
    public void sync() {
        if (detail == null) return;
        // The "method" key goes into this map alongside the five fields. The null callback means
        // the result of the call is not observed.
        Map<String, String> params = new HashMap<>(getUserDetailInfo());
        params.put("method", "addRecentContact");
        Router.getInstance().routePathWithParams(context, "contact.provider.localOperation", params, null);
    }
}
