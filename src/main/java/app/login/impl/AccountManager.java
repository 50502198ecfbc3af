/*
 * Runs account and session operations for the signed-in user: it fetches user info and requests
 * tokens by routing method maps to provider paths, checks a user against the server, syncs the
 * gesture-password setting, clears login data and disconnects the message database. All methods
 * share commonInfoProvider and a loginId cached from it at construction; clearLoginInfo empties
 * that cache. Routed calls that need a permission answer the callback with a null response when
 * the permission is missing, so callers must treat null as a non-failure. Server calls go through
 * SchedulerProvider.applySchedulers and an ApiObserver that relays to the ResponseCallback.
 */
package app.login.impl;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.mobile.app.api.SessionApi;
import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.base.AppContext;
import app.base.ConfigStore;
import app.service.ServiceLocator;
import app.router.Router;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import app.cert.bzt.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录帐号操作
 */
public class AccountManager implements SessionApi {
    /**
     * Field initializers run before the constructor body, so the constructor can already read user
     * info from this provider.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Set once in the constructor and reset to an empty string by clearLoginInfo; nothing here
     * refreshes it afterwards.
     */
    public String loginId = "";

    @Override
    public void getUserInfoOptimized(Context context, final ResponseCallback<JsonObject> callback) {
        if (commonInfoProvider.hasPermission("contact")) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("method", "getuserinfo");
            // Differs from LoginService.getUserInfo only by this extra flag on the same contact
            // route.
            itemMap.put("photourl_optimize", "1");
            Router.getInstance().routePathWithParams(context, "contact.provider.serverOperation", itemMap, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loginWithSsoParams(Context context, String loginId, String password, Map<String, String> params, ResponseCallback<JsonObject> callback){
        if (commonInfoProvider.hasPermission("sso")) {
            Map<String, String> itemMap = new HashMap<>();
            // Caller params go in first so the fixed keys below overwrite any same-named entries;
            // for example, a caller "method" entry is replaced by getToken.
            if (params != null) {
                itemMap.putAll(params);
            }
            itemMap.put("loginid", loginId);
            itemMap.put("password", password);
            itemMap.put("encrypttype", "2");
            itemMap.put("method", "getToken");
            Router.getInstance().routePathWithParams(context, "sso.provider.serverOperation", itemMap, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    public AccountManager() {
        // A snapshot of the provider's loginid when this object is created; later changes in the
        // provider are not picked up.
        loginId = commonInfoProvider.getUserInfo().optString("loginid");
    }

    @Override
    public String getLoginId(){
        return loginId;
    }

    @Override
    public void clearLoginInfo() {
        // The provider's account name and session are cleared first, then the local cache is
        // emptied so getLoginId returns an empty string.
        commonInfoProvider.setAccountName(null);
        commonInfoProvider.logout();
        loginId = "";
    }

    @Override
    public void checkUserVersion(Context mContext, String server, String username, String password, final ResponseCallback callback) {
        EmpApiCall.checkUser(password)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        if(callback != null) {
                            int code = result.get("code").getAsInt();
                            String msg = result.get("desc").getAsString();
                            // Defaults to "0". The instanceof check skips a missing field, a JSON
                            // null and any object or array, so only a primitive value replaces the
                            // default.
                            String version = "0";
                            if(result.has("version") && result.get("version") instanceof JsonPrimitive) {
                                version = result.get("version").getAsString();
                            }
                            // The version is stored in both places before dispatch, so it is saved
                            // even when the code below routes the result to onFailure.
                            commonInfoProvider.setAccountType(version);
                            ConfigStore.INSTANCE.putString("key_PlatformVersion", version);

                            // These four codes count as failures and are passed to onFailure with
                            // the full result as data; any other code goes to onResponse.
                            if(code == 1001 || code == 1002 || code == 1003 || code == 1009) {
                                callback.onFailure(code, msg, result);
                            } else {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }

    @Override
    public void checkGesturePassword(final ResponseCallback<JsonObject> callback) {
        // When this check is off, no request is made and the callback succeeds at once with null.
        if (AppUtils.isCompletionEnabled()) {
            FrameApiCall.checkEnableGesturePassword()
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, msg, data);
                            }
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            if (result == null) {
                                // A null body is turned into this observer's own onError with code
                                // -1, so the caller gets onFailure with a localized message.
                                onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.status_data_error), result);
                            } else {
                                // The boolean is stored as "1" or "0", and the callback then gets
                                // null rather than the result, so callers must read the setting
                                // from GesturePasswordStore.
                                GesturePasswordStore.save(result.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                                if (callback != null) {
                                    callback.onResponse(null);
                                }
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }


    @Override
    public void disconnectMessageDb() {
        if (commonInfoProvider.hasPermission("message")) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("method", "disconnectDb");
            // No callback is given, so the result of the disconnect is not reported, and the
            // application context is used because no caller context is available here.
            Router.getInstance().routePathWithParams(AppContext.getApplication(), "message.provider.localOperation", itemMap, null);
        }
    }
}
