// Stand-in for the IM plugin's provider ("ccim.provider.*"), written from its callers. serverOperation: "login",
// "logout", "getAllGroups" (the signed-in user's chat groups and discussion rooms, fetched from the stand-in server's
// "im/getallgroups" at the business base), "getLastMsg" (no chats are kept here: an empty list); localOperation:
// "getAllGroups" and "getLastMsg" from what the last fetch kept. openNewPage: the chat, group, search and settings
// screens are the IM product's own and are not rebuilt, so each such call fails with a plain message.
package com.quaralia.ccim.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import app.base.ConfigStore;
import app.component.ActionProvider;
import app.core.base.net.RestClient;
import app.core.plugin.BaseAction;
import app.net.ResponseCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ImProvider extends ActionProvider {
    interface ImApi {
        @FormUrlEncoded
        @POST("im/getallgroups")
        Call<ResponseBody> getAllGroups(@Field("params") String params);
    }

    /** The groups of the last fetch (the IM's local copy); null until one succeeded or after logout. */
    JsonObject localGroups;

    @Override
    public void registerActions() {
        registerAction("serverOperation", new BaseAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) return;
                String method = String.valueOf(params.get("method"));
                if ("getAllGroups".equals(method)) {
                    fetchGroups(callback);
                } else if ("login".equals(method)) {
                    answer(callback, new JsonObject());
                } else if ("logout".equals(method)) {
                    localGroups = null;
                    answer(callback, new JsonObject());
                } else if ("getLastMsg".equals(method)) {
                    answer(callback, lastMessages());
                } else {
                    fail(callback, "IM stand-in has no method " + method);
                }
            }
        });
        registerAction("localOperation", new BaseAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) return;
                String method = String.valueOf(params.get("method"));
                if ("getAllGroups".equals(method)) {
                    answer(callback, localGroups != null ? localGroups.deepCopy() : emptyGroups());
                } else if ("getLastMsg".equals(method)) {
                    answer(callback, lastMessages());
                } else {
                    fail(callback, "IM stand-in has no method " + method);
                }
            }
        });
        registerAction("openNewPage", new BaseAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) return;
                fail(callback, "即时通讯页面（" + params.get("method") + "）不在本程序中");
            }
        });
    }

    void fetchGroups(ResponseCallback<JsonObject> callback) {
        ImApi api = RestClient.create(ConfigStore.INSTANCE.getString("business-rest-url"), ImApi.class);
        if (api == null) {
            fail(callback, "IM server address is not set");
            return;
        }
        api.getAllGroups("{}").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JsonObject reply = null;
                try (ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody()) {
                    JsonElement parsed = body == null ? null : JsonParser.parseString(body.string());
                    reply = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                } catch (IOException | RuntimeException e) {
                    reply = null;
                }
                JsonObject status = reply != null && reply.has("status") ? reply.getAsJsonObject("status") : null;
                if (status != null && status.get("code").getAsInt() == 1 && reply.get("custom").isJsonObject()) {
                    localGroups = reply.getAsJsonObject("custom");
                    answer(callback, localGroups.deepCopy());
                } else {
                    fail(callback, status != null ? status.get("text").getAsString() : "HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fail(callback, String.valueOf(t.getMessage()));
            }
        });
    }

    static JsonObject emptyGroups() {
        JsonObject o = new JsonObject();
        o.add("grouplist", new JsonArray());
        o.add("roomlist", new JsonArray());
        return o;
    }

    static JsonObject lastMessages() {
        JsonObject o = new JsonObject();
        o.add("infolist", new JsonArray());
        return o;
    }

    static void answer(ResponseCallback<JsonObject> callback, JsonObject result) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(result));
        }
    }

    static void fail(ResponseCallback<JsonObject> callback, String msg) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-1, msg, null));
        }
    }
}
