/*
 * Routes server-side SSO requests to token fetch, refresh, cancel or auth-code refresh, matching
 * the method parameter while ignoring case. Each is delegated to the TokenPresenter that a
 * subclass returns from getSsoModel. All parameters are read from the map before dispatch, so
 * getToken can strip keys afterwards without changing those values.
 */
package app.sso.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.core.plugin.BaseAction;

import app.auth.token2.TokenPresenter;

import java.util.Map;

public abstract class SsoAction extends BaseAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) return;
        String method = params.get("method");
        String loginId = params.get("loginid");
        String password = params.get("password");
        String isForce = params.get("isforce");
        String isAutoLogout = params.get("isautologout");
        String encryptType = params.get("encrypttype");

        if ("getToken".equalsIgnoreCase(method)) {
            // loginId和password判空在getToken中
            getToken(context, params, loginId, password, encryptType, callback);
        } else if ("refreshToken".equalsIgnoreCase(method)) {
            refreshToken(isAutoLogout, isForce, callback);
        } else if ("cancelToken".equalsIgnoreCase(method)) {
            cancelToken(callback);
        } else if ("refreshAuthCode".equalsIgnoreCase(method)) {
            refreshAuthCode(callback);
        } else {
            dataError(callback);
        }
    }

    public abstract TokenPresenter getSsoModel();

    public void getToken(Context context, Map<String, String> params, String loginId, String password, String encryptType, ResponseCallback<JsonObject> callback) {
        // Login id and password must both pass checkNotNull; the first failing check returns.
        if (!checkNotNull(loginId, callback) || !checkNotNull(password, callback)) return;

        // This changes the caller's map. After the four routing and credential keys are removed,
        // whatever remains is forwarded as extra parameters; for example {method, loginid,
        // password, encrypttype, orgid} leaves {orgid}. An empty remainder is skipped.
        params.remove("loginid");
        params.remove("password");
        params.remove("method");
        params.remove("encrypttype");

        if (!params.isEmpty()) {
            getSsoModel().setExtraParams(params);
        }

        getSsoModel().getToken(context, loginId, password, encryptType, callback);
    }

    public void refreshToken(String isAutoLogout, String isForce, ResponseCallback<JsonObject> callback) {
        boolean isAutoLogoutLocal;
        // Auto-logout defaults to on: only the exact string "0" turns it off, so null, empty or
        // "false" all yield true.
        if (TextUtils.isEmpty(isAutoLogout) || !TextUtils.equals(isAutoLogout, "0")) {
            isAutoLogoutLocal = true;
        } else {
            isAutoLogoutLocal = false;
        }

        // Forcing is opt-in: only "1" refreshes unconditionally, and anything else, including
        // null, goes through refreshTokenIfExpires.
        boolean isForceLocal = TextUtils.equals(isForce, "1");
        if (isForceLocal) {
            getSsoModel().refreshToken(isAutoLogoutLocal, callback);
        } else {
            getSsoModel().refreshTokenIfExpires(isAutoLogoutLocal, callback);
        }
    }

    public void cancelToken(ResponseCallback<JsonObject> callback) {
        getSsoModel().cancelAuthorize(callback);
    }

    /**
     * 刷新授权码
     */
    public void refreshAuthCode(ResponseCallback<JsonObject> callback) {
        getSsoModel().getAuthCode(callback);
    }
}
