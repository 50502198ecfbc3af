/*
 * Handles SSO requests answered from local state. invoke reads the method parameter and routes it,
 * ignoring case, to one of four actions: read the stored token, ask the token manager for its
 * latest token, tear down the token models, or save a token passed in. The TokenManager singleton
 * backs the token calls, and the stored token JSON is read from ConfigStore.
 */
package app.sso.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.net.ResponseCallback;
import app.core.plugin.BaseAction;

import app.auth.token2.TokenManager;
import app.auth.token2.TokenPresenter;
import app.base.ConfigStore;

import java.util.Map;

public class LocalSsoAction extends BaseAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Stops here when checkNotNull rejects the map; any method name that matches no branch
        // falls through to dataError.
        if (!checkNotNull(params, callback)) return;
        String method = params.get("method");
        if ("getToken".equalsIgnoreCase(method)) {
            getToken(callback);
        } else if ("getLatestToken".equalsIgnoreCase(method)) {
            getLatestToken(callback);
        }
        // 释放model
        else if ("destroySsoModel".equalsIgnoreCase(method)) {
            destroySsoModel(callback);
        } else if ("saveToken".equalsIgnoreCase(method)) {
            saveToken(params, callback);
        } else {
            dataError(callback);
        }
    }

    public TokenPresenter getSsoModel() {
        return TokenManager.getInstance();
    }

    public void getToken(ResponseCallback<JsonObject> callback) {

        JsonObject jsonObject = new JsonObject();
        // The stored value is a JSON object string. When it is empty, fails to parse or is not an
        // object, the caller gets an empty JsonObject instead of an error.
        String userToken = ConfigStore.INSTANCE.getString("key_userToken");
        try {
            if (!TextUtils.isEmpty(userToken)) {
                jsonObject = JsonParser.parseString(userToken).getAsJsonObject();
            }
        } catch (Exception ignored) {

        } finally {
            // Because this runs in finally, a non-null callback is answered exactly once on every
            // path through the try.
            if (callback != null) callback.onResponse(jsonObject);
        }
    }

    public void getLatestToken(ResponseCallback<JsonObject> callback) {
        getSsoModel().getLatestToken(callback);
    }

    public void destroySsoModel(ResponseCallback<JsonObject> callback) {
        // Both static teardown calls run before the callback, which then receives null.
        TokenPresenter.destroySsoModel();
        TokenManager.destroySsoModel();
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 保存 smslogintoken 中的令牌
     */
    public void saveToken(Map<String, String> params, ResponseCallback<JsonObject> callback) {
        try {
            String token = params.get("smslogintoken");
            Gson gson = new Gson();
            // Any parse or save exception is caught below and reported as failure code -1 with
            // null details.
            JsonObject tokenJson = gson.fromJson(token, JsonObject.class);
            TokenManager.getInstance().saveToken(tokenJson);
            if (callback != null) {
                callback.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onFailure(-1, null, null);
        }
    }
}
