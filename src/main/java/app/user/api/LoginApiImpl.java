/*
 * Implements HomeApi for the login flow with one-shot server calls, each started when its method
 * is called and reported to the caller's ResponseCallback. Most methods build a Retrofit Call
 * through BztApiCall, wrap it in a SimpleRequest and forward the result. fetchSettings instead
 * subscribes to the tab-list Observable on the io scheduler and caches the array per user.
 * postForm goes through the router to the sso provider. The loginid is read in the constructor and
 * returned by getSessionId, while the cache keys re-read it from user info inside each callback.
 */
package app.user.api;

import android.content.Context;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;

import app.home.callback.HomeApi;
import app.router.Router;
import app.service.ServiceLocator;
import app.util.JsonTextUtils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

public class LoginApiImpl implements HomeApi {
    public final ICommonInfoProvider infoProvider;
    /**
     * Captured once at construction, so getSessionId keeps returning the loginid of the user
     * present then, even if user info changes later.
     */
    public final String loginId;

    public LoginApiImpl() {
        infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        loginId = infoProvider.getUserInfo().optString("loginid");
    }

    @Override
    public void fetchSettings(ResponseCallback<JsonObject> callback) {
        // When getTabList yields null nothing is subscribed and the callback is never called.
        Observable tabListObservable = SystemApiCall.getTabList();
        if (null != tabListObservable) {
            tabListObservable.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onError(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        // If isHashEmpty reports the per-user tab_list_ entry as empty, the
                        // failure is passed on with its code only. Otherwise the callback gets
                        // onResponse(null), the same signal as success, so callers can fall back
                        // to stored tabs.
                        if (JsonTextUtils.isHashEmpty("tab_list_" + infoProvider.getUserInfo().optString("loginid"))) {
                            callback.onFailure(code, null, null);
                        } else {
                            callback.onResponse(null);
                        }
                    }
                }

                @Override
                public void onSuccess(JsonObject info) {
                    // The list is written only when "tablist" is present, but onResponse(null)
                    // follows either way. The callback never receives the body, only a signal to
                    // read the cache.
                    if (null != info && info.has("tablist")) {
                        JsonTextUtils.saveJsonArray("tab_list_" + infoProvider.getUserInfo().optString("loginid"), info.get("tablist"));
                    }
                    if (null != callback) {
                        callback.onResponse(null);
                    }
                }
            });
        }
    }

    @Override
    public void fetchUser(Context context, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> request = BztApiCall.getUserInfo();
        if (null != request) {
            // The caller's callback goes to SimpleRequest as is, with no wrapper or null guard
            // around it.
            SimpleRequest req = new SimpleRequest(request, callback);
            req.call();
        }
    }

    @Override
    public void fetchNotice(String arg, ResponseCallback<JsonObject> callback) {
        // Response and failure are both forwarded unchanged; if the request is null the callback
        // is never called.
        Call<ResponseBody> request = BztApiCall.checkNeedVCode("1", arg);
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, desc, info);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void fetchBanner(String arg, ResponseCallback<JsonObject> callback) {
        // Same pass-through wrapper as fetchNotice, with arg as the last argument of the SMS
        // request and empty strings as the first two.
        Call<ResponseBody> request = BztApiCall.sendSmsVCodeWithVerifyCode("", "", "1", "LOGIN_REG", arg);
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, desc, info);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void fetchMenu(ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> request = BztApiCall.genVerifyCode();
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        // Unlike fetchNotice, failures drop desc and body and pass only the code.
                        callback.onFailure(code, null, null);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void postForm(Context context, String account, String credential, Map<String, String> info, ResponseCallback<JsonObject> callback) {
        // 调用sso
        if (infoProvider.hasPermission("sso")) {
            // Caller entries are copied first so the four fixed keys below overwrite any of the
            // same name; for example, an info map holding method=x still sends method=getToken.
            Map<String, String> map = new HashMap<>();
            if (null != info) {
                map.putAll(info);
            }
            map.put("loginid", account);
            map.put("password", credential);
            map.put("encrypttype", "2");
            map.put("method", "getToken");
            Router.getInstance().routePathWithParams(context, "sso.provider.serverOperation", map, callback);
        } else if (null != callback) {
            callback.onResponse(null);
        }
    }

    @Override
    public void clearCache() {
        // Performs the same fetch-and-save as AppListApiImpl.refresh: it re-downloads the per-user
        // application list rather than deleting anything, and failures are ignored.
        Call<ResponseBody> request = BztApiCall.getApplicationList();
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != info && info.has("applicationlist")) {
                        JsonTextUtils.saveJsonArray("bzt_application_list_key" + infoProvider.getUserInfo().optString("loginid"), info.get("applicationlist"));
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {

                }
            });
            req.call();
        }
    }

    @Override
    public String getSessionId() {
        // Returns the loginid captured in the constructor, not a value fetched from the server.
        return loginId;
    }

    @Override
    public void fetchDetail(String arg, ResponseCallback<JsonObject> callback) {
        // Failures reach the callback with the code only; desc and body are set to null.
        Call<ResponseBody> request = BztApiCall.getUserInfoToEmp(arg);
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, null, null);
                    }
                }
            });
            req.call();
        }
    }
}
