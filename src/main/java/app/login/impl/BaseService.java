/*
 * Implements the start-page model on one shared OkHttp client. Each platform call builds a JSON
 * params object and hands it to post, which delivers the reply's custom object, or a failure, on
 * the main thread. The parameter calls flatten the returned params object into ConfigStore through
 * saveParams before passing it on. requestTabList stores the tab list under the login id read when
 * the call starts. checkMobileVersion uses a separate Rx request instead of post, and
 * saveBztParams layers the current area's entries over the common ones in the same store.
 */
package app.login.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.ConfigStore;
import app.core.main.contract.GuideInitModel;
import app.net.ResponseCallback;
import app.service.ServiceLocator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app-parameter model of the start pages: the app's start parameters (a flat object of setting keys,
 * saved into ConfigStore), the login state, the tab list of the signed-in user (cached per login id under
 * "tab_list_&lt;loginid&gt;") and the hot-start report. Requests go to the platform REST base
 * (ICommonInfoProvider.getTenantId) as form posts of one field "params" (a JSON text); the reply envelope is
 * {"status":{"code":1,"text":""},"custom":...}. Answers arrive on the main thread.
 */
public class BaseService implements GuideInitModel {

    /**
     * Created lazily by client() and shared by every BaseService instance, so all calls reuse one
     * client and its connection pool.
     */
    private static OkHttpClient client;

    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Synchronized so that two threads calling at once cannot build two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }

    @Override
    public boolean isLogin() {
        return commonInfoProvider.isLoggedIn();
    }

    /** getappparams: the app's parameters, saved into the settings; the answer is the parameter object. */
    @Override
    public void loadAppConfig(ResponseCallback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("appguid", commonInfoProvider.getRegion());
        // A reply without a params object yields an empty object, so nothing is saved and the
        // callback still gets a non-null object.
        post("getappparams", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                JsonObject appParams = paramsOf(custom);
                saveParams(appParams);
                if (callback != null) {
                    callback.onResponse(appParams);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    /** system/appstartparams (version 8.2.0): the start parameters, saved into the settings. */
    @Override
    public void requestAppConfig(ResponseCallback<Object> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("appguid", commonInfoProvider.getRegion());
        params.addProperty("platform", commonInfoProvider.getAccountName());
        params.addProperty("version", "8.2.0");
        // Same handling as loadAppConfig. The version sent is the fixed text in this method.
        post("system/appstartparams", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                JsonObject appParams = paramsOf(custom);
                saveParams(appParams);
                if (callback != null) {
                    callback.onResponse(appParams);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    @Override
    public void requestTabList(ResponseCallback<Void> callback) {
        // The key is built before the request, so a reply that arrives after a user switch is
        // still stored under the user who asked.
        String key = "tab_list_" + commonInfoProvider.getUserInfo().optString("loginid");
        post("system/tablist", new JsonObject(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                // A reply without tablist keeps the cached list, and the callback still reports
                // success with null.
                if (custom != null && custom.has("tablist")) {
                    ConfigStore.INSTANCE.putString(key, custom.get("tablist").toString());
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    @Override
    public void reportHotStart(ResponseCallback<JsonObject> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("devicemodel", Build.MODEL);
        params.addProperty("devicename", Build.DEVICE);
        params.addProperty("manufacturer", Build.MANUFACTURER);
        params.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        params.addProperty("systemname", "Android");
        params.addProperty("addloginlog", "0");
        // The callback goes straight to post, which calls it on the main thread without a null
        // check, so it must not be null here.
        post("mobilelogin/apphotstart", params, callback);
    }

    /** Saves each entry of the parameter object into the settings (texts as they are, others as JSON). */
    public void saveParams(JsonObject params) {
        if (params == null) {
            return;
        }
        // Example: {"a":"x","b":3,"c":null,"d":{"e":1}} stores a="x", b="3", c="" and
        // d="{\"e\":1}". Keys already in the store but absent here keep their old values.
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                ConfigStore.INSTANCE.putString(entry.getKey(), "");
            } else if (value.isJsonPrimitive()) {
                ConfigStore.INSTANCE.putString(entry.getKey(), value.getAsString());
            } else {
                ConfigStore.INSTANCE.putString(entry.getKey(), value.toString());
            }
        }
    }

    /**
     * Saves the BZT parameters (ConfigStore "bztParams"): the common entries, then the entries of the current
     * area ("ejs_areacode") when the parameters hold an object for it.
     */
    public void saveBztParams(JsonObject bztParams) {
        saveParams(bztParams);
        // The area is read after the first save, so an ejs_areacode inside bztParams itself
        // decides which nested object applies. Example: {"ejs_areacode":"A","x":"1","A":{"x":"2"}}
        // ends with x="2", and the whole A object is also stored as JSON text under key A.
        String area = ConfigStore.INSTANCE.getString("ejs_areacode");
        if (!TextUtils.isEmpty(area) && bztParams != null && bztParams.has(area) && bztParams.get(area).isJsonObject()) {
            saveParams(bztParams.getAsJsonObject(area));
        }
    }

    public String getPlatformUrl() {
        return commonInfoProvider.getPlatformUrl();
    }

    public String getAppKey() {
        return commonInfoProvider.getAppKey();
    }

    /**
     * Asks the business server (EmpApiCall checkmobileversion) whether it supports this app's mobile
     * framework version (the resource "mobile_version_support"); a refusal carries the server's message.
     */
    public void checkMobileVersion(ResponseCallback callback) {
        // A result of 0 is taken as the resource being absent, and an empty version is sent.
        int versionId = com.quaralia.core.util.reflect.ResManager.getStringInt("mobile_version_support");
        String version = versionId == 0 ? "" : app.base.AppContext.getApplication().getString(versionId);
        io.reactivex.Observable<com.quaralia.core.rxjava.bean.BaseData<JsonObject>> request =
                com.quaralia.app.restapi.EmpApiCall.checkMobileVersion(version);
        // A null request fails at once on the calling thread with code -1 and no message. The
        // callback must be non-null on every path.
        if (request == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        // Results are forwarded to the callback unchanged, on whatever thread the schedulers from
        // applySchedulers deliver to.
        request.compose(app.mobile.core.rx.scheduler.SchedulerProvider.applySchedulers())
                .subscribe(new app.mobile.core.rx.observer.ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onResponse(result);
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        callback.onFailure(code, msg, data);
                    }
                });
    }

    private static JsonObject paramsOf(JsonObject custom) {
        // Returns custom.params when it is a JSON object, otherwise a fresh empty object, so the
        // result is never null.
        return custom != null && custom.has("params") && custom.get("params").isJsonObject() ? custom.getAsJsonObject("params") : new JsonObject();
    }

    private void post(String path, JsonObject params, ResponseCallback<JsonObject> callback) {
        // Every callback below is posted through this handler, so callers get results on the main
        // thread, including failures found before sending.
        Handler main = new Handler(Looper.getMainLooper());
        String base = commonInfoProvider.getTenantId();
        Request.Builder builder;
        // A null base makes endsWith throw, and an unparsable URL makes url() throw. Both are
        // caught and reported as code -1.
        try {
            // The slash test joins base and path with one slash: base "rest" or "rest/" with path
            // "system/tablist" both give "rest/system/tablist".
            builder = new Request.Builder().url(base.endsWith("/") ? base + path : base + "/" + path)
                    .post(new FormBody.Builder().add("params", params.toString()).build());
        } catch (RuntimeException e) {
            main.post(() -> callback.onFailure(-1, e.getMessage(), null));
            return;
        }
        // The Authorization header is added only when the stored token has a non-empty
        // access_token; otherwise the request goes out without it.
        String accessToken = commonInfoProvider.getToken().optString("access_token");
        if (!TextUtils.isEmpty(accessToken)) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors such as timeouts or refused connections arrive here and map to
                // code -1 with the exception message.
                main.post(() -> callback.onFailure(-1, e.getMessage(), null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                JsonObject body = null;
                // try-with-resources closes the body. An empty or non-JSON body leaves body null,
                // which falls through to the failure branch.
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody == null ? "" : responseBody.string();
                    JsonElement parsed = JsonParser.parseString(text);
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                } catch (IOException | RuntimeException ignored) {
                    // not JSON: handled below as a failed request
                }
                JsonObject status = body != null && body.has("status") && body.get("status").isJsonObject() ? body.getAsJsonObject("status") : null;
                // code and text fall back to the HTTP status line when the envelope lacks status.
                // A plain HTTP 200 with a JSON object therefore succeeds, while a 201 without
                // status fails with 201.
                int code = status != null && status.has("code") ? status.get("code").getAsInt() : response.code();
                String text = status != null && status.has("text") && !status.get("text").isJsonNull() ? status.get("text").getAsString() : response.message();
                final JsonObject whole = body;
                // Success needs all three: a JSON object body, an HTTP 2xx status and an envelope
                // code of 1 or 200. Example: HTTP 200 with status code 0 and text "denied" fails
                // with code 0 and "denied".
                if (body != null && response.isSuccessful() && (code == 1 || code == 200)) {
                    JsonObject custom = body.has("custom") && body.get("custom").isJsonObject() ? body.getAsJsonObject("custom") : null;
                    main.post(() -> callback.onResponse(custom));
                } else {
                    // A non-2xx reply reports the HTTP code even when the envelope has its own:
                    // HTTP 500 with status code 1 fails with 500. whole is the parsed body or
                    // null.
                    int failCode = response.isSuccessful() ? code : response.code();
                    main.post(() -> callback.onFailure(failCode, text, whole));
                }
            }
        });
    }
}
