/*
 * Wraps portal and unit-organisation endpoints behind the CardApi methods. Each method first asks
 * SystemApiCall or BztApiCall for a request object. If that object is null, nothing is sent and
 * the caller's callback never fires. The callback methods hand the Retrofit call to SimpleRequest
 * and forward the results; most report failures as code -1 with no data, while fetchSettings keeps
 * the server's code and data. fetchCards instead returns an Observable that maps the JSON into a
 * card list and a flag.
 */
package app.user.api;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.project.bean.AdvertisementBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.login.impl.PortalManager;
import app.home.callback.CardApi;
import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;

import app.mobile.core.rx.observer.ApiObserver;
import app.core.frame.net.observer.CustomDataCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The callback is null-checked at every hop, so a caller may pass null to fire a request without
 * listening for its result.
 */
public class HomeDataSource extends PortalManager implements CardApi {

    @Override
    public void fetchSettings(ResponseCallback<JsonObject> callback) {
        // Subscribing inside this method means the tab-list request is started here rather than by
        // the caller.
        Observable<BaseData<JsonObject>> observable = SystemApiCall.getTabList();
        if (observable != null) {
            observable
                .compose(SchedulerProvider.transformer())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onError(int errorCode, String msg, JsonObject data) {
                        // Unlike the BztApiCall methods below, failures here pass the original
                        // error code and data through unchanged.
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                });
        }
    }

    /**
     * Builds, but does not subscribe to, a stream that turns the card JSON into a pair of card
     * list and order-button flag. It returns null when no request object exists, so callers must
     * check before subscribing.
     */
    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> fetchCards(String tab, String areacode) {
        Observable<BaseData<JsonObject>> observable = SystemApiCall.getCardByProtalGuid(tab, areacode);
        if (observable != null) {
            // Only subscribeOn is applied here, moving the request and mapping onto the IO
            // scheduler; the subscriber chooses its own thread for UI work.
            return observable
                .compose(new CustomDataCallback<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public Pair<List<CardDetailBean>, Boolean> handleCustomData(JsonObject customObj) {
                        // A portalDel value of "1" short-circuits, so consumers must treat the
                        // Boolean as nullable; e.g. {"portalDel":"1"} yields ([], null) without
                        // reading cardlist.
                        if (customObj.has("portalDel") && TextUtils.equals(customObj.get("portalDel").getAsString(), "1")) {
                            return new Pair<>(new ArrayList<CardDetailBean>(), null);
                        }
                        JsonArray jsonArray = customObj.get("cardlist").getAsJsonArray();
                        // The flag is true only for the exact string "1"; e.g.
                        // {"cardlist":[...],"hasorderbtn":"1"} yields (parsed cards, true), and
                        // "0" or "true" give false.
                        boolean hasorderbtn = TextUtils.equals(customObj.get("hasorderbtn").getAsString(), "1");
                        try {
                            // Gson parse errors are caught and printed, not propagated, so a
                            // malformed cardlist still produces a pair instead of an error event.
                            cards = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Guarantees a non-null list in the returned pair even when parsing
                        // produced nothing.
                        if (cards == null) {
                            cards = new ArrayList<>();
                        }
                        return new Pair(cards, hasorderbtn);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
        return null;
    }

    /**
     * Fetches unit-organisation data for an area code. Here and in the methods below, a failure
     * reaches the callback as -1 with null data, keeping only the message, so callers cannot tell
     * server error codes apart.
     */
    @Override
    public void fetchDetail(String areacode, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.selectUnitOrg(areacode);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Same flow as fetchDetail, keyed by latitude and longitude, which go to the API factory
     * unchanged.
     */
    @Override
    public void fetchNearby(double latitude, double longitude, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.getSelectedUnitOrg(latitude, longitude);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Same flow, with onResponse typed as List<CertInfoBean>.
     */
    @Override
    public void fetchCerts(ResponseCallback<List<CertInfoBean>> callback) {
        Call<ResponseBody> call = BztApiCall.getCertlist();
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<List<CertInfoBean>>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(List<CertInfoBean> responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Sends checkAgreement with the given ouguid and forwards the raw JSON response unmodified.
     */
    @Override
    public void fetchCardsFor(String ouguid, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.checkAgreement(ouguid);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Passes type straight to getAdInfo and forwards the advertisement list as typed.
     */
    @Override
    public void fetchAds(String type, ResponseCallback<List<AdvertisementBean>> callback) {
        Call<ResponseBody> call = BztApiCall.getAdInfo(type);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<List<AdvertisementBean>>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(List<AdvertisementBean> responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Sends getPwdStatus; no response fields are read here.
     */
    @Override
    public void fetchStatus(ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.getPwdStatus();
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(JsonObject responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }

    /**
     * Sends getMainpageInfo and forwards the result typed as UserInfoBean.
     */
    @Override
    public void fetchUserInfo(ResponseCallback<UserInfoBean> callback) {
        Call<ResponseBody> call = BztApiCall.getMainpageInfo();
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<UserInfoBean>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(-1, msg, null);
                    }
                }

                @Override
                public void onResponse(UserInfoBean responseObj) {
                    if (callback != null) {
                        callback.onResponse(responseObj);
                    }
                }
            }).call();
        }
    }
}
