/*
 * Coordinates login and token refresh against the mobile SSO requests so that concurrent callers
 * share one network request. Each entry point first calls resultTimeout, which answers from
 * lastResult if that result is under TIMEOUT_LIMIT ms old. Otherwise the callback joins a queue,
 * and only the caller that makes the queue non-empty sends a request. When the request finishes,
 * solveGetCallbacks or solveTokenRefreshCallbacks records lastResult and drains the matching queue
 * under the instance lock. Refresh errors are retried up to RETRY_COUNT_LIMIT times, a 401 with
 * isAutoLogout set requests a relogin, and logout and one-time-password calls bypass the queues.
 */
package app.auth.token2;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.base.ConfigStore;
import app.router.Router;
import app.service.ServiceLocator;
import app.sso.api.MobileSsoRequests;

import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.base.net.config.SettingsHolder;
import app.mobile.core.rx.observer.ApiObserver;
import app.base.net.observer.CallbackObserver;
import app.base.util.crypto.PasswordEncoder;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Token 管理器
 */
public class TokenManager extends TokenPresenter {
    /**
     * 超时阀值，ms
     */
    public static final long TIMEOUT_LIMIT = 2000;
    /**
     * 重试次数上限
     */
    public static final int RETRY_COUNT_LIMIT = 3;

    /**
     * Lazily created shared instance; it is volatile so the unlocked read in getInstance sees a
     * fully built object.
     */
    public static volatile TokenManager tokenPresenter;

    public static TokenManager getInstance() {
        // The unlocked first check skips the lock once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from building two managers.
        if (tokenPresenter == null) {
            synchronized (TokenManager.class) {
                if (tokenPresenter == null) {
                    tokenPresenter = new TokenManager();
                }
            }
        }
        return tokenPresenter;
    }

    /**
     * Uses the same class lock as the creation block in getInstance, so teardown and creation
     * don't interleave; after clearing, the next getInstance builds a fresh manager, which
     * re-reads the oauth-rest-url setting.
     */
    public static synchronized void destroySsoModel() {
        if (tokenPresenter != null) {
            tokenPresenter.destroy();
            tokenPresenter = null;
        }
    }

    public TokenManager() {
        // Normalizes the base URL so relative paths can be appended: a value ending in "api" is
        // stored ending in "api/". A null value is stored unchanged.
        String url = ConfigStore.INSTANCE.getString("oauth-rest-url");
        // 处理末尾没有“/”的情况
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        SettingsHolder.getInstance().put("oauth-rest-url", url);
    }

    /**
     * 记录上次结果
     */
    public LastResult lastResult;

    /**
     * Snapshot of the latest login or refresh outcome, read by resultTimeout. On success, code is
     * -1 and desc is empty.
     */
    public static class LastResult {
        public LastResult(int code, String desc, JsonObject data, boolean success, long timestamp) {
            this.code = code;
            this.desc = desc;
            this.data = data;
            this.success = success;
            this.timestamp = timestamp;
        }

        public boolean success;
        public int code;
        public String desc;
        public JsonObject data;
        public long timestamp;
    }

    /**
     * 刷新 Token
     *
     * @param isAutoLogOut 是否触发重登登录
     * @param callback     返回结果的函数
     */
    @Override
    public void refreshToken(boolean isAutoLogOut, ResponseCallback<JsonObject> callback) {
        // A result from either login or refresh that is under 2000 ms old answers this callback at
        // once, without queueing.
        if (resultTimeout(callback)) {
            return;
        }
        // Only the caller that makes the queue size exactly 1 starts a request. Later callers wait
        // and are answered together by solveTokenRefreshCallbacks. Queueing and the check are one
        // step, so two callers can't both see a size of 2.
        synchronized (this) {
            // A null callback is not queued, so with an empty queue the size stays 0 and no
            // refresh starts.
            if (callback != null) {
                refreshTokenCallBacksQueue.offer(callback);
            }
            // 1.检查是否有更多的调用，有则直接返回
            if (refreshTokenCallBacksQueue.size() != 1) {
                return;
            }
            // 2.记录是否自动登出
            this.isAutoLogout = isAutoLogOut;
            // 3.开始刷新
            baseRefreshToken(0);
        }
    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param password   密码
     * @param callback    回调方法
     */
    @Override
    public void getToken(Context context, String userName, String password, String mode, ResponseCallback<JsonObject> callback) {
        if (resultTimeout(callback)) {
            return;
        }
        // Same coalescing as refreshToken: the enqueue and the size check happen together under
        // the instance lock, and only the first waiting caller sends a login request.
        synchronized (this) {
            if (callback != null) {
                getTokenCallBacksQueue.offer(callback);
            }
            // 1.检查是否有更多的调用，有则直接返回
            if (getTokenCallBacksQueue.size() != 1) {
                return;
            }
            // 2.发起登录
            String account = userName;
            // An empty user name falls back to the loginid field of the current user info.
            if (TextUtils.isEmpty(account)) {
                ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
                account = infoProvider.getUserInfo().optString("loginid");
            }
            // Mode "0" sends the password as given and "1" sends PasswordEncoder's encoding. Any
            // other value, null included, first encrypts the password through the routed SM2
            // operation.
            if (TextUtils.equals("0", mode)) {
                // 密码明文传输
                requestToken(account, password);
            } else if (TextUtils.equals("1", mode)) {
                // 密码编码后传输
                String md5Password = PasswordEncoder.encode(password);
                requestToken(account, md5Password);
            } else {
                // 密文SM2加密传输
                Map<String, String> params = new HashMap<>();
                params.put("method", "encryptSM2");
                params.put("plaintext", password);
                // The public key is added only when it is configured; otherwise the operation is
                // called without pubk.
                String sm2PublicKey = ConfigStore.INSTANCE.getString("sm2-public-key");
                if (!TextUtils.isEmpty(sm2PublicKey)) {
                    params.put("pubk", sm2PublicKey);
                }
                String loginAccount = account;
                Router.getInstance().routePathWithParams(context, "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        // The result field of the routed operation is the ciphertext that replaces
                        // the password. The login then runs in this callback rather than under the
                        // lock taken by getToken.
                        String ciphertext = data.get("result").getAsString();
                        requestToken(loginAccount, ciphertext);
                    }

                    @Override
                    public void onFailure(int errCode, String errModule, JsonObject data) {
                        // An encryption failure answers every queued login caller with code 0 and
                        // is recorded in lastResult, like a network failure.
                        solveGetCallbacks(0, "密码加密失败", null, false);
                    }
                });
            }
        }
    }

    public synchronized void dealRx2Unlogin() {
        notifyRelogin();
    }

    /**
     * 请求 token
     *
     * @param account  账号
     * @param password 密码
     */
    public void requestToken(String account, String password) {
        MobileSsoRequests.login(account, password, extraParams)
                .compose(SchedulerProvider.getScheduler())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // A failure to save the token is only logged; the queued callers are still
                        // told the login succeeded.
                        try {
                            saveToken(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        solveGetCallbacks(-1, "", response, true);
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject response) {
                        // A 401 requests a relogin only when isAutoLogout is set; the queued
                        // callers receive the failure either way.
                        if (HttpURLConnection.HTTP_UNAUTHORIZED == code && isAutoLogout) {
                            dealRx2Unlogin();
                        }
                        solveGetCallbacks(code, msg, response, false);
                    }
                });
    }

    /**
     * retryCount starts at 0, and an error resends while it is below RETRY_COUNT_LIMIT. One
     * refresh therefore makes at most four requests (counts 0, 1, 2 and 3) before the failure is
     * delivered.
     */
    public void baseRefreshToken(final int retryCount) {
        MobileSsoRequests.refreshToken(extraParams)
                .compose(SchedulerProvider.getScheduler())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // 保存Token值
                        try {
                            saveToken(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        solveTokenRefreshCallbacks(-1, "", response, true);
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject response) {
                        // With isAutoLogout set, a 401 is final: waiting callers are failed first,
                        // then a relogin is requested, and no retry is made. A 401 without it goes
                        // through the normal retries.
                        if (HttpURLConnection.HTTP_UNAUTHORIZED == code && isAutoLogout) {
                            solveTokenRefreshCallbacks(code, msg, response, false);
                            dealRx2Unlogin();
                            return;
                        }
                        if (retryCount < RETRY_COUNT_LIMIT) {
                            baseRefreshToken(retryCount + 1);
                        } else {
                            solveTokenRefreshCallbacks(code, msg, response, false);
                        }
                    }
                });
    }

    /**
     * Stores the outcome for resultTimeout, then answers and removes every queued login callback.
     * Because the drain and the enqueue in getToken hold the same lock, a caller either gets this
     * result or finds an empty queue and starts a new request.
     */
    public synchronized void solveGetCallbacks(int code, String desc, JsonObject data, boolean isSuccess) {
        lastResult = new LastResult(code, desc, data, isSuccess, System.currentTimeMillis());
        while (!getTokenCallBacksQueue.isEmpty()) {
            ResponseCallback<JsonObject> callback = getTokenCallBacksQueue.poll();
            // poll returns null only on an empty queue, which the loop condition already rules
            // out.
            if (callback == null) {
                return;
            }
            if (isSuccess) {
                callback.onResponse(data);
            } else {
                callback.onFailure(code, desc, data);
            }
        }
    }

    /**
     * Same as solveGetCallbacks but for the refresh queue. Since lastResult is shared, a recent
     * refresh result can also answer a login caller, and the other way round.
     */
    public synchronized void solveTokenRefreshCallbacks(int code, String desc, JsonObject data, boolean isSuccess) {
        lastResult = new LastResult(code, desc, data, isSuccess, System.currentTimeMillis());
        while (!refreshTokenCallBacksQueue.isEmpty()) {
            ResponseCallback<JsonObject> callback = refreshTokenCallBacksQueue.poll();
            if (callback == null) {
                return;
            }
            if (isSuccess) {
                callback.onResponse(data);
            } else {
                callback.onFailure(code, desc, data);
            }
        }
    }

    private boolean resultTimeout(ResponseCallback<JsonObject> callback) {
        // A null callback is never answered from the cached result, so it falls through to the
        // queueing logic.
        if (callback == null) {
            return false;
        }
        // 上次结果产生于 TIMEOUT_LIMIT 之内时，直接用它处理当前的回调函数
        // 否则返回 false，由调用方将当前回调函数加入队列
        long now = System.currentTimeMillis();
        // Example: with a timestamp of 10000, a call at 11500 gives 9500 <= 10000 and reuses the
        // result; at 12500, 10500 > 10000, so the caller queues.
        if (null != lastResult && now - TIMEOUT_LIMIT <= lastResult.timestamp) {
            if (lastResult.success) {
                callback.onResponse(lastResult.data);
            } else {
                callback.onFailure(lastResult.code, lastResult.desc, lastResult.data);
            }
            return true;
        }
        return false;
    }

    @Override
    public void cancelAuthorize(ResponseCallback<JsonObject> callback) {
        // Logout is sent directly, with no queueing and no lastResult update; CallbackObserver
        // relays the outcome to callback.
        MobileSsoRequests.logout()
                .compose(SchedulerProvider.getScheduler(false))
                .subscribe(new CallbackObserver<>(callback));
    }

    @Override
    public void getAuthCode(ResponseCallback<JsonObject> callback) {
        // Fetches a one-time password the same way, also outside the coalescing queues.
        MobileSsoRequests.getOneTimePassword()
                .compose(SchedulerProvider.getScheduler())
                .subscribe(new CallbackObserver<>(callback));
    }
}
