/*
 * Obtains, refreshes, caches and persists an SSO token through one shared instance. getToken first
 * has the password SM2-encrypted through a routed provider and then calls requestToken, while
 * refreshToken calls requestToken directly. Every caller is parked in a per-kind queue, and one
 * shared "uni" callback per kind drains that queue when the request finishes. While a request is
 * in flight, that shared callback sits in requestingCallbacks, so later calls only enqueue and
 * wait for the same result. saveToken stamps an absolute expiry on each successful response and
 * hands it to the common info provider, and getLatestToken uses that expiry to decide between the
 * cached token and a blocking refresh.
 */
package app.auth.token2;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.R;
import com.quaralia.sso.bean.SsoConfigBean;
import com.quaralia.sso.bean.TokenBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.platform.frame.event.EventMessage;
import app.net.ResponseCallback;
import app.core.base.net.RestClient;
import app.base.AppContext;
import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;
import app.base.util.NumberUtils;
import app.router.Router;
import app.service.ServiceLocator;
import app.sso.request.SsoRequestHelper;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenPresenter {
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    public static volatile TokenPresenter tokenPresenter;
    public SsoConfigBean ssoConfigBean;
    public Map<String, String> extraParams;
    /**
     * Built lazily from getTokenCallBacksQueue and reused for every login; its identity is the key
     * checked in requestingCallbacks to suppress duplicate logins.
     */
    @Deprecated
    public volatile ResponseCallback<JsonObject> getTokenUniCallback;//getToken的回调，作为进行网络请求的。方便在防止重复请求中直接回调
    /**
     * Same role as the login callback but drains refreshTokenCallBacksQueue; requestToken passes
     * it back into refreshToken when retrying.
     */
    @Deprecated
    public volatile ResponseCallback<JsonObject> refreshTokenUniCallback;//refreshToken的回调，作为进行网络请求的。方便在防止重复请求中直接回调
    /**
     * Holds whichever shared callback started the most recent request; dealUnlogin reports code
     * 1001 to it when a 401 came from an outdated token.
     */
    public ResponseCallback<JsonObject> callBack;//保存的唯一请求 的CallBack
    /**
     * Set true when requestToken sends a call and back to false on either outcome.
     */
    public volatile boolean isGettingToken = false;//是否正在请求
    public Gson gson = new Gson();
    /**
     * Retry budget for refresh calls that fail at the transport level; it is decremented per retry
     * and reset to 3 on success or once exhausted.
     */
    @Deprecated
    public volatile int refreshTokenMaxCount = 3;//刷新token请求失败时重试的最大连续次数
    /**
     * Records the flag passed to the latest refreshToken; a 401 goes to dealUnlogin only while it
     * is true.
     */
    public volatile boolean isAutoLogout = false;//是否执行自动登出
    public LinkedBlockingQueue<ResponseCallback<JsonObject>> refreshTokenCallBacksQueue = new LinkedBlockingQueue<>();//refreshToken的回调的队列
    public LinkedBlockingQueue<ResponseCallback<JsonObject>> getTokenCallBacksQueue = new LinkedBlockingQueue<>();//getToken的回调的队列
    /**
     * Milliseconds since 1970 as a string, written by saveToken and restored from ConfigStore at
     * construction.
     */
    public String lastGetTokenTime;

    public Disposable getLatestTokenDisposable;

    /**
     * Synchronized because entries are added when a request starts and removed from its network
     * callback, possibly on different threads.
     */
    protected final Set<ResponseCallback<JsonObject>> requestingCallbacks =
            Collections.synchronizedSet(new HashSet<ResponseCallback<JsonObject>>());

    /**
     * Loads the client id, scope and secret from ConfigStore, then restores any persisted token
     * into the provider and tokenBean; if that JSON fails to parse as a JSONObject, the error is
     * printed and tokenBean stays null.
     */
    public TokenPresenter() {
        lastGetTokenTime = ConfigStore.INSTANCE.getString("key_userGetTokenTime");
        SsoConfigBean bean = new SsoConfigBean();
        bean.oauthclientid = ConfigStore.INSTANCE.getString("oauth-client-id");
        bean.oauthscope = ConfigStore.INSTANCE.getString("oauth-client-scope");
        bean.oauthclientsecret = ConfigStore.INSTANCE.getString("oauth-client-secret");
        setSsoInfo(bean);
        String token = ConfigStore.INSTANCE.getString("key_userToken");
        if (!TextUtils.isEmpty(token)) {
            try {
                ServiceLocator.getService(ICommonInfoProvider.class).saveToken(new JSONObject(token));
                tokenBean = gson.fromJson(token, TokenBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static TokenPresenter getInstance() {
        if (tokenPresenter == null) {
            synchronized (TokenPresenter.class) {
                if (tokenPresenter == null) {
                    tokenPresenter = new TokenPresenter();
                }
            }
        }
        return tokenPresenter;
    }

    /**
     * Last known token; its expires_since1970 is the absolute expiry computed by saveToken, which
     * isExpires compares against the clock.
     */
    public TokenBean tokenBean;

    /**
     * A single thread, so getLatestToken lookups run one at a time off the main thread;
     * getNewToken may block this thread for up to 20 seconds.
     */
    public static Scheduler singleScheduler = RxJavaPlugins.createSingleScheduler(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("Epoint-Thread-sso-getLatestToken");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });

    /**
     * Fans one result out to every waiting caller in FIFO order, polling until the queue is empty;
     * callers offered while it drains also receive the same result.
     */
    public ResponseCallback<JsonObject> getUniCallback(final LinkedBlockingQueue<ResponseCallback<JsonObject>> queue) {
        return new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject st) {
                while (!queue.isEmpty()) {
                    ResponseCallback<JsonObject> callback = queue.poll();
                    if (callback != null) {
                        callback.onResponse(st);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject tag) {
                while (!queue.isEmpty()) {
                    ResponseCallback<JsonObject> callback = queue.poll();
                    if (callback != null) {
                        callback.onFailure(errorNo, strMsg, tag);
                    }
                }
            }
        };
    }

    /**
     * 进行登录认证，密码先经SM2加密
     *
     * @param accountId 为空时使用当前用户的loginid
     */
    public void getToken(Context context, final String accountId, String password, final String code,
                         final ResponseCallback<JsonObject> callback) {
        // Only non-null callbacks are queued, because LinkedBlockingQueue rejects null.
        if (callback != null) {
            getTokenCallBacksQueue.offer(callback);
        }
        // The outer check skips locking on later calls; the inner one stops two threads from each
        // creating a callback and splitting the queue's listeners.
        if (getTokenUniCallback == null) {
            synchronized (this) {
                if (getTokenUniCallback == null) {
                    getTokenUniCallback = getUniCallback(getTokenCallBacksQueue);
                }
            }
        }

        // The duplicate check and the start of the request share this lock with refreshToken, so
        // only one thread can claim the shared callback at a time.
        synchronized (this) {
            // Only a request already running for this shared callback holds it back. The callback
            // was queued above first, so a caller arriving mid-request gets that request's result
            // instead of starting another.
            if (checkIsRequesting(getTokenUniCallback)) {
                return;
            }

            callBack = getTokenUniCallback;

            // With no account id given, the loginid from the stored user info is used instead.
            final String loginId = TextUtils.isEmpty(accountId) ? ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString(
                    "loginid") : accountId;
            final String plainText = password;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("method", "encryptSM2");
            map.put("plaintext", plainText);
            // Encryption runs through a routed provider; the ciphertext comes back under "result"
            // and only then is the login request built and sent.
            Router.getInstance().routePathWithParams(context, "sm.provider.operation", map,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject result) {
                            String sm2Password = result.get("result").getAsString();
                            requestToken(SsoRequestHelper.login(ssoConfigBean, loginId, sm2Password, extraParams), false, getTokenUniCallback);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg, JsonObject tag) {
                            // An encryption failure goes through the shared callback with code 0,
                            // so every queued login caller is notified, not just this one.
                            getTokenUniCallback.onFailure(0, "密码加密失败", null);
                        }
                    });
        }
    }

    /**
     * 请求授权码
     */
    public void getAuthCode(ResponseCallback<JsonObject> webviewCallback) {
        // The request helper may return no call; the caller then gets onFailure(-1) immediately.
        Call<ResponseBody> call = SsoRequestHelper.getOneTimePassword();
        if (call != null) {
            new SimpleRequest(call, webviewCallback).setAutoRefreshToken(false).call();
        } else if (webviewCallback != null) {
            webviewCallback.onFailure(-1, null, null);
        }
    }

    /**
     * Sends the logout request built from the current SSO config, reporting through the given
     * callback.
     */
    public void cancelAuthorize(ResponseCallback<JsonObject> webviewCallback) {
        Call<ResponseBody> call = SsoRequestHelper.logout(ssoConfigBean);
        new SimpleRequest(call, webviewCallback).call();
    }

    /**
     * Valid only when expires_since1970 is positive and still in the future; a token with 0 (never
     * stamped by saveToken) or a past time counts as expired, as does null.
     */
    public boolean isExpires(TokenBean tokenBean) {
        if (tokenBean == null) {
            return true;
        }
        long access_expire = tokenBean.expires_since1970;
        long t = System.currentTimeMillis();
        if ((access_expire > 0 && access_expire > t)) {
            return false;
        }
        return true;
    }

    /**
     * Turns the asynchronous refreshToken into a blocking call: the callback fills json or records
     * a failure, and the latch waits at most 20 seconds. If it times out with nothing received,
     * json is empty and the "获取数据失败" exception is thrown. Parsing into TokenBean only validates
     * the shape; the parsed bean is discarded.
     */
    private JsonObject getNewToken() throws Exception {
        final JsonObject json = new JsonObject();
        final CountDownLatch latch = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        // Passing true sets isAutoLogout, so a 401 during this refresh goes through dealUnlogin.
        refreshToken(true, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    for (String key : result.keySet()) {
                        json.add(key, result.get(key));
                    }
                }
                latch.countDown();
            }

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject tag) {
                failure[0] = new Exception(strMsg);
                json.addProperty("code", errorNo);
                json.addProperty("errorText", strMsg);
                json.add("data", tag);
                latch.countDown();
            }
        });
        latch.await(20, TimeUnit.SECONDS);
        if (failure[0] != null) {
            throw failure[0];
        }
        if (json.size() > 0) {
            try {
                gson.fromJson(json, TokenBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw new Exception(json.get("errorText").getAsString());
            }
            return json;
        }
        throw new Exception("获取数据失败");
    }

    public void getLatestToken(final ResponseCallback<JsonObject> callback) {
        // Saved so destroy can cancel a lookup still in progress; a second call replaces the
        // reference to the first.
        getLatestTokenDisposable =
                Single.just(System.nanoTime())
                        .map(new Function<Object, JsonObject>() {
                            @Override
                            public JsonObject apply(Object token) throws Exception {
                                boolean isEnableFinger =
                                        ServiceLocator.getService(ICommonInfoProvider.class).isBiometricEnabled();
                                // Without biometrics enabled in the provider, the chain errors and
                                // the callback gets onFailure(-1) with this message.
                                if (!isEnableFinger) {
                                    throw new Exception("当前用户身份获取失败");
                                }
                                tokenBean = gson.fromJson(ServiceLocator.getService(ICommonInfoProvider.class).getToken().toString(),
                                            TokenBean.class);
                                // If the provider yields no token, the copy persisted under
                                // key_userToken in ConfigStore is used instead.
                                if (tokenBean == null) {
                                    tokenBean =
                                            gson.fromJson(
                                                    ConfigStore.INSTANCE.getString("key_userToken"), TokenBean.class);
                                }

                                if (isExpires(tokenBean)) {
                                    return getNewToken();
                                } else {
                                    return gson.toJsonTree(tokenBean).getAsJsonObject();
                                }
                            }
                        })
                        .subscribeOn(singleScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject jsonObject) throws Exception {
                                if (callback != null) {
                                    callback.onResponse(jsonObject);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure(-1, throwable.getMessage(), null);
                                }
                            }
                        });

    }

    /**
     * 刷新token
     */
    public void refreshToken(boolean isAutoLogout, ResponseCallback<JsonObject> webviewCallback) {
        // Mirrors getToken's queuing: callers arriving during an active refresh are queued and
        // answered by the same result.
        if (webviewCallback != null) {
            refreshTokenCallBacksQueue.offer(webviewCallback);
        }
        if (refreshTokenUniCallback == null) {
            synchronized (this) {
                if (refreshTokenUniCallback == null) {
                    refreshTokenUniCallback = getUniCallback(refreshTokenCallBacksQueue);
                }
            }
        }

        synchronized (this) {
            if (checkIsRequesting(refreshTokenUniCallback)) {
                return;
            }
            callBack = refreshTokenUniCallback;
            // Stored before the request is sent, because the response handler reads the field to
            // decide how to treat a 401.
            this.isAutoLogout = isAutoLogout;
            requestToken(SsoRequestHelper.refreshToken(ssoConfigBean, extraParams), true, refreshTokenUniCallback);
        }
    }

    /**
     * When the cached token is still valid, the callback gets onResponse(null), not the token
     * itself.
     */
    public void refreshTokenIfExpires(boolean isAutoLogout, ResponseCallback<JsonObject> webviewCallback) {
        if (isExpires(tokenBean)) {
            refreshToken(isAutoLogout, webviewCallback);
        } else {
            if (webviewCallback != null) {
                webviewCallback.onResponse(null);
            }
        }
    }

    /**
     * 是否请求携带的token
     */
    private boolean checkToken(Response<ResponseBody> response) {
        // Returns true when the request carried no Authorization header or still matches the
        // client's current one. False means the token changed after this request left, so its 401
        // refers to an outdated token.
        String reqToken = response.raw().request().header("Authorization");
        if (TextUtils.isEmpty(reqToken)) {
            return true;
        }
        return TextUtils.equals(RestClient.getAuthorization(), reqToken);
    }

    /**
     * 请求授权
     */
    public void requestToken(Call<ResponseBody> call, final boolean isRefresh, final ResponseCallback<JsonObject> webviewCallback) {
        // Without a built call, failure is reported with code 0 and requestingCallbacks is left
        // untouched.
        if (call == null) {
            webviewCallback.onFailure(0, null, null);
            return;
        }
        isGettingToken = true;
        // Registered before sending so checkIsRequesting blocks further requests for the same
        // shared callback until a response arrives.
        requestingCallbacks.add(webviewCallback);

        new SimpleRequest(call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isGettingToken = false;
                // Removed before any callback runs, so a caller reacting to this result can start
                // a fresh request without being treated as a duplicate.
                requestingCallbacks.remove(webviewCallback);
                int code = response.code();
                ResponseBody responseBody = response.body();
                // Non-2xx responses carry their payload in errorBody, so it is read instead of the
                // missing body.
                if (responseBody == null) {
                    responseBody = response.errorBody();
                }
                String json = null;
                try {
                    if (responseBody != null) {
                        json = responseBody.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String errorText = "";
                JsonObject jsonObject = null;

                // Success needs HTTP 200 and status.code of 1 or 200; the "custom" object is then
                // saved and delivered. Any parse error or other status code falls through to
                // onFailure. For example, HTTP 200 with status {code: 0, text: "x"} yields
                // onFailure(200, "x", the parsed body).
                if (HttpURLConnection.HTTP_OK == code && json != null) {//返回200
                    try {
                        JsonParser parser = new JsonParser();
                        jsonObject = parser.parse(json).getAsJsonObject();
                        JsonObject status = jsonObject.get("status").getAsJsonObject();
                        int status_code = status.get("code").getAsInt();
                        if (status.has("text") && status.get("text") != null) {
                            errorText = status.get("text").getAsString();
                        }
                        if (status_code == 1 /*操作成功*/
                                || status_code == 200) {
                            JsonObject data = jsonObject.get("custom").getAsJsonObject();
                            refreshTokenMaxCount = 3;
                            saveToken(data);
                            if (webviewCallback != null) {
                                webviewCallback.onResponse(data);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (401 == code) {//返回401
                    if (isAutoLogout) {
                        dealUnlogin(response);
                        return;
                    }
                }
                if (webviewCallback != null) {
                    webviewCallback.onFailure(code, errorText, jsonObject);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isGettingToken = false;
                requestingCallbacks.remove(webviewCallback);
                // For refresh only: starting from 3, transport failures retry while the budget is
                // at least 1 and getNetworkType does not return -1. The budget goes 3→2→1→0,
                // giving three retries, and the fourth failure resets it to 3 and reports failure.
                // The callback was removed from requestingCallbacks just above, so the retry
                // through refreshToken is not blocked as a duplicate.
                if (isRefresh) {
                    if (refreshTokenMaxCount >= 1 && DeviceInfo.getNetworkType(AppContext.getApplication()) != -1) {
                        refreshTokenMaxCount--;
                        refreshToken(isAutoLogout, webviewCallback);
                        return;
                    } else {
                        refreshTokenMaxCount = 3;
                    }
                }
                if (webviewCallback != null) {
                    webviewCallback.onFailure(0, "", null);
                }
            }
        }).setAutoRefreshToken(false).call();
    }

    /**
     * Synchronized with saveToken so the token comparison and the reaction to it are not
     * interleaved with a token being stored.
     */
    public synchronized void dealUnlogin(Response<ResponseBody> r) {
        if (!checkToken(r)) {
            if (callBack != null) {
                callBack.onFailure(1001, null, null);
            }
        } else {
            notifyRelogin();
        }
    }

    /**
     * Posts an EventMessage with code 257 on the default EventBus; no callback is invoked.
     */
    public void notifyRelogin() {
        EventBus.getDefault().post(new EventMessage(257));
    }

    /**
     * Stores an absolute expiry shortened by a safety margin read from the sso_expires_margin
     * string resource, defaulting to 180 seconds. Example: expires_in 7200 at time T gives T +
     * 7,200,000 − 180,000 = T + 7,020,000 ms. The value is also written into the JSON so the
     * provider's copy carries it for getLatestToken.
     */
    public synchronized void saveToken(JsonObject jsonObject) throws JSONException {
        long currentTime = System.currentTimeMillis();
        tokenBean = gson.fromJson(jsonObject, TokenBean.class);
        lastGetTokenTime = String.valueOf(currentTime);
        int config_expires = NumberUtils.parseInt(
                AppContext.getApplication().getString(R.string.sso_expires_margin),
                180);
        tokenBean.expires_since1970 = currentTime + tokenBean.expires_in * 1000L - config_expires * 1000;
        jsonObject.addProperty("expires_since1970", tokenBean.expires_since1970);
        ServiceLocator.getService(ICommonInfoProvider.class).saveToken(new JSONObject(jsonObject.toString()));
        ConfigStore.INSTANCE.putString("key_userGetTokenTime", lastGetTokenTime);
    }

    /**
     * Matches by the callback's equals, so one shared callback identifies one in-flight request
     * kind.
     */
    public boolean checkIsRequesting(ResponseCallback o) {
        if (requestingCallbacks.contains(o)) {
            return true;
        }
        return false;
    }

    public SsoConfigBean getSsoInfo() {
        return ssoConfigBean;
    }

    /**
     * Requests built after this call use the new client credentials.
     */
    public void setSsoInfo(SsoConfigBean ssoConfigBean) {
        this.ssoConfigBean = ssoConfigBean;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Cancels a pending getLatestToken, drops all queued callers without notifying them, and nulls
     * both shared callbacks so the next getToken or refreshToken creates fresh ones.
     */
    public void destroy() {
        if (getLatestTokenDisposable != null && !getLatestTokenDisposable.isDisposed()) {
            getLatestTokenDisposable.dispose();
        }
        refreshTokenCallBacksQueue.clear();
        getTokenCallBacksQueue.clear();
        refreshTokenUniCallback = null;
        getTokenUniCallback = null;
    }

    /**
     * Clears the singleton, so the next getInstance builds a new presenter and reloads its
     * settings from ConfigStore.
     */
    public synchronized static void destroySsoModel() {
        if (tokenPresenter != null) {
            tokenPresenter.destroy();
            tokenPresenter = null;
        }
    }
}
