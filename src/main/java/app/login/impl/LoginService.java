/*
 * Implements login and account calls: SSO token requests routed to the sso provider, user info and
 * face-feature lookups routed to other providers, and SMS, trusted-device, login-id and tab-list
 * requests made through SystemApiCall. The three login variants differ only in the loadtype they
 * pass to requestSsoToken and in where the login id comes from. The loginId field, set by the
 * one-argument constructor, is used by checkLoginId, loginCurrentUser, getLocalUserInfo and
 * requestTokenWithParams. Tab-list cache keys instead read the provider's current loginid. Server
 * observers turn a null success body into onError with code -1 and a data-error message.
 */
package app.login.impl;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.mobile.app.api.AccountApi;
import com.mobile.app.api.LoginApi;
import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.base.AppContext;
import app.service.ServiceLocator;
import app.router.Router;
import app.ui.util.UserInfoStore;
import app.util.JsonTextUtils;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录服务的实现类
 *
 */

public class LoginService implements LoginApi, AccountApi {
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Stays an empty string when the no-argument constructor is used, so methods that read it
     * would then send or look up an empty id.
     */
    public String loginId = "";

    public LoginService() {
    }

    public LoginService(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public void fetchTabList(final ResponseCallback<JsonObject> callback) {
        SystemApiCall.getTabList()
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Caches the list under "tab_list_" plus the provider's loginid; for
                        // loginid "u1" the key is "tab_list_u1". The callback gets null either
                        // way, so callers read the list from that cache.
                        if (result != null && result.has("tablist")) {
                            JsonTextUtils.saveJsonArray("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), result.get("tablist"));
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            // On a request error, an existing cached list still counts as success;
                            // only when nothing is cached does the caller get onFailure, with the
                            // code but no message or data.
                            if (JsonTextUtils.isHashEmpty("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"))) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void getUserInfo(Context context, final ResponseCallback<JsonObject> callback) {
        // Fetches the provider again through ServiceLocator rather than using the field; the check
        // and route match AccountManager.getUserInfoOptimized except for the photo flag.
        if (ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("contact")) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("method", "getuserinfo");
            Router.getInstance().routePathWithParams(context, "contact.provider.serverOperation", itemMap, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loginByPassword(Context mContext, String username, String password, final ResponseCallback<JsonObject> callback) {
        String loadType = "33";
        // Password login differs from certificate login and loginCurrentUser only in this loadtype
        // value.
        requestSsoToken(mContext, username, password, loadType, callback);
    }

    @Override
    public void loginByCredential(Context mContext, String pfxString, String password, final ResponseCallback<JsonObject> callback) {
        String loadtype = "32";
        // Here the first argument is the certificate string, sent to the sso provider under the
        // loginid key.
        requestSsoToken(mContext, pfxString, password, loadtype, callback);
    }

    @Override
    public void sendSmsCode(String phone, String name, final ResponseCallback<JsonObject> callback) {
        Observable<BaseData<JsonObject>> observable = SystemApiCall.sendSmsCode(phone, name);
        // A null observable means no request was built; the caller gets onFailure with code 0 and
        // an input-parameter warning instead.
        if (observable != null) {
            observable.compose(SchedulerProvider.applySchedulers())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            if (callback != null) {
                                // When the error data carries a "custom" element, the caller
                                // receives that element parsed as an object in place of the raw
                                // data.
                                if (data != null && data.has("custom")) {
                                    // toString on a string element gives its quoted, escaped JSON
                                    // text. Taking the string's own value instead
                                    // turns "{\"a\":1}" into {"a":1} so it can be parsed.
                                    String custom = data.get("custom").toString();
                                    // An element that is already an object, such as {"b":2}, is
                                    // not a primitive, so its toString text {"b":2} is parsed
                                    // directly.
                                    if (data.get("custom").isJsonPrimitive()) {
                                        custom = data.get("custom").getAsString();
                                    }
                                    JsonObject json;
                                    try {
                                        json = new Gson().fromJson(custom, JsonObject.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Text that does not parse as a JSON object, such as an
                                        // array or plain words, is replaced by an empty object so
                                        // onFailure still gets data.
                                        json = new JsonObject();
                                    }
                                    callback.onFailure(code, msg, json);
                                } else {
                                    callback.onFailure(code, msg, data);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            if (result == null) {
                                onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), result);
                            } else {
                                if (callback != null) {
                                    callback.onResponse(result);
                                }
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onFailure(0, AppContext.getApplication().getBaseContext().getString(R.string.wpl_warn_input_param_error), null);
            }
        }
    }

    @Override
    public void addReliableDevice(String username, String password, String smsCode, final ResponseCallback<JsonObject> callback) {
        // Same pattern as verifySmsCode: errors are passed through unchanged and a null success
        // body becomes a code -1 failure.
        SystemApiCall.addReliableByDeviceCode(username, password, smsCode)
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
                            onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), result);
                        } else {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }


    @Override
    public void verifySmsCode(String account, String smsCode, final ResponseCallback<JsonObject> callback) {
        SystemApiCall.verifySms(account, smsCode)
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
                            onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), result);
                        } else {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }

    @Override
    public void getTabList() {
        // Does the same caching as fetchTabList but reports to no one; on error the cached list is
        // left as it is.
        SystemApiCall.getTabList()
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (result != null && result.has("tablist")) {
                            JsonTextUtils.saveJsonArray("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), result.get("tablist"));
                        }
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                    }
                });
    }

    public void checkLoginId(final ResponseCallback<JsonObject> callback) {
        // Sends the loginId field, not the provider's current id.
        SystemApiCall.checkLoginId(loginId)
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
                            onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), result);
                        } else {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }

    public void loginCurrentUser(Context context, String password, final ResponseCallback<JsonObject> callback) {
        String loadType = "34";
        // Uses the stored loginId rather than a caller-supplied name, so this needs the
        // one-argument constructor.
        requestSsoToken(context, loginId, password, loadType, callback);
    }

    public void loadFaceFeature(Context context, ResponseCallback<JsonObject> callback) {
        // Without the arcface permission the callback succeeds with null and no route is called.
        if (ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("arcface")) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("method", "getFaceFeature");
            Router.getInstance().routePathWithParams(context, "arcface.provider.operation", itemMap, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    public void requestSsoToken(Context context, String username, String password, String loadType, final ResponseCallback<JsonObject> callback) {
        if (ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("sso")) {
            // Builds the sso getToken request from fixed keys plus the caller's values; the
            // password is placed as given. Without the sso permission the callback succeeds with
            // null.
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("loginid", username);
            itemMap.put("password", password);
            itemMap.put("encrypttype", "2");
            itemMap.put("loadtype", loadType);
            itemMap.put("version", "8.2.0");
            itemMap.put("method", "getToken");
            Router.getInstance().routePathWithParams(context, "sso.provider.serverOperation", itemMap, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    /**
     * 获取本地用户信息
     */
    public void getLocalUserInfo(ResponseCallback<JsonObject> callback) {
        // Loads the user record saved under the loginId field; when nothing is found the caller
        // gets onFailure with code -1 and a no-data message.
        JSONObject userInfo = UserInfoStore.load(loginId);
        if (userInfo == null) {
            if (callback != null) {
                callback.onFailure(-1, AppContext.getApplication().getBaseContext().getString(R.string.wpl_warn_no_data), null);
            }
        } else {
            JsonObject userJson = new JsonObject();
            // Only these two fields are copied; org.json optString gives an empty string for a
            // missing key, so both properties are always present.
            userJson.addProperty("displayname", userInfo.optString("displayname"));
            userJson.addProperty("photourl", userInfo.optString("photourl"));
            if(callback != null) {
                callback.onResponse(userJson);
            }
        }

    }

    /**
     * 按模式获取用户信息：为 true 时读取本地用户信息，否则校验登录帐号
     */
    public void getUserInfoByMode(boolean offlineReceipt, final ResponseCallback<JsonObject> callback) {
        if (offlineReceipt) {
            getLocalUserInfo(callback);
        } else {
            checkLoginId(callback);
        }
    }


    public void requestTokenWithParams(
            Context context,
            String password,
            Map<String, String> params,
            ResponseCallback<JsonObject> callback) {
        // Like AccountManager.loginWithSsoParams, but loginid comes from the field, and loadtype
        // and version are sent only if the caller puts them in params.
        if (ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("sso")) {
            Map<String, String> itemMap = new HashMap<>();
            // Caller entries are copied first so the fixed keys below override them.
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
}
