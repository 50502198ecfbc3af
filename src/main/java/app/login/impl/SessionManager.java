/*
 * Drives the server calls a signed-in session needs and maps their results onto ResponseCallback.
 * Direct requests go through the Api call classes with SchedulerProvider transformers and report
 * through ApiObserver, whose onError and onSuccess this class adapts. Most methods treat a null
 * callback as nobody to notify. Operations owned by other providers, such as contact user info,
 * token refresh and login through getImProviderName, are sent through Router with a "method"
 * parameter. Results that must outlive a call are written under keys that include the user's login
 * id, which getTabsBean and PortalManager.getAppQuickStart later read back.
 */
package app.login.impl;

import com.quaralia.app.R;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import app.core.login.api.SessionApi;
import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.base.ConfigStore;
import app.base.AppContext;
import app.base.loader.LoaderHelper;
import app.router.Router;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import app.service.ServiceLocator;
import app.ui.util.UserSessionManager;
import app.util.JsonTextUtils;

import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SessionManager implements SessionApi {
    /**
     * Consumed by consumeFirstRun, which returns true only on its first call.
     */
    public boolean firstRun = true;
    /**
     * Starts at 0; setTabIndex never stores 0, so once a non-zero index is set the setter cannot
     * bring it back to 0.
     */
    public int tabIndex = 0;
    public List<TabsBean> tabs;
    /**
     * Upper bound that getTabsBean uses to trim the stored tab list.
     */
    public static int maxTabCount = 5;
    /**
     * True only when the launching intent carries an int extra "fromlogin" equal to 1.
     */
    public boolean fromLogin = false;

    public ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Stays null unless the user has the "sso" permission at construction; refreshToken skips the
     * router call while it is empty.
     */
    public String loginProvider; //登录Provider
    /**
     * Created lazily by runHotStart and reused for later hot starts.
     */
    public LoaderHelper taskRunner;

    /**
     * Reads the intent and permissions once; a null intent leaves fromLogin false.
     */
    public SessionManager(PageControl pageControl, Intent intent) {
        new ArrayList<>();
        new ArrayList<>();
        new Gson();
        if (intent != null && intent.hasExtra("fromlogin")) {
            fromLogin = (1 == intent.getIntExtra("fromlogin", 0));
        }
        if (commonInfoProvider.hasPermission("sso")) {
            loginProvider = "sso";
        }
    }

    @Override
    public void loadTabs(final ResponseCallback<Void> callback) {
        SystemApiCall.getTabList().compose(SchedulerProvider.defaultTransformer()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int httpCode, String message, JsonObject response) {
                // A failed request is reported as success when a tab list was stored earlier, so
                // the caller can build tabs from getTabsBean; only an empty store yields
                // onFailure, and then without message or body.
                if (callback != null) {
                    boolean isTabsCacheEmpty = JsonTextUtils.isHashEmpty("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"));
                    if (isTabsCacheEmpty) {
                        callback.onFailure(httpCode, null, null);
                    } else {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                // A response lacking tablist leaves the stored tabs as they were but still reports
                // success.
                if (response != null && response.has("tablist")) {
                    JsonTextUtils.saveJsonArray("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), response.get("tablist"));
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void fetchUserInfo(Context context, final ResponseCallback<JsonObject> callback) {
        // Without the "contact" permission the callback receives null at once instead of user
        // info.
        if (commonInfoProvider.hasPermission("contact")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");
            // The callback goes to the router unchanged, so the contact provider's result reaches
            // the caller directly.
            Router.getInstance().routePathWithParams(context, "contact.provider.serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void runHotStart(final ResponseCallback<JsonObject> callback) {
        if (taskRunner == null) {
            taskRunner = new LoaderHelper();
        }
        // HotStartTask.call only subscribes, so the result reaches callback through
        // HotStartCallback after this returns.
        taskRunner.runTask(new HotStartTask(this, callback), null);
    }

    @Override
    public void setTabIndex(int tabIndex) {
        // Zero is ignored rather than stored; setTabs(list, 0) keeps the index set earlier.
        if (tabIndex == 0) {
            return;
        }
        this.tabIndex = tabIndex;
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void checkGesturePassword(final ResponseCallback<Void> callback) {
        commonInfoProvider.setSessionId(ConfigStore.INSTANCE.getString("business-rest-url"));
        Observable<BaseData<JsonObject>> observable = FrameApiCall.checkEnableGesturePassword();
        // A null observable is reported as failure with code 0, an empty message and an empty
        // JsonObject.
        if (observable != null) {
            observable.compose(SchedulerProvider.transformer(false)).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onError(int httpCode, String response, JsonObject exception) {
                    if (callback != null) {
                        callback.onFailure(httpCode, response, exception);
                    }
                }

                @Override
                public void onSuccess(JsonObject response) {
                    if (response == null) {
                        onError(-1, AppContext.getApplication().getBaseContext()
                                .getString(R.string.status_data_error), response);
                    } else {
                        // The flag is persisted as "1" or "0" before the caller is told, so
                        // GesturePasswordStore is current when onResponse runs.
                        GesturePasswordStore.saveFlag(response.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(0, "", new JsonObject());
            }
        }
    }

    @Override
    public void setTabs(List<TabsBean> tabs, int tabIndex) {
        // Stores the list as given; getTabsBean is the path that caps the stored copy at
        // maxTabCount.
        this.tabs = tabs;
        setTabIndex(tabIndex);
    }

    @Override
    public List<TabsBean> getTabs() {
        return tabs;
    }

    @Override
    public List<TabsBean> getTabsBean() {
        // Same login-id key under which loadTabs saves tablist.
        String tabList = commonInfoProvider.getUserInfo().optString("loginid");
        String tabsJson = ConfigStore.INSTANCE.getString("tab_list_" + tabList);
        // Returns null when no tab list has been stored for this login id.
        if (TextUtils.isEmpty(tabsJson)) {
            return null;
        } else {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            Type listType = new TypeToken<List<TabsBean>>() {
            }.getType();
            List<TabsBean> list = gson.fromJson(parser.parse(tabsJson), listType);
            if (list != null) {
                // Extra tabs are dropped from the end: with maxTabCount 5, a stored list of 7
                // keeps its first 5.
                while (list.size() > maxTabCount) {
                    list.remove(list.size() - 1);
                }
            }
            return list;
        }
    }

    @Override
    public void refreshToken(Context context, ResponseCallback callback) {
        // With no login provider the callback gets null immediately, so callers continue as if the
        // refresh succeeded.
        if (TextUtils.isEmpty(loginProvider)) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        // Same router action shape as login, addressed to loginProvider with method
        // "refreshToken".
        Router.getInstance().routeAction(context, loginProvider, "provider", "serverOperation", params, callback);
    }

    @Override
    public void checkUser(Context context, final ResponseCallback callback) {
        EmpApiCall.checkUser(commonInfoProvider.getUserInfo().optString("displayname")).compose(SchedulerProvider.defaultTransformer()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int httpCode, String message, JsonObject response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                if (response == null) {
                    onError(-1, AppContext.getApplication().getBaseContext()
                            .getString(R.string.data_error), response);
                    return;
                }
                // With no callback the body is not read and the version is not stored.
                if (callback != null) {
                    int code = response.get("code").getAsInt();
                    String desc = response.get("desc").getAsString();
                    // version falls back to "0" when absent or not a primitive, for example a JSON
                    // object or array.
                    String version = (response.has("version") &&
                            (response.get("version") instanceof JsonPrimitive)) ?
                            response.get("version").getAsString() : "0";

                    // Account type and stored platform version are updated before the code check,
                    // so they change even when the response is then reported as a failure.
                    commonInfoProvider.setAccountType(version);
                    ConfigStore.INSTANCE.putString("key_PlatformVersion", version);

                    // Codes 1001, 1002 and 1003 go to onFailure with the server's desc as message;
                    // every other code goes to onResponse.
                    if(code == 1001 || code == 1002 || code == 1003){
                        callback.onFailure(code, desc, response);
                    }else {
                        callback.onResponse(response);
                    }
                }
            }
        });
    }

    @Override
    public boolean consumeFirstRun() {
        // Returns true exactly once per instance; later calls return false.
        if (firstRun) {
            firstRun = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    public void loadQuickStart(final ResponseCallback<List<QuickBean>> callback) {
        SystemApiCall.getAppQuickStart().compose(SchedulerProvider.defaultTransformer()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int httpCode, String message, JsonObject response) {
                if (callback != null) {
                    callback.onFailure(httpCode, message, response);
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                if (response == null) {
                    onError(-1, AppContext.getApplication().getBaseContext()
                            .getString(R.string.data_error), response);
                    return;
                }
                // quickList stays null when the response has no quicklist, and that null is passed
                // to the callback.
                List<QuickBean> quickList = null;
                if (response.has("quicklist")) {
                    JsonElement quicklist = response.get("quicklist").getAsJsonArray();
                    quickList = new Gson().fromJson(quicklist, new TypeToken<List<QuickBean>>() {
                    }.getType());
                    // The stored text is compared with the new array's toString, so any change in
                    // content or order causes a save and an event.
                    String oldStart = ConfigStore.INSTANCE
                            .getString(commonInfoProvider.getUserInfo().optString("loginid_") + "AppQuickStart");
                    //快捷入口数据变化时保存并发送刷新事件
                    if (!TextUtils.equals(oldStart, quicklist.toString())) {
                        ConfigStore.INSTANCE.putString(commonInfoProvider.getUserInfo().optString("loginid_")
                                + "AppQuickStart", quicklist.toString());
                        EventBus.getDefault().post(new EventMessage(16642));
                    }
                }
                if (callback != null) {
                    callback.onResponse(quickList);
                }
            }
        });
    }

    @Override
    public void login(Context context, final Boolean includeLoginId, final ResponseCallback callback) {
        // Without a provider name nothing is sent and the callback is not called.
        if (!TextUtils.isEmpty(UserSessionManager.getInstance().getImProviderName())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // On the first attempt the login id is sent only when includeLoginId is true.
            if (includeLoginId) {
                params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
            }
            Router.getInstance().routeAction(context, UserSessionManager.getInstance().getImProviderName(), "provider","serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                    //重试一次
                    Map<String, String> params = new HashMap<>(2);
                    // The single retry always sends the login id and hands its result, success or
                    // failure, straight to callback, so there is no second retry.
                    params.put("method", "login");
                    params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
                    Router.getInstance().routeAction(context, UserSessionManager.getInstance().getImProviderName(), "provider", "serverOperation",params, callback);
                }
            });
        }
    }

    @Override
    public void checkLoginId(final ResponseCallback<JsonObject> callback) {
        SystemApiCall.checkLoginId(commonInfoProvider.getUserInfo().optString("loginid")).compose(SchedulerProvider.defaultTransformer()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int httpCode, String message, JsonObject response) {
                if (callback != null) {
                    callback.onFailure(httpCode, message, response);
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                // A null body is reported as failure code -1 with a localized data-error message,
                // as in the other observers here.
                if (response == null) {
                    onError(-1, AppContext.getApplication().getBaseContext()
                            .getString(R.string.data_error), response);
                    return;
                } else if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    @Override
    public void logout(Context context) {
        // Routes only when the provider name is non-null; no callback is given, so the result is
        // not observed.
        if (UserSessionManager.getInstance().getImProviderName() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            Router.getInstance().routeAction(context, UserSessionManager.getInstance().getImProviderName(), "provider","serverOperation", params, null);
        }
    }

    @Override
    public void loginWithErrorCode(Context context, final Boolean includeLoginId, final int errorCode, final ResponseCallback<JsonObject> callback) {
        // Without a provider name the caller gets onFailure with code 0 and null message and data.
        if (!TextUtils.isEmpty(UserSessionManager.getInstance().getImProviderName())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            if (includeLoginId) {
                params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
            }

            Router.getInstance().routeAction(context, UserSessionManager.getInstance().getImProviderName(), "provider","serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
            public void onResponse(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

                @Override
                public void onFailure(int failureCode, String errorMsg, JsonObject data) {
                    //失败时回调传入的错误码
                    if (callback != null) {
                        // The caller's errorCode replaces the provider's failureCode, while the
                        // message and data come from the provider.
                        callback.onFailure(errorCode, errorMsg, data);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(0, null, null);
            }
        }
    }

}
