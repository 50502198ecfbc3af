/*
 * Keeps the app's SSO token in a lazily created singleton. refreshToken queues its callers behind
 * one shared callback and starts a request only when none is running. requestToken runs that call
 * and parses the server reply, saveToken stores the result, and dealUnlogin shows the
 * login-expired dialog on a 401. getLatestToken runs on TokenPresenter.singleScheduler and returns
 * the cached token; when isExpires says it has expired, getNewToken blocks on a latch until
 * refreshToken answers. Refreshes that fail on the network retry against a counter that is reset
 * to 3, and destroySsoModel cancels pending work before it drops the instance.
 */
package com.quaralia.app.project.plugin.sso;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.baidumap.R;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.bean.TokenBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.cert.bzt.AppUtils;
import app.core.base.net.RestClient;
import app.net.ResponseCallback;
import app.base.ConfigStore;
import app.base.AppContext;
import app.base.util.NumberUtils;
import app.core.base.util.device.DeviceInfo;
import app.frame.view.helper.ActivityHelper;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.service.ServiceLocator;
import app.auth.token2.TokenManager;
import app.auth.token2.TokenPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSsoModel extends TokenManager {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    public static volatile CustomSsoModel tokenPresenter;
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public Disposable getLatestTokenDisposable;

    /**
     * Static synchronized, so it locks the same class object as getInstance's inner block and
     * teardown cannot interleave with creation; the next getInstance call builds a new model with
     * empty queues.
     */
    public static synchronized void destroySsoModel() {
        if (tokenPresenter != null) {
            tokenPresenter.destroy();
            tokenPresenter = null;
        }
    }

    public static CustomSsoModel getInstance() {
        if (tokenPresenter == null) {
            synchronized (CustomSsoModel.class) {
                if (tokenPresenter == null) {
                    tokenPresenter = new CustomSsoModel();
                }
            }
        }
        return tokenPresenter;
    }

    @Override
    public void refreshToken(boolean isAutoLogout, ResponseCallback<JsonObject> callback) {

        // Callers are queued even while a request is in flight; the queue is handed to
        // getUniCallback, and requestToken reports to the shared callback it returns.
        if (callback != null) {
            refreshTokenCallBacksQueue.offer(callback);
        }
        // Double-checked under this lock, so concurrent first calls build only one shared
        // callback.
        if (refreshTokenUniCallback == null) {//空的
            synchronized (this) {
                if (refreshTokenUniCallback == null) {
                    refreshTokenUniCallback = getUniCallback(refreshTokenCallBacksQueue);
                }
            }
        }
        synchronized (this) {
            // A request is sent only when checkIsRequesting reports the shared callback idle;
            // otherwise the caller only waits in the queue.
            if (!checkIsRequesting(refreshTokenUniCallback)) {
                // callBack and isAutoLogout are fields that dealUnlogin and the retry in onFailure
                // read later, so they are set before the call starts.
                callBack = refreshTokenUniCallback;
                this.isAutoLogout = isAutoLogout;
                Call<ResponseBody> call = BztApiCall.refreshToken(ssoConfigBean, extraParams);
                requestToken(call, true, refreshTokenUniCallback);
            }
        }
    }

    @Override
    public void requestToken(Call<ResponseBody> call, boolean isRefresh, ResponseCallback<JsonObject> callBack) {
        // A null call fails at once with code 0 and null message and body, and does not mark a
        // request as running.
        if (call == null) {
            callBack.onFailure(0, null, null);
            return;
        }
        // isGettingToken and requestingCallbacks mark the request as in flight; both outcomes
        // clear them before anything else.
        isGettingToken = true;
        requestingCallbacks.add(callBack);
        new SimpleRequest(call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isGettingToken = false;
                requestingCallbacks.remove(callBack);
                int statusCode = response.code();
                ResponseBody responseBody = response.body();
                // Retrofit puts the payload of a non-2xx response in errorBody, so that body is
                // used as the fallback; string() reads the body once.
                if (responseBody == null) {
                    responseBody = response.errorBody();
                }
                JsonObject jsonObject = null;
                String serverJson = null;
                if (responseBody != null) {
                    try {
                        serverJson = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The expected reply looks like
                // {"status":{"code":200,"text":"..."},"custom":{...}}; a status code of 1 or 200
                // counts as success, and only the "custom" object is saved and passed on.
                if (200 == statusCode && serverJson != null) {//执行登陆操作
                    String msg = "";
                    try {
                        JsonElement jsonElement = new JsonParser().parse(serverJson);
                        jsonObject = jsonElement.getAsJsonObject();
                        JsonElement statusElement = jsonObject.get("status");
                        JsonObject status = statusElement.getAsJsonObject();
                        int authStatusCode = status.get("code").getAsInt();
                        if (status.has("text")) {
                            msg = status.get("text").getAsString();
                        }
                        if (authStatusCode == 1 || authStatusCode == 200) {//取到Token了
                            jsonElement = jsonObject.get("custom");
                            JsonObject customObject = jsonElement.getAsJsonObject();
                            // A success restores the retry budget used by onFailure.
                            refreshTokenMaxCount = 3;
                            saveToken(customObject);
                            if (callBack != null) {
                                callBack.onResponse(customObject);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also reached when the status code is neither 1 nor 200; the failure carries
                    // the HTTP status, the status text and the parsed reply.
                    if (callBack != null) {
                        callBack.onFailure(statusCode, msg, jsonObject);
                    }
                } else {
                    // For a 401 with auto logout, the callback passed here is not called;
                    // dealUnlogin either fails the callBack field with 1001 or shows the dialog.
                    if (401 == statusCode && isAutoLogout) {//token过期了
                        dealUnlogin(response);
                    } else {
                        if (callBack != null) {
                            // jsonObject is always null on this path, so other statuses, and a 200
                            // whose body could not be read, fail with an empty message and no
                            // body.
                            callBack.onFailure(statusCode, "", jsonObject);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isGettingToken = false;
                requestingCallbacks.remove(callBack);
                // Only refreshes retry. Starting from 3, failures take the count 3→2→1→0, each one
                // calling refreshToken again; the fourth failure finds 0, resets it to 3 and
                // reports. When getNetworkType returns -1, the reset and report happen at once.
                if (isRefresh) {
                    if (refreshTokenMaxCount < 1 || DeviceInfo.getNetworkType(AppContext.getApplication()) == -1) {
                        refreshTokenMaxCount = 3;
                    } else {
                        refreshTokenMaxCount--;
                        refreshToken(isAutoLogout, callBack);
                        return;
                    }
                }
                if (callBack != null) {
                    // A failure that is not retried reports code 0 with no body.
                    callBack.onFailure(0, "", null);
                }
            }
        }).setAutoRefreshToken(false).call();
    }

    @Override
    public synchronized void dealUnlogin(Response<ResponseBody> response) {//处理Token失效问题

        // checkToken is false when the rejected request carried a non-empty Authorization header
        // that differs from the current one; then no dialog is shown and the callBack field gets
        // 1001.
        if (!checkToken(response)) {
            if (callBack != null) {
                callBack.onFailure(1001, null, null);
            }
        } else {
            Activity activity = ActivityHelper.getCurrentActivity();
            // With no current activity, no dialog is shown and no callback is called.
            if (activity != null) {
                if (activity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) activity).hideLoading();
                }
                // When "ejs_isByt" is "1", confirming calls AppUtils.initBztParams and routes to
                // "/activity/mainActivity" with fromlogin 0. Otherwise the intent is flagged
                // "Token401-showRelogin" while the dialog is up, and confirming clears that flag
                // and the first-launch flag, then calls reLogin.
                if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
                    DialogUtil.showDialog(activity, activity.getString(R.string.prompt),
                            activity.getString(R.string.login_expired), false, (dialog, which) -> {
                                AppUtils.initBztParams();
                                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
                            });
                } else {
                    activity.getIntent().putExtra("Token401-showRelogin", true);
                    DialogUtil.showDialog(activity, activity.getString(R.string.prompt),
                            activity.getString(R.string.login_expired), false, (dialog, which) -> {
                                Intent intent = activity.getIntent();
                                mCommonInfoProvider.setFirstLaunch(false);
                                intent.putExtra("Token401-showRelogin", false);
                                EpointAppManager.getInstance().reLogin();
                            });
                }
            }
        }
    }

    /**
     * 请求头中的Authorization为空或与当前的一致时返回true
     */
    private boolean checkToken(Response<ResponseBody> response) {
        // Example: a request sent with "Bearer a" while RestClient.getAuthHeader() now returns
        // "Bearer b" gives false; a request with no header gives true.
        String token = response.raw().request().header("Authorization");
        return TextUtils.isEmpty(token) || TextUtils.equals(RestClient.getAuthHeader(), token);
    }

    @Override
    public void saveToken(JsonObject jsonObject) throws JSONException {//保存Token
        synchronized (this) {
            // When "ejs_isByt" is "1", the access token is stored under three keys and no expiry
            // or tokenBean is kept. The refresh token is written into the stored ejs_subInfo JSON
            // only when that JSON already has a refreshToken key.
            if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
                TokenBean bean = gson.fromJson(jsonObject, TokenBean.class);
                ConfigStore.INSTANCE.putString("ejs_subToken", bean.access_token);
                app.lib.frame.data.store.Storage.put("subToken", bean.access_token);
                app.lib.frame.data.store.Storage.put("access_token", bean.access_token);
                String subInfo = ConfigStore.INSTANCE.getString("ejs_subInfo");
                if (!TextUtils.isEmpty(subInfo)) {
                    JsonElement jsonElement = new JsonParser().parse(subInfo);
                    JsonObject jsonObject1 = jsonElement.getAsJsonObject();
                    if (jsonObject1.has("refreshToken")) {
                        String refreshToken = bean.refresh_token;
                        // The old value is replaced with the refresh token from this response, and
                        // the updated JSON is written back to both stores.
                        jsonObject1.remove("refreshToken");
                        jsonObject1.addProperty("refreshToken", refreshToken);
                        ConfigStore.INSTANCE.putString("ejs_subInfo", jsonObject1.toString());
                        app.lib.frame.data.store.Storage.put("subInfo", jsonObject1.toString());
                        app.lib.frame.data.store.Storage.put("refreshToken", bean.refresh_token);
                    }
                }
            } else {
                long time = System.currentTimeMillis();
                tokenBean = gson.fromJson(jsonObject, TokenBean.class);//TokenBean对象
                lastGetTokenTime = String.valueOf(time);
                // nextInt(180, 181) draws from [180, 181), so the margin is always 180 seconds.
                int clockError = java.util.concurrent.ThreadLocalRandom.current().nextInt(180, 180 + 1);// Token时间差Max=180 min=180
                // Expiry is moved 180 s early. Example: time 1,000,000 ms with expires_in 7200
                // gives 1,000,000 + 7,200,000 − 180,000 = 8,020,000.
                tokenBean.expires_since1970 = (time + tokenBean.expires_in * 1000L - clockError * 1000);//系统时间是毫秒为单位
                // The expiry is added to the JSON before both saves, so a token reloaded from
                // either store carries expires_since1970.
                jsonObject.addProperty("expires_since1970", tokenBean.expires_since1970);//Token过期系统时间Since1970
                // new JSONObject can throw the declared JSONException.
                mCommonInfoProvider.saveToken(new JSONObject(jsonObject.toString()));// 用户身份保存的地方
                ConfigStore.INSTANCE.putString("key_userToken", jsonObject.toString());// Token以json的形式保存
                ConfigStore.INSTANCE.putString("key_userGetTokenTime", lastGetTokenTime);//Token时间
            }
        }
    }

    @Override
    public void getLatestToken(ResponseCallback<JsonObject> callback) {
        // The emitted time is ignored; it only triggers map on the single scheduler, with delivery
        // on the main thread. The Disposable is kept so destroy can cancel it, and a second call
        // replaces the stored one.
        getLatestTokenDisposable = Observable.just(System.nanoTime()).map(new Function<Object, JsonObject>() {

            @Override
            public JsonObject apply(Object time) throws Exception {
                // Throwing here sends the caller onFailure(-1, message, null) through the error
                // consumer.
                if (!mCommonInfoProvider.isBiometricEnabled()) {
                    throw new Exception("当前用户身份获取失败");
                }
                // In this mode tokenBean is cleared, so isExpires(null) decides whether to
                // refresh. In the other mode the cached bean is used first, then the provider's
                // token, then the JSON saved under "key_userToken".
                if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
                    tokenBean = null;
                } else {
                    if (tokenBean == null) {
                        tokenBean = gson.fromJson(mCommonInfoProvider.getToken().toString(), TokenBean.class);
                    }
                    if (tokenBean == null) {
                        tokenBean = gson.fromJson(ConfigStore.INSTANCE.getString("key_userToken"), TokenBean.class);
                    }
                }
                if (isExpires(tokenBean)) {
                    // getNewToken blocks this scheduler thread for up to 20 seconds.
                    return getNewToken();
                } else {
                    return gson.toJsonTree(tokenBean).getAsJsonObject();
                }
            }
        }).subscribeOn(TokenPresenter.singleScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }

            }
        }, e -> {

            // Every exception thrown in map, including the ones from getNewToken, ends here as
            // code -1 with the exception's message.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), null);
            }
        });
    }

    /**
     * 获取新的Token
     */
    private JsonObject getNewToken() throws Exception {
        // The latch lets this background thread wait for the asynchronous refresh; tokenJson
        // gathers either the token fields or code, errorText and data.
        JsonObject tokenJson = new JsonObject();
        CountDownLatch countDownLatch = new CountDownLatch(1);// 同步
        final boolean[] failed = new boolean[1];
        // Passing true means a 401 goes to dealUnlogin, whose dialog path never counts the latch
        // down, so that wait ends only at the timeout.
        refreshToken(true, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject errorObject) {
                tokenJson.addProperty("code", statusCode);
                tokenJson.addProperty("errorText", errorMsg);
                tokenJson.add("data", errorObject);
                failed[0] = true;
                countDownLatch.countDown();
            }

            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                    Iterator<Map.Entry<String, JsonElement>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonElement> keyAndValue = iterator.next();
                        String key = keyAndValue.getKey();
                        JsonElement jsonObjectValue = keyAndValue.getValue();
                        tokenJson.add(key, jsonObjectValue);
                    }
                }
                countDownLatch.countDown();
            }
        });
        // The result of await is ignored. After a timeout, tokenJson is still empty, and so is a
        // success with an empty object; both give the generic error.
        countDownLatch.await(20, TimeUnit.SECONDS);
        if (tokenJson.size() <= 0) {// 超时未获取到数据
            throw new Exception("获取数据失败");
        }
        // A failure object is turned into an exception; the message then comes from errorText.
        if (failed[0]) {
            // errorText holds JsonNull when the failure message was null, and then the generic
            // text is used.
            JsonElement errorText = tokenJson.get("errorText");
            throw new Exception(errorText == null || errorText.isJsonNull() ? "获取数据失败" : errorText.getAsString());
        }
        try {
            // Checks that the token fields map onto TokenBean; the parsed bean is discarded.
            gson.fromJson(tokenJson, TokenBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new Exception(tokenJson.get("errorText").getAsString());
        }

        // Holds the fields of the "custom" object copied in onResponse.
        return tokenJson;
    }

    @Override
    public void destroy() {
        // Cancels a pending getLatestToken and drops queued callers and both shared callbacks, so
        // the next refresh builds new ones.
        if (getLatestTokenDisposable != null && !getLatestTokenDisposable.isDisposed()) {
            getLatestTokenDisposable.dispose();
        }
        refreshTokenCallBacksQueue.clear();
        getTokenCallBacksQueue.clear();
        refreshTokenUniCallback = null;
        getTokenUniCallback = null;
    }
}
