/*
 * Implements PlatformApi with four server calls whose results go straight to a ResponseCallback:
 * the tab-list config, nearby platforms for a coordinate, platform selection and the portal list.
 * The portal call parses the "portal" array into PortalBean objects inside a CustomDataCallback
 * transformer. It keeps the last parsed list in loadTabList as well as passing it on. A shared
 * Gson instance does that parsing, and none of the calls writes anything to storage.
 */
package app.user.api;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.home.callback.PlatformApi;

import app.login.impl.PortalManager;

import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.core.frame.net.observer.CustomDataCallback;
import app.mobile.core.rx.observer.ListObserver;

import io.reactivex.Observable;


import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.List;

public class PlatformApiImpl implements PlatformApi {
    /**
     * Shared by every fetchPortals parse.
     */
    public final Gson gson = new Gson();
    /**
     * Overwritten by each successful portal parse and null until the first one; it holds the same
     * list the callback receives.
     */
    public List<PortalBean> loadTabList;

    @Override
    public void fetchConfig(ResponseCallback<JsonObject> callback) {
        Observable configObservable = SystemApiCall.getTabList();
        // If getTabList returns null nothing is subscribed and the callback hears nothing.
        if (null != configObservable) {
            configObservable.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onError(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        callback.onFailure(code, desc, info);
                    }
                }

                @Override
                public void onSuccess(JsonObject info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }
            });
        }
    }

    @Override
    public void fetchNearby(double x, double y, ResponseCallback<List<PlatformBean>> callback) {
        // Asks for nearby platforms around x and y with a fixed third argument of 5.
        Call<ResponseBody> request = BztApiCall.getnearestplatforms(x, y, 5);
        if (null != request) {
            SimpleRequest req = new SimpleRequest(request, new ResponseCallback<List<PlatformBean>>() {
                @Override
                public void onResponse(List<PlatformBean> info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        // Failures are flattened to code -1 with a null body, keeping only desc.
                        callback.onFailure(-1, desc, null);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void submitAction(int id, String name, ResponseCallback<JsonObject> callback) {
        // Only name is sent; id plays no part in the request.
        Call<ResponseBody> request = BztApiCall.selectplatform(name);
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
                        callback.onFailure(-1, desc, null);
                    }
                }
            });
            req.call();
        }
    }

    @Override
    public void fetchPortals(String arg, ResponseCallback<List<PortalBean>> callback) {
        // PortalManager.keyJson is always the second argument.
        Observable<BaseData<JsonObject>> portalObservable = SystemApiCall.getPortal(arg, PortalManager.keyJson);
        if (null != portalObservable) {
            portalObservable.compose(new CustomDataCallback<JsonObject, List<PortalBean>>() {
                @Override
                public List<PortalBean> handleCustomData(JsonObject response) {
                    // 解析PortalBean
                    JsonArray array = response.get("portal").getAsJsonArray();
                    // Parsed with the TypeToken's generic type and stored in loadTabList before
                    // being returned, so the field and the onSuccess value are the same list.
                    loadTabList = gson.fromJson(array, new TypeToken<List<PortalBean>>() {
                    }.getType());
                    return loadTabList;
                }
            }).subscribe(new ListObserver<List<PortalBean>>() {
                @Override
                public void onSuccess(List<PortalBean> info) {
                    if (null != callback) {
                        callback.onResponse(info);
                    }
                }

                @Override
                public void onError(int code, String desc, JsonObject info) {
                    if (null != callback) {
                        // As with the other calls here, errors reach the callback as code -1 with
                        // desc and no body.
                        callback.onFailure(-1, desc, null);
                    }
                }
            });
        }
    }
}
