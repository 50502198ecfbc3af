/*
 * Implements PortalApi. It holds UI state (selected tab index, tab list, first-launch and
 * from-login flags) and starts server calls that each report to a ResponseCallback. Requests go
 * out as SimpleRequest-wrapped Retrofit calls, as RxJava Observables subscribed through
 * SchedulerProvider, or as router calls to the contact or sso provider. Tab and application lists
 * are read back from ConfigStore under per-user keys that other classes in this package write.
 * fetchTabs hands a HotStartTask to a lazily created LoaderHelper.
 */
package app.user.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.bean.ServiceApplicationListBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.baidumap.R;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.base.AppContext;
import app.base.ConfigStore;
import app.base.loader.LoaderHelper;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;

import app.home.callback.PortalApi;
import app.router.Router;
import app.service.ServiceLocator;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApiImpl implements PortalApi {
    public final ICommonInfoProvider infoProvider;
    /**
     * Either "sso" or null, fixed at construction from the sso permission; fetchMore routes to it
     * only when it is non-empty.
     */
    public final String ssoProvider;
    /**
     * True only when the launching intent carried fromlogin equal to 1; a missing extra or any
     * other value leaves it false. isEnabled returns it.
     */
    public boolean fromLogin = false;
    /**
     * Cleared by the first isReady call, so isReady returns true once per instance.
     */
    public boolean firstLaunch = true;
    public int tabIndex = 0;
    /**
     * Created on the first fetchTabs and reused by every later call.
     */
    public LoaderHelper cacheLoader;
    public List<TabsBean> tabs;

    public MainApiImpl(PageControl control, Intent intent) {
        infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        new Gson();
        if (null != intent && intent.hasExtra("fromlogin")) {
            // getIntExtra falls back to 0 here, so only an explicit int 1 sets the flag.
            fromLogin = 1 == intent.getIntExtra("fromlogin", 0);
        }
        if (infoProvider.hasPermission("sso")) {
            ssoProvider = "sso";
        } else {
            ssoProvider = null;
        }
    }

    @Override
    public void fetchSettings(ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> request = BztApiCall.getUndealMessageNum();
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
                    // Failure always reaches the callback with code -1, whatever code
                    // SimpleRequest reported; desc and body pass through.
                    callback.onFailure(-1, desc, info);
                }
            }
        });
        req.call();
    }

    @Override
    public void fetchUser(Context context, ResponseCallback<JsonObject> callback) {
        // Without the contact permission nothing is fetched and the callback gets
        // onResponse(null).
        if (infoProvider.hasPermission("contact")) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "getUserInfo");
            Router.getInstance().routePathWithParams(context, "contact.provider.serverOperation", map, callback);
        } else {
            if (null != callback) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void fetchTabs(ResponseCallback<JsonObject> callback) {
        if (null == cacheLoader) {
            cacheLoader = new LoaderHelper();
        }
        // The new HotStartTask carries this callback, so the hot-start result reaches it through
        // HotStartSubscriber.
        cacheLoader.load(new HotStartTask(this, callback), null);
    }

    @Override
    public int getSelectedTab() {
        return tabIndex;
    }

    @Override
    public void fetchCompletion(ResponseCallback<Void> callback) {
        infoProvider.setSessionId(ConfigStore.INSTANCE.getString("business-rest-url"));
        Observable observable = FrameApiCall.checkEnableGesturePassword();
        if (null != observable) {
            observable.compose(SchedulerProvider.mainThread(false)).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onError(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, desc, info);
                    }
                }

                @Override
                public void onSuccess(JsonObject info) {
                    if (null == info) {
                        onError(-1, AppContext.getApplication().getString(R.string.status_data_error), info);
                    } else {
                        // Stores "1" or "0" from the enablegesturepassword flag before signalling
                        // success with onResponse(null).
                        GesturePasswordStore.save(info.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                        if (null != callback) {
                            callback.onResponse(null);
                        }
                    }
                }
            });
        } else {
            // Without an observable the callback fails at once with code 0, an empty desc and an
            // empty JsonObject.
            if (null != callback) {
                callback.onFailure(0, "", new JsonObject());
            }
        }
    }

    @Override
    public void setTabs(List<TabsBean> list, int tabIndex) {
        tabs = list;
        this.tabIndex = tabIndex;
    }

    @Override
    public List<TabsBean> getTabs() {
        return tabs;
    }

    @Override
    public List<ServiceApplicationListBean> getServiceApplicationList() {
        // Reads the key format that AppListApiImpl.refresh and LoginApiImpl.clearCache write with.
        // A missing or empty string gives null, not an empty list.
        String loginId = infoProvider.getUserInfo().optString("loginid");
        String json = ConfigStore.INSTANCE.getString("bzt_application_list_key" + loginId);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonParser jsonParser = new JsonParser();
        // Gson maps the parsed array onto ServiceApplicationListBean objects through the
        // TypeToken's generic type.
        return new Gson().fromJson(jsonParser.parse(json), new TypeToken<List<ServiceApplicationListBean>>() {
        }.getType());
    }

    @Override
    public List<TabsBean> getTabsBean() {
        String loginId = infoProvider.getUserInfo().optString("loginid");
        // Same pattern as getServiceApplicationList, for the tab_list_ key format that
        // LoginApiImpl.fetchSettings writes with.
        String json = ConfigStore.INSTANCE.getString("tab_list_" + loginId);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonParser jsonParser = new JsonParser();
        return new Gson().fromJson(jsonParser.parse(json), new TypeToken<List<TabsBean>>() {
        }.getType());
    }

    @Override
    public void fetchMore(Context context, ResponseCallback callback) {
        // Without an sso provider the token refresh is skipped and the callback gets
        // onResponse(null) as success.
        if (TextUtils.isEmpty(ssoProvider)) {
            if (null != callback) {
                callback.onResponse(null);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("method", "refreshToken");
            // Sends the refreshToken method to the sso provider's serverOperation action, which
            // answers the callback.
            Router.getInstance().routeAction(context, ssoProvider, "provider", "serverOperation", map, callback);
        }
    }

    @Override
    public void fetchNext(Context context, ResponseCallback callback) {
        // Checks the user by display name. Errors, including a missing body or code, are delivered
        // through onResponse rather than onFailure.
        String userDisplayName = infoProvider.getUserInfo().optString("displayname");
        EmpApiCall.checkUser(userDisplayName).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int code, String desc, JsonObject info) {
                if (null != callback) {
                    callback.onResponse(info);
                }
            }

            @Override
            public void onSuccess(JsonObject info) {
                if (null != callback) {
                    if (null == info || !info.has("code")) {
                        onError(-1, AppContext.getApplication().getString(R.string.status_data_error), info);
                        return;
                    }
                    // desc defaults to an empty string. version stays "0" unless present as a JSON
                    // primitive; for example, an object-valued version still stores "0".
                    int code = info.get("code").getAsInt();
                    String desc = info.has("desc") ? info.get("desc").getAsString() : "";
                    String version = "0";
                    if (info.has("version") && info.get("version") instanceof JsonPrimitive) {
                        version = info.get("version").getAsString();
                    }
                    // The version is saved as the account type and under key_PlatformVersion
                    // before the code is judged, so it is stored even when the callback then gets
                    // onFailure.
                    infoProvider.setAccountType(version);
                    ConfigStore.INSTANCE.putString("key_PlatformVersion", version);

                    // Only codes 1001, 1002 and 1003 count as failure. Code 1002 calls onFailure
                    // with desc; code 0 or 200 goes to onResponse with the whole body.
                    if (1001 != code && 1002 != code && 1003 != code) {
                        callback.onResponse(info);
                    } else {
                        callback.onFailure(code, desc, info);
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // One-shot: true on the first call and false on every later one, since nothing sets the
        // flag back.
        if (firstLaunch) {
            firstLaunch = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        return fromLogin;
    }

    @Override
    public void fetchQuickStart(ResponseCallback<List<QuickBean>> callback) {
        Observable observable = SystemApiCall.getAppQuickStart();
        observable.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int code, String desc, JsonObject info) {
                if (null != callback) {
                    callback.onFailure(code, desc, info);
                }
            }

            @Override
            public void onSuccess(JsonObject info) {
                if (null == info) {
                    // A null body is reported as a failure with code -1 and the data_error string.
                    // A body without quicklist does nothing and never calls the callback.
                    onError(-1, AppContext.getApplication().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.data_error), info);
                } else if (info.has("quicklist")) {
                    JsonElement jsonElement = info.get("quicklist").getAsJsonArray();
                    // The stored copy is keyed by the user-info field loginid_ plus AppQuickStart.
                    // It is replaced, and EventMessage 16642 posted, only when the new JSON text
                    // differs. The callback is not called on success; listeners learn of changes
                    // only through that event.
                    String data = ConfigStore.INSTANCE.getString(infoProvider.getUserInfo().optString("loginid_") + "AppQuickStart");
                    String notifyDataSetChange = jsonElement.toString();
                    if (!TextUtils.equals(data, notifyDataSetChange)) {
                        ConfigStore.INSTANCE.putString(infoProvider.getUserInfo().optString("loginid_") + "AppQuickStart", jsonElement.toString());
                        EventBus.getDefault().post(new EventMessage(16642));
                    }
                }
            }
        });
    }
}
